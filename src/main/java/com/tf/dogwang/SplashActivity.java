package com.tf.dogwang;

import com.cc.common.ui.SplashAdActivity;

/**
 * Launcher: privacy consent and splash ad, then the colouring home screen.
 */
public class SplashActivity extends SplashAdActivity {

    @Override
    protected Class FinishAndStartActivity() {
        return MainActivity.class;
    }

    @Override
    protected String gePrivateUrl() {
        return "https://docs.example/zprivacy.html?p0=gzzq&p1=00000006";
    }

    @Override
    protected String getUserUrl() {
        return "https://docs.example/zqUser.html";
    }
}
