/*
 * Wraps the SDK's interstitial and banner ads around one current activity. Every interstitial
 * entry point first runs checkIntersitialAd, which rebuilds the interstitial with the placement
 * key and the shared GDTListener whenever the activity changes, and points the listener at that
 * activity too. preloadIntersitialAd starts a load; the listener's render callback then calls
 * showInterstitialAd with that same activity, so no rebuild happens and the loaded ad is the one
 * shown. showBanner builds a banner on the stored activity, adds it to the given container and
 * makes both visible once an ad arrives.
 */
package com.cc.common.help;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtHelper extends AdHelper {
    private UnifiedBannerView bv;
    private UnifiedInterstitialAD mInterstitialAD;
    /**
     * Activity the current interstitial was built for; it is compared by reference, so a new
     * instance of the same screen counts as a change.
     */
    private Activity mActivity;
    /**
     * One listener serves every interstitial this helper creates.
     */
    private GDTListener mInterstitialListener;
    private String mAppKey;
    private String mKeyCp;
    private String mKeyBanner;

    public GdtHelper(Activity activity, GDTListener listener, String appKey, String keyCp, String keyBanner) {
        this.mActivity = activity;
        this.mInterstitialListener = listener;
        this.mAppKey = appKey;
        this.mKeyCp = keyCp;
        this.mKeyBanner = keyBanner;
    }

    /**
     * If activity differs from the last one, checkIntersitialAd swaps in a new, not yet loaded
     * interstitial before show() is called. The listener shows with the last one, so a rendered ad
     * is the one shown.
     */
    public void showInterstitialAd(Activity activity) {
        checkIntersitialAd(activity);
        this.mInterstitialAD.show();
    }

    // Recreates the interstitial when the activity changes or none exists yet
    private void checkIntersitialAd(Activity activity) {
        if (activity != this.mActivity) {
            this.mActivity = activity;
            this.mInterstitialAD = initInterstitial(activity);
            // Keeps the listener's activity equal to mActivity, so its onRenderSuccess call passes
            // this check without another rebuild.
            this.mInterstitialListener.setActivity(activity);
        }
        // Covers the first call made with the constructor's activity: the branch above is skipped,
        // so no interstitial exists yet.
        if (this.mInterstitialAD == null) {
            this.mInterstitialAD = initInterstitial(this.mActivity);
        }
    }

    public void setIntersitialAd(Activity activity, UnifiedInterstitialADListener unifiedInterstitialADListener) {
        checkIntersitialAd(activity);
    }

    @Override
    public void preloadIntersitialAd(Activity activity) {
        Log.d("111", " preloadIntersitialAd>>>>2");
        checkIntersitialAd(activity);
        // Only starts a load; display comes later from GDTListener.onRenderSuccess.
        this.mInterstitialAD.loadAD();
    }

    private UnifiedInterstitialAD initInterstitial(Activity activity) {
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(activity, this.mKeyCp, this.mInterstitialListener);
        setVideoOption(unifiedInterstitialAD);
        return unifiedInterstitialAD;
    }

    private void setVideoOption(UnifiedInterstitialAD unifiedInterstitialAD) {
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().build());
        unifiedInterstitialAD.setMaxVideoDuration(getMaxVideoDuration());
    }

    private int getMaxVideoDuration() {
        return 0;
    }

    // Full screen width with a 6.4:1 aspect ratio, anchored bottom-center
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        // For a 1080-pixel-wide display the height is round(1080 / 6.4) = round(168.75) = 169.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    @Override
    public void showBanner(final ViewGroup viewGroup) {
        // Uses the stored activity, meaning the constructor's or the last one passed to an
        // interstitial method.
        initBanner(this.mActivity, viewGroup);
    }

    private void initBanner(Activity activity, final ViewGroup viewGroup) {
        // Each call creates a new banner and overwrites bv, which the listener below reads when an
        // ad arrives.
        this.bv = new UnifiedBannerView(activity, this.mKeyBanner, new UnifiedBannerADListener() {
            @Override
            public void onADClicked() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADReceive() {
                // The banner and its container become visible only once an ad has arrived.
                GdtHelper.this.bv.setVisibility(View.VISIBLE);
                viewGroup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Failure is only logged, so the banner and container keep their earlier
                // visibility.
                Log.d(">>>>", "onNoAD: " + adError.getErrorMsg());
            }
        });
        this.bv.loadAD();
        this.bv.setLayoutParams(getUnifiedBannerLayoutParams(activity));
        viewGroup.addView(this.bv, getUnifiedBannerLayoutParams(activity));
        this.bv.loadAD();
    }
}
