// Stand-in for the XXPermissions library: checks whether the requested permissions are really
// granted, answers onGranted if so, otherwise asks the system for them and answers onDenied.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class XXPermissions {

    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    /**
     * Answers at once: onGranted(all, true) when everything is held. Otherwise the all-files
     * settings screen or the system dialog is opened for the missing ones and onDenied(missing,
     * false) is answered; the caller asks again later.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            boolean granted = MANAGE_EXTERNAL_STORAGE.equals(permission)
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(mActivity, permission)
                            == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(mPermissions, true);
            return;
        }
        List<String> runtime = new ArrayList<>(denied);
        if (runtime.remove(MANAGE_EXTERNAL_STORAGE)) {
            mActivity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + mActivity.getPackageName())));
        }
        if (!runtime.isEmpty()) {
            ActivityCompat.requestPermissions(mActivity, runtime.toArray(new String[0]), 0);
        }
        callback.onDenied(denied, false);
    }
}
