package com.cc.common.help;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Shared callback for every interstitial a GdtHelper builds. Only onNoAD and onRenderSuccess do
 * anything; the other events are ignored.
 */
public class GDTListener implements UnifiedInterstitialADListener {
    private GdtHelper helper;
    private Activity mActivity;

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
    public void onADOpened() {
    }

    @Override
    public void onADReceive() {
    }

    @Override
    public void onRenderFail() {
    }

    @Override
    public void onVideoCached() {
    }

    public GDTListener(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setHelper(GdtHelper helper) {
        this.helper = helper;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d("onNoAD>>", adError.getErrorMsg() + ",code=" + adError.getErrorCode());
    }

    /**
     * Shows the interstitial as soon as it renders, on the activity it was loaded for, so a preload
     * always ends in display. setHelper must run first; a null helper throws here and the exception
     * is only printed.
     */
    @Override
    public void onRenderSuccess() {
        try {
            this.helper.showInterstitialAd(this.mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
