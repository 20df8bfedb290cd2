// Stand-in for the ad SDK: answers no fill. Every request fails without the network, so init has
// nothing to set up.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
