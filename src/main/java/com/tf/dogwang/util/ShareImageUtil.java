package com.tf.dogwang.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tf.dogwang.R;

import java.io.File;

/**
 * Shares a saved picture through the system chooser, handing it out by the app's FileProvider.
 */
public class ShareImageUtil {
    private Context mContext;

    private ShareImageUtil(Context context) {
        mContext = context;
    }

    /**
     * A fresh helper per call, so no screen is held after it is gone.
     */
    public static ShareImageUtil getInstance(Context context) {
        return new ShareImageUtil(context);
    }

    /**
     * path is a plain file path under a folder the FileProvider covers.
     */
    public void shareImg(String path) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
    }
}
