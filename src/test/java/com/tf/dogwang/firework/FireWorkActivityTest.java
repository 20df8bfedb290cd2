/*
 * Runs the firework screen with real drawing, painting GameView frames into bitmaps and reading
 * its private fields by reflection. It checks that the firecrackers rise and that a tap bursts one
 * with a flash, a sound and a buzz. It also covers the music and vibe switches. A ShadowAudioTrack
 * listener, added before each test and removed after, counts the music bytes written. assertMusic
 * sleeps 50 ms and checks whether that count grew. start() must run in every test, because close()
 * tears down the controller it sets.
 */
package com.tf.dogwang.firework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tf.dogwang.MainActivity;
import com.tf.dogwang.R;
import com.tf.dogwang.firework.mybabyfirework.DrawAfterEffect;
import com.tf.dogwang.firework.mybabyfirework.DrawEffect;
import com.tf.dogwang.firework.mybabyfirework.DrawEffect2;
import com.tf.dogwang.firework.mybabyfirework.DrawObj;
import com.tf.dogwang.firework.mybabyfirework.GameView;
import com.tf.dogwang.firework.utility.FireWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Native graphics make getPixel return the pixels actually drawn, which the colour checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FireWorkActivityTest {
    /** Colours of the assets firecracker0..4. */
    private static final int[] CRACKERS = {0xE53935, 0x5E35B1, 0x039BE5, 0x43A047, 0xFDD835};
    private ActivityController<FireWorkActivity> controller;
    private GameView view;
    /**
     * Size of the game view after setup; every frame and tap position is built from these two
     * values.
     */
    private int w;
    private int h;
    /**
     * Atomic because the listener runs on the music writer's thread while the test reads the count
     * on its own.
     */
    private final AtomicLong musicBytes = new AtomicLong();
    private final ShadowAudioTrack.OnAudioDataWrittenListener music = new ShadowAudioTrack.OnAudioDataWrittenListener() {
        @Override
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            musicBytes.addAndGet(data.length);
        }
    };

    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener(music);
    }

    /** Pausing joins BGManager's thread, so no writer outlives the test. */
    @After
    public void close() {
        // Throws if the test never called start(), since controller is still null then.
        controller.pause().stop().destroy();
        ShadowAudioTrack.removeAudioDataListener(music);
    }

    private FireWorkActivity start() {
        controller = Robolectric.buildActivity(FireWorkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FireWorkActivity.class)).setup();
        view = controller.get().findViewById(R.id.gameView);
        w = view.getWidth();
        h = view.getHeight();
        return controller.get();
    }

    /** Draws n frames of the game view and returns the last. */
    private Bitmap frames(int n) {
        // One bitmap is drawn over n times; each draw also steps the game, as the rise after
        // frames(60) shows.
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < n; i++) {
            view.draw(new Canvas(frame));
        }
        return frame;
    }

    /**
     * Sums the red, green and blue differences and ignores alpha, e.g. 0xE53935 against 0xE03A30
     * gives 5+1+5=11, which counts as near.
     */
    private static boolean near(int p, int c) {
        return Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c))
                + Math.abs(Color.blue(p) - Color.blue(c)) < 24;
    }

    /** Topmost row showing the colour, or h when none does. */
    private int top(Bitmap frame, int colour) {
        // Scans rows from the top and returns the first row holding a matching pixel.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (near(frame.getPixel(x, y), colour)) {
                    return y;
                }
            }
        }
        return h;
    }

    /** Lets the start-up buzz end and the firecrackers rise. */
    private void settle() {
        // 100 ms of looper time lets the buzz at start-up end, so a later isVibrating comes only
        // from a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        frames(60);
    }

    /** Taps and reports whether the phone buzzes. */
    private boolean tapVibrates(float x, float y) {
        // Only a down event is sent; isVibrating is read at once, while a buzz from the tap is
        // still running.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Taps the middle of firecracker i and reports whether the phone buzzes. */
    private boolean tapCracker(int i) {
        DrawObj cracker = ReflectionHelpers.<DrawObj[]>getField(view, "objs")[i];
        // The centre is the cracker's x plus half its width and its private y plus half its
        // height.
        return tapVibrates(cracker.x + cracker.getWidth() / 2f, ReflectionHelpers.<Float>getField(cracker, "y") + cracker.getHeight() / 2f);
    }

    private void assertMusic(boolean playing) throws InterruptedException {
        long before = musicBytes.get();
        // 50 ms of real time gives the writer thread a chance to write if the music is playing.
        Thread.sleep(50);
        assertEquals(playing, musicBytes.get() > before);
    }

    private int icon(int id) {
        // Names the resource an icon was made from, so on and off icons can be told apart.
        return shadowOf(((ImageView) controller.get().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertIcons(int music, int vibe) {
        assertEquals(music, icon(R.id.btnMute));
        assertEquals(vibe, icon(R.id.btnVibe));
    }

    private void toggleBoth() {
        controller.get().findViewById(R.id.btnMute).performClick();
        controller.get().findViewById(R.id.btnVibe).performClick();
    }

    @Test
    public void firecrackersRiseWithMusicUntilPausedAndBackGoesHome() throws Exception {
        FireWorkActivity activity = start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        DrawObj[] crackers = ReflectionHelpers.getField(view, "objs");
        frames(1);
        for (int i = 0; i < CRACKERS.length; i++) {
            // Pixel (32,36) of each sprite has firecracker i's colour, so objs[i] holds asset i;
            // every cracker starts below 80% of the height.
            assertTrue(near(crackers[i].bitmap.getPixel(32, 36), CRACKERS[i]));
            assertTrue(ReflectionHelpers.<Float>getField(crackers[i], "y") > h * 0.8);
        }
        Bitmap later = frames(60);
        for (DrawObj cracker : crackers) {
            // After 60 frames every cracker is above 70% of the height.
            assertTrue(ReflectionHelpers.<Float>getField(cracker, "y") < h * 0.7);
        }
        // firecracker4 is drawn last, so no other one hides it.
        assertTrue(top(later, CRACKERS[4]) < h * 0.75);
        assertMusic(true);

        controller.pause();
        assertMusic(false);
        // While paused the view draws nothing: the red fill stays at the corner.
        later.eraseColor(Color.RED);
        view.draw(new Canvas(later));
        assertEquals(Color.RED, later.getPixel(0, 0));

        controller.resume();
        assertMusic(true);
        // A pause on an interrupted thread still stops the music.
        Thread.currentThread().interrupt();
        controller.pause();
        assertMusic(false);
        controller.resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going back opens home with abc_fade_in as its enter animation.
        assertEquals(R.anim.abc_fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    /** Taps beside every firecracker do nothing; one on firecracker4 bursts it. */
    @Test
    public void tapBurstsOnlyAFirecrackerItHits() {
        start();
        settle();
        List<?> effects = ReflectionHelpers.getField(view, "effects");
        List<?> sparks = ReflectionHelpers.getField(view, "afterEffects");
        SoundPool pool = ReflectionHelpers.getField(view, "soundPool");
        List<?> sounds = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        // Three corners away from the crackers: none buzzes, and no sound or effect starts.
        assertFalse(tapVibrates(0, h - 1) || tapVibrates(w - 1, 0) || tapVibrates(w - 1, h - 1));
        assertTrue(sounds.isEmpty() && effects.isEmpty());
        assertEquals(Color.BLACK, frames(1).getPixel(0, 0));

        assertTrue(tapCracker(4));
        assertEquals(1, sounds.size());
        assertEquals(1, effects.size());
        assertTrue(effects.get(0) instanceof DrawEffect || effects.get(0) instanceof DrawEffect2);
        Bitmap flash = frames(1);
        // The frame after a hit flashes white at the corner, and cracker 4 is gone (top returns
        // h).
        assertEquals(Color.WHITE, flash.getPixel(0, 0));
        assertEquals(h, top(flash, CRACKERS[4]));
        // Eight frames later the background is black again.
        assertEquals(Color.BLACK, frames(8).getPixel(0, 0));
        boolean sparked = false;
        // Up to 400 frames are drawn until the effect ends, noting whether sparks appeared on the
        // way.
        for (int i = 0; i < 400 && !effects.isEmpty(); i++) {
            frames(1);
            sparked |= !sparks.isEmpty();
        }
        assertTrue(effects.isEmpty() && sparked);
        // Once the burst ends, cracker 4 is back near the bottom.
        assertTrue(top(frames(1), CRACKERS[4]) > h * 0.8);
    }

    /** An effect's end leaves the sprite it shares with the other effects. */
    @Test
    public void endedEffectsLeaveTheSharedSprite() {
        start();
        DrawObj cracker = ReflectionHelpers.<DrawObj[]>getField(view, "objs")[0];
        // Each effect type is ended once; new effects built after that still find their shared
        // bitmaps unrecycled.
        new DrawEffect(10, 10, 50, cracker).onDestroy();
        new DrawEffect2(10, 10, 50, cracker).onDestroy();
        new DrawAfterEffect(10, 10, 1).onDestroy();
        assertFalse(ReflectionHelpers.<Bitmap[]>getField(new DrawEffect(10, 10, 50, cracker), "bmps")[0].isRecycled());
        assertFalse(ReflectionHelpers.<Bitmap[]>getField(new DrawEffect2(10, 10, 50, cracker), "bmps")[0].isRecycled());
        assertFalse(ReflectionHelpers.<Bitmap>getStaticField(DrawAfterEffect.class, "bmp").isRecycled());
    }

    /** The music and vibe buttons switch, show it on their icons and keep it across a restart. */
    @Test
    public void musicAndVibeSwitchesSurviveRestart() throws Exception {
        start();
        // On a first start both switches show their on icons.
        assertIcons(R.drawable.img_btn_song_on, R.drawable.btn_vibe_on);
        toggleBoth();
        assertIcons(R.drawable.img_btn_song, R.drawable.btn_vibe);
        assertMusic(false);
        // Focus lost and regained, as over a call, leaves the music off.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Losing and then regaining focus must not restart music that the switch turned off.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertMusic(false);

        // After a rebuild both switches are still off: off icons, no music, and a hit on cracker 4
        // does not buzz.
        controller.pause().stop().destroy();
        start();
        assertIcons(R.drawable.img_btn_song, R.drawable.btn_vibe);
        assertMusic(false);
        settle();
        assertFalse(tapCracker(4));

        // Switching both back on restarts the music, and a hit on cracker 3 buzzes.
        toggleBoth();
        assertIcons(R.drawable.img_btn_song_on, R.drawable.btn_vibe_on);
        assertMusic(true);
        assertTrue(tapCracker(3));
    }
}
