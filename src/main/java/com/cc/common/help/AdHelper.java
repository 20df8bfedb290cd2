package com.cc.common.help;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad network behind BaseHelperManager: interstitials and banners.
 */
public abstract class AdHelper {
    public abstract void preloadIntersitialAd(Activity activity);

    public abstract void showBanner(ViewGroup viewGroup);
}
