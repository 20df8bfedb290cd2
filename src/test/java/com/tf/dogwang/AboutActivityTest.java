/*
 * Checks the about screen under Robolectric. start() registers the click sound so the shadow
 * player can play it, captures that player and brings the activity to resumed. press() plays a
 * full finger press with timed looper idles, checking the sound and the scale animation on the
 * way. resolve() makes the package manager report an activity for an intent, which matters once
 * checkActivities is on.
 */
package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.shimmer.ShimmerFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private ActivityController<AboutActivity> controller;
    private ShadowMediaPlayer click;

    private AboutActivity start() {
        // The click sound gets a 50 ms duration and no preparation delay, so the shadow player can
        // be prepared and started at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.tf.dogwang/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo(50, 0));
        // The field ends up with the shadow of the last player created, which is the one press()
        // checks.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                click = shadow;
            }
        });
        // setup() runs create, start and resume, so the shimmer and the buttons are live when the
        // test begins.
        controller = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup();
        return controller.get();
    }

    /** A finger on the button: it shrinks and clicks while held, grows back and acts on release. */
    private void press(int id) {
        View button = controller.get().findViewById(id);
        // The sound must already be playing on ACTION_DOWN, before any looper time passes.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowMediaPlayer.State.STARTED, click.getState());
        // 200 ms lets the shrink animation reach its end scale of 0.8.
        idle(200);
        assertEquals(0.8f, button.getScaleX(), 0.01f);
        assertEquals(0.8f, button.getScaleY(), 0.01f);
        // The release comes 200 ms after the press, matching the time idled above.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(200);
        assertEquals(1f, button.getScaleX(), 0.01f);
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs what falls due, animations
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void resolve(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // An empty ResolveInfo is enough for the shadow package manager to treat the intent as
        // resolvable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void showsVersionWithShimmerAndPrivacyDialog() {
        AboutActivity about = start();
        TextView version = about.findViewById(R.id.version);
        // The version line is the version string resource filled with the version name.
        assertEquals(about.getString(R.string.version, "3.1.2"), version.getText().toString());
        ShimmerFrameLayout shimmer = about.findViewById(R.id.shimmer_view_container);
        // The shimmer runs after setup, stops on pause and restarts on resume.
        assertTrue(shimmer.isAnimationStarted());
        controller.pause();
        assertFalse(shimmer.isAnimationStarted());
        controller.resume();
        assertTrue(shimmer.isAnimationStarted());

        press(R.id.pp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message is the privacy string resource filled with its two link arguments, in that
        // order.
        assertEquals(about.getString(R.string.privacy_message, "https://docs.example/zprivacy.html?p0=gzzq&p1=00000006",
                "https://docs.example/zqUser.html"), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dismissal posted by the button click run before checking.
        idle(0);
        assertFalse(dialog.isShowing());
    }

    /** Robolectric starts any intent unless checkActivities is on. */
    @Test
    public void marketAndFeedbackOpenTheirAppOrToastWhenNone() {
        AboutActivity about = start();
        // From here an intent with no resolving activity is not started, so the screen must show
        // its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(R.id.mail);
        // The button with id mail reports the missing market; the one with id rate reports the
        // missing mail app.
        assertEquals("找不到安卓市场", ShadowToast.getTextOfLatestToast());
        press(R.id.rate);
        assertEquals(about.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tf.dogwang"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        resolve(market);
        resolve(mail);
        press(R.id.mail);
        // filterEquals compares action, data, type, component and categories, not extras, so the
        // subject is checked on its own below.
        assertTrue(market.filterEquals(shadowOf(about).getNextStartedActivity()));
        press(R.id.rate);
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertTrue(mail.filterEquals(sent));
        assertEquals(about.getString(R.string.feedback), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the two presses before resolve() toasted; the later two started activities.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
