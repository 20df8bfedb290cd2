package com.tf.dogwang.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tf.dogwang.ColorConstant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as PNG in the background. Run as execute(bitmap, path); a leading "file://" is
 * stripped from the path and missing folders are made. The listener gets the plain file path, or
 * null on any failure, on the UI thread.
 */
public class SaveImage extends AsyncTask<Object, Void, String> {
    private OnSaveFinishListener mListener;

    public interface OnSaveFinishListener {
        void onSaveFinish(String path);
    }

    /**
     * May be set right after execute(): the result is delivered later on the UI thread.
     */
    public void setOnSaveSuccessListener(OnSaveFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            Bitmap bitmap = (Bitmap) params[0];
            String path = (String) params[1];
            if (path.startsWith(ColorConstant.FILE_SCHEME)) {
                path = path.substring(ColorConstant.FILE_SCHEME.length());
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return written ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        mListener.onSaveFinish(path);
    }
}
