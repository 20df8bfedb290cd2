package com.cc.common.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cc.common.CustomApp;
import com.cc.common.R;

/**
 * Splash screen base: asks for privacy consent once, then runs startInit; subclasses move on to
 * the screen FinishAndStartActivity names through startMainActivity.
 */
public abstract class SplashBaseActivity extends BaseActivity {
    // Same preferences file and key as the app's SharedPreferencesUtil and Constants.PRIVATE_AGREE
    private static final String PREFS_NAME = "puzzle";
    private static final String PRIVATE_AGREE = "private_agree";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean mainStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (sp.getBoolean(PRIVATE_AGREE, false)) {
            startInit();
            return;
        }
        // Agreeing is remembered, so the dialog shows only until the user agrees once.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.privacy_title)
                .setMessage(getString(R.string.privacy_message, gePrivateUrl(), getUserUrl()))
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sp.edit().putBoolean(PRIVATE_AGREE, true).apply();
                        startInit();
                    }
                })
                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    protected void startInit() {
        ((CustomApp) getApplication()).startInit();
    }

    /**
     * Starts the next screen after delayMs and finishes the splash. Later calls do nothing once
     * one has started it, so the next screen opens only once.
     */
    protected void startMainActivity(int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mainStarted) {
                    return;
                }
                mainStarted = true;
                startActivity(new Intent(SplashBaseActivity.this, FinishAndStartActivity()));
                finish();
            }
        }, delayMs);
    }

    protected abstract Class FinishAndStartActivity();
}
