/*
 * Keeps one process-wide manager and hands BaseHelperManager a single GdtHelper, linking a
 * GDTListener and the helper both ways.
 */
package com.cc.common.help;

import android.app.Activity;

public class HelperManager extends BaseHelperManager {
    private static HelperManager manager;
    private GdtHelper helper;

    public static HelperManager getInstance(Activity activity) {
        if (manager == null) {
            manager = new HelperManager(activity);
        }
        return manager;
    }

    public HelperManager(Activity activity) {
        super(activity);
    }

    @Override
    protected AdHelper getHelper(Config config, Activity activity) {
        // Built once from the first config and activity; later calls return it unchanged whatever
        // they pass.
        if (this.helper == null) {
            GDTListener listener = new GDTListener(activity);
            this.helper = new GdtHelper(activity, listener, config.gdtId2, config.gdtCp2, config.gdtBanner2);
            listener.setHelper(this.helper);
        }
        return this.helper;
    }
}
