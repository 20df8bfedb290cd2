/*
 * Checks that my works lists the saved works, opens each one in the editor's delete mode, and
 * drops it after the editor deletes it, until the empty tip shows. deleteThroughEditor does the
 * whole round trip by hand. It taps a cell and checks the started intent, builds the editor from
 * that intent and presses its delete button. It then passes the editor's result code and intent
 * back through receiveResult, the step the system would otherwise perform. The span test reuses
 * HomeTest's shared check.
 */
package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tf.dogwang.bean.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * My works (ColorMyActivity): the saved works, opened in the editor's delete mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorMyActivityTest {

    /**
     * Taps the work at position, deletes it in the editor this opens and hands the editor's
     * result back to my works.
     */
    private static void deleteThroughEditor(ColorMyActivity my, int position, Item expected) throws Exception {
        HomeTest.tapItem((RecyclerView) my.findViewById(R.id.rv), position);
        // The editor is started for a result; that is what lets its delete reach my works through
        // receiveResult.
        ShadowActivity.IntentForResult open = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(ColorAdvActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(ColorConstant.FROM_TYPE_MY, open.intent.getIntExtra(ColorConstant.FROM_TYPE, -1));
        assertEquals(expected.getNewPath(), open.intent.getStringExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH));
        ColorAdvActivity editor = Robolectric.buildActivity(ColorAdvActivity.class,
                ColorActivityTest.delivered(open.intent)).setup().get();
        editor.findViewById(R.id.right_btn).performClick();
        // The result intent is passed through delivered, like the launching intent, before my
        // works receives it.
        Intent result = ColorActivityTest.delivered(shadowOf(editor).getResultIntent());
        shadowOf(my).receiveResult(open.intent, shadowOf(editor).getResultCode(), result);
    }

    @Test
    public void worksOpenInEditorAndDeletedOnesLeaveTheList() throws Exception {
        // Both works exist before the screen starts, so its first load lists two.
        Item first = ColorAdvActivityTest.work("1.png");
        Item second = ColorAdvActivityTest.work("2.png");
        ColorMyActivity my = Robolectric.buildActivity(ColorMyActivity.class).setup().get();
        RecyclerView list = my.findViewById(R.id.rv);
        View empty = my.findViewById(R.id.empty);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Position 0 both times: once the first work is deleted, the second moves up to the top
        // cell.
        deleteThroughEditor(my, 0, first);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        deleteThroughEditor(my, 0, second);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // With no works left, a later visit shows the tip from the start.
        my = Robolectric.buildActivity(ColorMyActivity.class).setup().get();
        assertEquals(View.VISIBLE, my.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void spanChoiceSurvivesRestart() {
        HomeTest.checkSpanKept(ColorMyActivity.class);
    }
}
