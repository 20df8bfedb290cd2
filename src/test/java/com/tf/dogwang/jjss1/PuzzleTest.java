/*
 * Robolectric tests that drive the puzzle's home screen, level picker and game through their
 * views, and check the intents started, the toasts shown and the values written to
 * SharedPreferencesUtil. Helpers aim touches at cell centres, make fresh picker cells and advance
 * the main looper's clock, so timed steps such as the five-second picture countdown run without
 * real waiting. Each test stores its preferences before building an activity. The last tests check
 * SwapPuzzleView alone: which taps move a tile, the step count and the once-per-picture solved
 * report.
 */
package com.tf.dogwang.jjss1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.dogwang.AboutActivity;
import com.tf.dogwang.ColorApplication;
import com.tf.dogwang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Puzzle home, picker and game, and the sliding puzzle's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * Class name of the other MainActivity, which back from the puzzle home and from the picker is
     * expected to open.
     */
    private static final String HOME = com.tf.dogwang.MainActivity.class.getName();

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static SharedPreferencesUtil prefs() {
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
    }

    /**
     * Pops the oldest started intent not yet taken, or null when none is left, so each click is
     * checked against its own intent.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String level(Activity game) {
        return ((TextView) game.findViewById(R.id.tv_cur)).getText().toString();
    }

    /** Solved order 1..n-1,0 with the last tile and the gap swapped. */
    private static int[] nearSolved(int n) {
        // For n = 9 the loop fills indices 0 to 6 with 1 to 7, index 7 keeps the default 0 and
        // index 8 gets 8: {1,2,3,4,5,6,7,0,8}. Tapping index n-1 then slides tile n-1 into the gap
        // and solves the puzzle.
        int[] order = new int[n];
        for (int i = 0; i < n - 2; i++) {
            order[i] = i + 1;
        }
        order[n - 1] = n - 1;
        return order;
    }

    /** Touches the centre of cell index of a side x side puzzle. */
    private static void touch(View view, int index, int side, int action) {
        // For index 5 of a 4 by 4 view 400 pixels wide, column 5 % 4 = 1 gives x = 1.5 * 400 / 4 =
        // 150, and row 5 / 4 = 1 gives y = 150 likewise.
        float x = (index % side + 0.5f) * view.getWidth() / side;
        float y = (index / side + 0.5f) * view.getHeight() / side;
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the framework's pool; it must not be used after this.
        event.recycle();
    }

    private static void tap(View view, int index, int side) {
        touch(view, index, side, MotionEvent.ACTION_DOWN);
    }

    /** A fresh picker cell as the grid's adapter makes it. */
    private static View cell(GridView grid, int position) {
        // A null convert view makes the adapter inflate and bind a new cell rather than reuse one.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int measuredHeight(View cell) {
        // Width is fixed at 100 pixels; a height spec of 0 is UNSPECIFIED, so the cell's own
        // layout and content decide its height.
        cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        return cell.getMeasuredHeight();
    }

    /**
     * Counts as locked only when the lock icon shows and the picture view is gone.
     */
    private static boolean locked(View cell) {
        return cell.findViewById(R.id.suo).getVisibility() == View.VISIBLE
                && cell.findViewById(R.id.iv).getVisibility() == View.GONE;
    }

    @Test
    public void puzzleHomeCountsLaunchesSwitchesSoundSharesAndOpensScreens() {
        // The first build only counts a launch; the second is inspected, so the stored count reads
        // 2.
        Robolectric.buildActivity(LoadActivity.class).setup();
        LoadActivity home = Robolectric.buildActivity(LoadActivity.class).setup().get();
        assertEquals("2", prefs().get("mark"));

        Button sound = home.findViewById(R.id.btn_sound);
        int[] icons = {R.drawable.puzzle_settings_icon_sound_on, R.drawable.puzzle_settings_icon_sound_off};
        int[] toasts = {R.string.sound_on, R.string.sound_off};
        assertEquals(icons[0], shadowOf(sound.getBackground()).getCreatedFromResId());
        // Each click toggles the stored flag, first to 1 with the sound-off icon and toast, then
        // back to 0; both arrays are indexed by the stored value.
        for (int state : new int[] {1, 0}) {
            sound.performClick();
            assertEquals(state, prefs().getInt("sound"));
            assertEquals(icons[state], shadowOf(sound.getBackground()).getCreatedFromResId());
            assertEquals(home.getString(toasts[state]), ShadowToast.getTextOfLatestToast());
        }

        home.findViewById(R.id.btn_share).performClick();
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.share_content, home.getString(R.string.app_name),
                home.getPackageName()), share.getStringExtra(Intent.EXTRA_TEXT));

        int[] buttons = {R.id.btn_start, R.id.btn_photo, R.id.btn_about, R.id.btn_draw};
        Class<?>[] screens = {MainActivity.class, ImageGridViewActivity.class, AboutActivity.class,
                com.tf.dogwang.MainActivity.class};
        // Clicks run in array order and next pops each intent in turn, so buttons and screens must
        // stay aligned by index.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }

        pressBack(home);
        assertEquals(HOME, next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pickerOpensOnlyReachedLevels() throws Exception {
        // With picture 3 current, positions 0 to 2 are open and position 3 shows the lock.
        prefs().add(Collections.singletonMap("current_pic", "3.jpg"));
        ImageGridViewActivity picker = Robolectric.buildActivity(ImageGridViewActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        assertEquals(21, grid.getAdapter().getCount());
        View open = cell(grid, 2);
        View lock = cell(grid, 3);
        assertTrue(locked(lock));
        assertTrue(!locked(open));
        // Picture and lock cells are of one height, whatever the item's parent.
        assertEquals(measuredHeight(lock), measuredHeight(open));

        ImageView picture = open.findViewById(R.id.iv);
        // The picture loads off the main thread. The loop polls up to 250 times, 20 ms apart,
        // idling the main looper so the posted result can land.
        for (int i = 0; i < 250 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(picture.getDrawable());
        assertTrue(ColorApplication.getInstance().getCache().keys().contains("3.jpg"));
        // From the memory cache the picture shows at once.
        assertNotNull(((ImageView) cell(grid, 2).findViewById(R.id.iv)).getDrawable());

        // A locked cell starts nothing, so next returns null.
        grid.performItemClick(lock, 3, 3);
        assertNull(next(picker));
        grid.performItemClick(open, 2, 2);
        Intent game = next(picker);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("3.jpg", game.getStringExtra("pic"));

        pressBack(picker);
        assertEquals(HOME, next(picker).getComponent().getClassName());
    }

    @Test
    public void gameShowsPictureThenPuzzleAndSolvedMovesToNextLevel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pic", "3.jpg");
        MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ImageView source = game.findViewById(R.id.sourceImage);
        TextView countdown = game.findViewById(R.id.tv_countdown);
        SwapPuzzleView puzzle = game.findViewById(R.id.swapPuzzleView);
        assertEquals(game.getString(R.string.cur_off, "3"), level(game));
        assertNotNull(source.getDrawable());
        assertEquals(View.VISIBLE, source.getVisibility());
        // One second into the countdown the counter reads 4 and no tiles exist yet.
        idle(1000);
        assertEquals("4", countdown.getText().toString());
        assertNull(puzzle.numbers);

        // After five seconds in all, the picture and counter are hidden and level 3 is cut 4 by 4.
        idle(4000);
        assertEquals(View.GONE, source.getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(16, puzzle.numbers.length);

        puzzle.numbers = nearSolved(16);
        // Index 0 is far from the gap at 14, so nothing moves.
        tap(puzzle, 0, 4);
        assertArrayEquals(nearSolved(16), puzzle.numbers);
        tap(puzzle, 15, 4);
        // Runs the posted solved handling, which moves to level 4, stores 4.jpg and shows the
        // picture again.
        idle(0);
        assertEquals(game.getString(R.string.cur_off, "4"), level(game));
        assertEquals("4.jpg", prefs().get("current_pic"));
        assertEquals(View.VISIBLE, source.getVisibility());
        // During the countdown a tap reaches nothing under the picture.
        int[] solved = puzzle.numbers.clone();
        tap((View) puzzle.getParent(), 14, 4);
        assertArrayEquals(solved, puzzle.numbers);
        idle(5000);
        // Level 4 is cut 5 by 5.
        assertEquals(25, puzzle.numbers.length);

        pressBack(game);
        assertEquals(ImageGridViewActivity.class.getName(), next(game).getComponent().getClassName());
    }

    @Test
    public void onlyTilesBesideTheGapMoveAndSolvedIsReportedOncePerPicture() {
        SwapPuzzleView view = new SwapPuzzleView(RuntimeEnvironment.getApplication(), null);
        final int[] reported = new int[2]; // last step count, solved count
        view.setPuzzleSolvedListener(new SwapPuzzleView.PuzzleListener() {
            @Override
            public void onStep(int step) {
                reported[0] = step;
            }

            @Override
            public void onSolved() {
                reported[1]++;
            }
        });
        view.setRows(3);
        view.setCols(3);
        view.loadImage("puzzle/1.jpg");
        // A 300 by 300 layout with 3 by 3 cells makes each cell 100 pixels, which touch relies on
        // to aim at cells.
        view.layout(0, 0, 300, 300);
        int[] sorted = view.numbers.clone();
        Arrays.sort(sorted);
        // The shuffled numbers must be a permutation of 0 to 8, with 0 as the gap.
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}, sorted);

        // Gap at 7 (row 2, col 1): diagonal, two away, the gap itself and a non-down touch do nothing.
        view.numbers = nearSolved(9);
        for (int index : new int[] {3, 1, 7}) {
            tap(view, index, 3);
        }
        touch(view, 8, 3, MotionEvent.ACTION_UP);
        assertArrayEquals(nearSolved(9), view.numbers);
        assertEquals(0, reported[0]);

        // Tile 7 at index 6 sits left of the gap, so it swaps with it and the gap moves to 6.
        tap(view, 6, 3);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 0, 7, 8}, view.numbers);
        // Moves tile 7 back, then tile 8 into index 7, leaving 1 to 8 then 0. That is three steps
        // and one solved report.
        tap(view, 7, 3);
        tap(view, 8, 3);
        assertEquals(3, reported[0]);
        assertEquals(1, reported[1]);
        // Unsolving and solving again adds steps but no second solved report.
        tap(view, 7, 3);
        tap(view, 8, 3);
        assertEquals(1, reported[1]);

        // A new picture resets the step count and allows another solved report, so one move gives
        // step 1 and solved count 2.
        view.loadImage("puzzle/2.jpg");
        view.numbers = nearSolved(9);
        tap(view, 8, 3);
        assertEquals(1, reported[0]);
        assertEquals(2, reported[1]);
    }

    @Test
    public void lastLevelWithSoundOffWaitsThenWrapsToFirstAndUnlocksEveryPicture() throws Exception {
        // A stored sound value of 1 is the sound-off state, as the home test shows.
        prefs().addInt("sound", 1);
        prefs().add(Collections.singletonMap("current_pic", "21.jpg"));
        // With no pic extra, the game starts at the stored current picture, level 21, cut 6 by 6.
        MainActivity game = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        assertEquals(game.getString(R.string.cur_off, "21"), level(game));
        idle(5000);
        SwapPuzzleView puzzle = game.findViewById(R.id.swapPuzzleView);
        assertEquals(36, puzzle.numbers.length);

        puzzle.numbers = nearSolved(36);
        tap(puzzle, 35, 6);
        assertEquals("即将进入下一关...", ShadowToast.getTextOfLatestToast());
        // Unlike earlier levels, running only the due tasks leaves the level at 21.
        idle(0);
        assertEquals(game.getString(R.string.cur_off, "21"), level(game));
        String first = game.getString(R.string.cur_off, "1");
        // Polls up to 250 times, 20 ms apart, idling the looper each time, until the level reads
        // 1.
        for (int i = 0; i < 250 && !first.equals(level(game)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(first, level(game));
        assertEquals("恭喜您闯过了所有关卡", ShadowToast.getTextOfLatestToast());
        // Clearing the last level stores finish as 1 and makes picture 1 current again.
        assertEquals(1, prefs().getInt("finish"));
        assertEquals("1.jpg", prefs().get("current_pic"));
        idle(5000);
        assertEquals(16, puzzle.numbers.length);

        // With finish set, the picker opens every cell, even the last one, past current picture 1.
        ImageGridViewActivity picker = Robolectric.buildActivity(ImageGridViewActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        View last = cell(grid, 20);
        assertTrue(!locked(last));
        grid.performItemClick(last, 20, 20);
        assertEquals("21.jpg", next(picker).getStringExtra("pic"));
    }
}
