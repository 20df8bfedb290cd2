package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;

import com.cc.common.help.DownloadConfigImp;
import com.cc.common.help.HelperManager;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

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
        SplashActivity splash = agreedSplash();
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

    /**
     * Agrees to the terms on a new splash and lets the ad config answer (the server answers after
     * a second, once the splash is idle), then checks that the home screen opens delayMs after that
     * answer is handled.
     */
    private static void assertHomeAfter(long delayMs) throws InterruptedException {
        SplashActivity splash = agreedSplash();
        Thread.sleep(2500);
        long answered = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(answered + delayMs - 1 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A frame (15 ms) may pass between the answer and the splash ad's own answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new splash whose privacy dialog the user has agreed to.
     */
    private static SplashActivity agreedSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void homeDelayFollowsTheAdConfigAnswer() throws Exception {
        // Server down: the failure comes at once, the home screen opens within 100 ms of it.
        assertEquals(MainActivity.class.getName(), awaitNextActivity(agreedSplash(), 100).getComponent().getClassName());
        AdConfigServer.serve("not json");
        assertHomeAfter(100);
        AdConfigServer.serve(AdConfigServer.stubConfig().replace("\"adOpen\": true", "\"adOpen\": false"));
        assertHomeAfter(10);
        AdConfigServer.serve(AdConfigServer.stubConfig().replace("PLACEHOLDER_SPLASH_KEY", ""));
        assertHomeAfter(10);
        AdConfigServer.serve(AdConfigServer.stubConfig());
        assertHomeAfter(2000); // the splash ad gets no fill
    }

    @Test
    public void refusingClosesAndAgreeingIsRemembered() throws Exception {
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(refused).getNextStartedActivity());

        awaitNextActivity(agreedSplash(), 100);
        ShadowDialog.reset();
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // The config answer (server down) and a dismissal (next()) both ask for the home screen.
        later.onADDismissed();
        assertEquals(MainActivity.class.getName(), awaitNextActivity(later, 3000).getComponent().getClassName());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    /**
     * Loads the ad config the way the splash does, from the given body.
     */
    private static void loadAdConfig(android.app.Activity activity, String body) throws Exception {
        AdConfigServer.serve(body);
        final boolean[] answered = {false};
        HelperManager.getInstance(activity).downloadConfig(activity, null, null, new DownloadConfigImp() {
            @Override
            public void downloadSucess() {
                answered[0] = true;
            }

            @Override
            public void downloadFaild() {
                answered[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!answered[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void interstitialAndBannerFollowTheAdConfig() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).get();
        loadAdConfig(about, AdConfigServer.stubConfig());
        ShadowLog.clear();
        // The puzzle game asks for an interstitial (checkCpTime's first answer is true) and a banner.
        com.tf.dogwang.jjss1.MainActivity game = Robolectric.buildActivity(com.tf.dogwang.jjss1.MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = game.findViewById(R.id.banner_ad_container);
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(1, ShadowLog.getLogsForTag("111").size()); // preloadIntersitialAd
        assertEquals(1, ShadowLog.getLogsForTag("onNoAD>>").size()); // GDTListener got the answer

        // Within 30 s checkCpTime answers false: no interstitial.
        Robolectric.buildActivity(AboutActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("111").size());

        // An interstitial preloaded for another screen, once rendered, shows the ad just loaded.
        HelperManager.getInstance(about).showCp(about, true, false);
        Object helper = ReflectionHelpers.getField(HelperManager.getInstance(about), "helper");
        Object loaded = ReflectionHelpers.getField(helper, "mInterstitialAD");
        ReflectionHelpers.<UnifiedInterstitialADListener>getField(helper, "mInterstitialListener").onRenderSuccess();
        assertSame(loaded, ReflectionHelpers.getField(helper, "mInterstitialAD"));

        loadAdConfig(about, AdConfigServer.stubConfig().replace("\"adOpen\": true", "\"adOpen\": false"));
        com.tf.dogwang.jjss1.MainActivity closed = Robolectric.buildActivity(com.tf.dogwang.jjss1.MainActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) closed.findViewById(R.id.banner_ad_container)).getChildCount());
        assertFalse(HelperManager.getInstance(about).isAdOpen());
    }
}
