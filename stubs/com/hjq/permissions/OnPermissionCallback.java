// Stand-in for the XXPermissions library: the answer to XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * Called when the permissions are held; all is true when every requested one is.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * Called with the permissions not held after the system has been asked for them.
     */
    void onDenied(List<String> permissions, boolean never);
}
