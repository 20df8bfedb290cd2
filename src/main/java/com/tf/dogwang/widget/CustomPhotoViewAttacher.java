/*
 * Extends the zoom-and-pan image attacher with feedback on touch. On each finger-down it plays a
 * touch sound, shows a burst of star particles and notifies an optional callback. The event is
 * then handed to the base class.
 */
package com.tf.dogwang.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.plattysoft.leonids.ParticleSystem;
import com.tf.dogwang.ColorConstant;
import com.tf.dogwang.R;
import com.tf.dogwang.jjss1.GameSoundPool;
import com.tf.dogwang.util.DensityUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomPhotoViewAttacher extends PhotoViewAttacher {

    private CustomPhotoViewAttacherImp imp;
    private Activity mActivity;
    private GameSoundPool mGameSoundPool;

    /**
     * Must be called before the image is first touched, because onTouch uses the activity and the
     * sound pool set here.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mGameSoundPool = new GameSoundPool(activity);
        mGameSoundPool.loadSfx(R.raw.img_touch, ColorConstant.IMAGE_TOUCH_SOUND);
        mGameSoundPool.loadSfx(R.raw.click, ColorConstant.CLICK_SOUND);
    }

    public void setImp(CustomPhotoViewAttacherImp imp) {
        this.imp = imp;
    }

    public CustomPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    private void playSound(int id) {
        mGameSoundPool.play(id, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            playSound(ColorConstant.IMAGE_TOUCH_SOUND);
            // Emits the particles 75 dp below the touch point, and x and y are in the touched
            // view's own coordinates.
            new ParticleSystem(mActivity, 80, R.drawable.appwall_ratingbar_star, 1000).setSpeedModuleAndAngleRange(0.1f, 0.2f, 50, 480).setScaleRange(0.0f, 1.5f).setFadeOut(500).emit(x, y + DensityUtil.dip2px(mActivity, 75f), 500, 50);
            if (imp != null)
                imp.touchEvent(v, ev);
        }
        // Every event, including the finger-down, still reaches the base class, so zooming and
        // panning keep working.
        return super.onTouch(v, ev);
    }
}
