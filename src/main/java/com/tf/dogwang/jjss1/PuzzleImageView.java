/*
 * Shows a puzzle asset image and keeps decoded bitmaps in the app-wide MemoryCache from
 * ColorApplication, keyed by file name. A cached file is shown at once on the calling thread.
 * Otherwise a shared pool of five threads decodes the file at reduced size, stores it in the cache
 * and sends it to mHandler, which sets it on the main thread. The pool is static, so every
 * instance shares the same five workers.
 */
package com.tf.dogwang.jjss1;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.tf.dogwang.ColorApplication;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PuzzleImageView extends AppCompatImageView {
    private static ExecutorService poolAuto = Executors.newFixedThreadPool(5);

    public PuzzleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PuzzleImageView(Context context) {
        super(context);
    }

    public PuzzleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cache-hit path calls setImageBitmap directly, so this must be called on the main thread.
     */
    public void setImageView(final String fileName) {
        final MemoryCache mCache = ColorApplication.getInstance().getCache();
        if (mCache.keys().contains(fileName)) {
            Log.e("tag", "包含");
            final Bitmap bitmap = mCache.get(fileName);
            setImageBitmap(bitmap);
        } else {
            Log.e("tag", "没有包含");
            poolAuto.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    try {
                        AssetManager am = getResources().getAssets();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // A sample size of 3 makes each side about a third of the original, which
                        // is about a ninth of the pixels; a 900x600 image decodes to about
                        // 300x200.
                        options.inSampleSize = 3;     // width，hight设为原来的三分之一
                        Bitmap bitmap = null;
                        try {
                            InputStream is = am.open(Constants.PUZZLE_ASSETS_DIR + fileName);
                            bitmap = BitmapFactory.decodeStream(is, null, options);
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If the asset could not be opened, bitmap stays null, and the handler
                        // then leaves the current image as it is.
                        msg.obj = bitmap;
                        mCache.put(fileName, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.obj = null;
                    }
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Created with the view, so it is bound to the looper of the thread that builds the view,
     * normally the main thread. A null bitmap is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                setImageBitmap((Bitmap) msg.obj);
            }
        }
    };

}
