package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void stopServer() {
        AdConfigServer.stop();
    }

    /**
     * Waits, idling the main looper, until the splash has started the next screen.
     */
    static Intent awaitNextActivity(SplashActivity splash, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maxMs));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The start: consent, ad config from the stand-in server, no splash ad, then the home screen,
     * which lists one colouring picture per file of assets color/default.
     */
    @Test
    public void launchReachesHomeScreen() throws Exception {
        AdConfigServer.serve(AdConfigServer.stubConfig());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("Splash: privacy consent agreed, ad config requested");

        Intent home = awaitNextActivity(splash, 2100);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        String[] assets = controller.get().getAssets().list(ColorConstant.ASSETS_COLOR_DEFAULT_DIR);
        assertEquals(assets.length, list.getAdapter().getItemCount());
        System.out.println("Home screen lists " + list.getAdapter().getItemCount() + " colouring pictures:");
        for (Item item : new ItemManager(controller.get()).getItemList(ColorConstant.FROM_TYPE_COLOR)) {
            System.out.println("  " + item.getOriPath());
        }
    }
}
