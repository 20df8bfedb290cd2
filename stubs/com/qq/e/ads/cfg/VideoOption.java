// Stand-in for the ad SDK: answers no fill. Video settings; no video ever plays, so none are held.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public VideoOption build() {
            return new VideoOption();
        }
    }
}
