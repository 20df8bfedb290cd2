// Stand-in for the LitePal ORM library: keeps the application context that DataSupport opens its
// database with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The context passed to initialize; DataSupport opens litepal.db through it.
     */
    public static Context getContext() {
        return sContext;
    }
}
