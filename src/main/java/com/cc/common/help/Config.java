package com.cc.common.help;

/**
 * Ad config as downloaded: the switch, the app id and the splash, interstitial and banner keys.
 */
public class Config {
    public boolean adOpen;
    public String gdtId2;
    public String gdtKp2;
    public String gdtCp2;
    public String gdtBanner2;
}
