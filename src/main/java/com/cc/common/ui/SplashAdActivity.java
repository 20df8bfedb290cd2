/*
 * Splash screen that downloads the ad config, then either shows a splash ad or moves on to the
 * main activity. startInit starts the download; success leads to splashADRequest, which checks
 * whether ads are on, initialises the SDK with the app ID and fetches the splash into the
 * container, while a failed download or a missing splash key goes straight on. canJump makes
 * leaving wait until the activity is in the foreground after the ad is dismissed.
 */
package com.cc.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cc.common.R;
import com.cc.common.help.DownloadConfigImp;
import com.cc.common.help.HelperManager;
import com.cc.common.util.TaskExecutor;
import com.cc.common.util.Util;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAdActivity extends SplashBaseActivity implements SplashADListener {
    private ViewGroup container;
    public Dialog perDialog;
    private SplashAD splashAD;
    /**
     * Set by onResume and cleared by onPause; next() leaves only when it is set, otherwise it sets
     * it so the following onResume leaves.
     */
    public boolean canJump = false;
    private long lastCheckPer = 0;
    private StringBuilder mustGrantedPer = new StringBuilder();

    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Class FinishAndStartActivity() {
        return null;
    }

    @Override
    protected String gePrivateUrl() {
        return "";
    }

    @Override
    protected String getUserUrl() {
        return "";
    }

    private void next() {
        // Example: the user taps the ad, onPause clears canJump, the dismiss then only sets it,
        // and returning to this activity makes onResume start the main activity.
        if (this.canJump) {
            startMainActivity(300);
        } else {
            this.canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.canJump) {
            startMainActivity(300);
        }
        this.canJump = true;
    }

    // Swallow back and home keys while the splash is showing
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void startInit() {
        super.startInit();
        HelperManager.getInstance(this).downloadConfig(this, null, null, new DownloadConfigImp() {
            @Override
            public void downloadSucess() {
                SplashAdActivity.this.splashADRequest();
            }

            @Override
            public void downloadFaild() {
                SplashAdActivity.this.startMainActivity(100);
            }
        });
    }

    protected void splashADRequest() {
        Util.getMetaDataValue(this, "UMENG_CHANNEL", "");
        // With ads switched off in the config, the splash is skipped entirely.
        if (!HelperManager.getInstance(this).isAdOpen()) {
            startMainActivity(10);
            return;
        }
        final String kpParamsWithGDTID = HelperManager.getInstance(this).getKpParamsWithGDTID();
        final String kpParamsWithGDTKP = HelperManager.getInstance(this).getKpParamsWithGDTKP();
        // An empty app ID skips SDK init, but the splash is still requested when the splash key is
        // set.
        if (!TextUtils.isEmpty(kpParamsWithGDTID)) {
            GDTAdSdk.init(getApplication(), kpParamsWithGDTID);
        }
        if (TextUtils.isEmpty(kpParamsWithGDTKP)) {
            startMainActivity(10);
        } else {
            // View lookup and ad creation are posted to the UI thread since they touch views.
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashAdActivity.this.container = findViewById(R.id.splash_container);
                    SplashAdActivity.this.container.setVisibility(View.VISIBLE);
                    // This activity is the ad's listener, so the dismissal and no-ad callbacks
                    // below drive navigation.
                    SplashAdActivity.this.splashAD = new SplashAD(SplashAdActivity.this, kpParamsWithGDTKP, SplashAdActivity.this, 4000);
                    SplashAdActivity.this.splashAD.fetchAndShowIn(SplashAdActivity.this.container);
                }
            });
        }
    }

    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(">>>>>>", adError.getErrorMsg());
        // Without an ad, go on to the main activity.
        startMainActivity(2000);
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADLoaded(long expireTimestame) {
    }
}
