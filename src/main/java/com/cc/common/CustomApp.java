package com.cc.common;

import android.app.Application;

/**
 * Application base. SplashBaseActivity calls startInit once the user has agreed to the privacy
 * terms, so the app sets up whatever must wait for consent there.
 */
public abstract class CustomApp extends Application {
    public abstract void startInit();
}
