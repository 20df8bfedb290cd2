// Stand-in for the Leonids particle library: emit shows the drawable once in an ImageView over the
// activity, fades it out and removes it. The speed, angle and scale settings do not apply to it.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ParticleSystem {

    private final Activity mActivity;
    private final int mDrawableResId;
    private final long mTimeToLive;
    private long mFadeOut;

    /**
     * maxParticles is not used: this stand-in shows one particle per emit.
     */
    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        mActivity = activity;
        mDrawableResId = drawableRedId;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        return this;
    }

    /**
     * The particle fades during the last milliseconds of its life.
     */
    public ParticleSystem setFadeOut(long milliseconds) {
        mFadeOut = milliseconds;
        return this;
    }

    /**
     * Shows the drawable once, centred on (x, y) of the window's decor view, for the time to live;
     * it fades out over its last fade-out milliseconds and is then removed. The rate and emitting
     * time are not used.
     */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        final ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView();
        final ImageView particle = new ImageView(mActivity);
        Drawable drawable = ContextCompat.getDrawable(mActivity, mDrawableResId);
        particle.setImageDrawable(drawable);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x - drawable.getIntrinsicWidth() / 2;
        lp.topMargin = y - drawable.getIntrinsicHeight() / 2;
        parent.addView(particle, lp);
        particle.animate().alpha(0f).setStartDelay(Math.max(0, mTimeToLive - mFadeOut))
                .setDuration(mFadeOut).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(particle);
                    }
                });
    }
}
