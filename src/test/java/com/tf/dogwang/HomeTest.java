package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;
import com.tf.dogwang.firework.utility.FireWorkActivity;
import com.tf.dogwang.jjss1.LoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Home (MainActivity): the colouring pictures, the span toggle and the buttons to the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads the column count of the rv list; the cast fails if that list uses a layout manager
     * other than a grid.
     */
    static int span(Activity screen) {
        return ((GridLayoutManager) ((RecyclerView) screen.findViewById(R.id.rv)).getLayoutManager()).getSpanCount();
    }

    /**
     * Taps the middle of the list cell at position.
     */
    static void tapItem(RecyclerView list, int position) {
        // Idling lets the list lay out its cells first, since findViewByPosition returns null for
        // a cell not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, so the centre is given in the list's own
        // coordinates.
        ColorActivityTest.tap(list, cell.getX() + cell.getWidth() / 2f, cell.getY() + cell.getHeight() / 2f);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the screen its
     * own click started.
     */
    private static String next(MainActivity home, int buttonId) {
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeListsPicturesAndOpensScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ItemManager items = new ItemManager(home);
        String[] assets = home.getAssets().list(ColorConstant.ASSETS_COLOR_DEFAULT_DIR);
        List<Item> rows = items.getItemList(ColorConstant.FROM_TYPE_COLOR);
        assertEquals(assets.length, rows.size());
        for (int i = 0; i < assets.length; i++) {
            File copy = new File(home.getColorRootFile(), assets[i]);
            assertEquals("file://" + copy.getAbsolutePath(), rows.get(i).getOriPath());
            // The copy's length must equal the asset's byte count, so the whole file was copied.
            assertEquals(home.getAssets().open("color/default/" + assets[i]).available(), copy.length());
        }
        RecyclerView list = home.findViewById(R.id.rv);
        assertEquals(assets.length, list.getAdapter().getItemCount());

        // Tapping cell 1 must send row 1's Item, matched by its original path.
        tapItem(list, 1);
        Intent colour = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(rows.get(1).getOriPath(), ((Item) colour.getParcelableExtra(ColorConstant.COLOR_INTENT_SELECTED)).getOriPath());
        assertEquals(ColorMyActivity.class.getName(), next(home, R.id.btn_my));
        assertEquals(LoadActivity.class.getName(), next(home, R.id.btn_puzzle));
        assertEquals(FireWorkActivity.class.getName(), next(home, R.id.btn_firework));
        assertEquals(AboutActivity.class.getName(), next(home, R.id.btn_about));

        // Coming back re-reads the list.
        controller.pause().stop();
        // The row is added straight through ItemManager while the screen is stopped, so only a
        // reload on restart can make the count grow by one.
        Item added = new Item();
        added.setOriPath(rows.get(0).getOriPath());
        items.saveAll(Collections.singletonList(added));
        controller.restart().start().resume();
        assertEquals(assets.length + 1, list.getAdapter().getItemCount());

        home.onBackPressed();
        assertTrue(home.isFinishing());
        // A later start copies nothing again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The count stays at assets.length + 1, so the new start added no second set of copies.
        assertEquals(assets.length + 1, items.getItemList(ColorConstant.FROM_TYPE_COLOR).size());
    }

    /**
     * The span button switches between 3 and 1 columns, and each choice (0 too) is kept for the
     * next start of the screen.
     */
    static void checkSpanKept(Class<? extends Activity> screen) {
        // A fresh screen shows 1 column; clicks then give 3 and then 1, and after each click a
        // rebuilt screen must show the same count.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        assertEquals(1, span(controller.get()));
        for (int expected : new int[]{3, 1}) {
            controller.get().findViewById(R.id.type).performClick();
            assertEquals(expected, span(controller.get()));
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(screen).setup();
            assertEquals(expected, span(controller.get()));
        }
    }

    @Test
    public void spanChoiceSurvivesRestart() {
        checkSpanKept(MainActivity.class);
        // Each screen's toggle writes its own choice only: home's does not undo my works' 1
        // column, and my works' does not undo home's 3 columns.
        Robolectric.buildActivity(ColorMyActivity.class).setup().get().findViewById(R.id.type).performClick();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(ColorMyActivity.class).setup().get().findViewById(R.id.type).performClick();
        home.findViewById(R.id.type).performClick();
        ColorMyActivity my = Robolectric.buildActivity(ColorMyActivity.class).setup().get();
        assertEquals(1, span(my));
        my.findViewById(R.id.type).performClick();
        assertEquals(3, span(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
