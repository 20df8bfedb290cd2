/*
 * Drives the editor screen through Robolectric in two modes. Opened as colouring opens it, the
 * editor adds draggable words and a border, then saves and shares into a share_work folder beside
 * the work. Opened as my works opens it, its right button deletes the work's file and row. Each
 * test first makes a work with work(), then calls open() with the same three extras the calling
 * screens put. click() taps a view, runs pending main-looper work and returns the latest dialog,
 * so dialog views must be looked up on what it returns.
 */
package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;
import com.tf.dogwang.util.DensityUtil;
import com.tf.dogwang.widget.ColorPickerSeekBar;
import com.tf.dogwang.widget.DragedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Editor (ColorAdvActivity), opened from colouring (save mode) and from my works (delete mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorAdvActivityTest {
    /**
     * Set by open(); click, works and sp all read it, so each test must call open first.
     */
    private ColorAdvActivity mActivity;

    /**
     * A saved work: a PNG in the external cache's colour folder and its type 1 row.
     */
    static Item work(String name) throws Exception {
        Context app = ColorApplication.getInstance();
        // Each test passes its own name because Files.copy throws when the target file already
        // exists.
        File file = new File(app.getExternalCacheDir(), ColorConstant.ASSETS_COLOR_DEFAULT_DIR + "/" + name);
        // The colour folder may not exist yet in a fresh cache, and the copy would fail without
        // it.
        file.getParentFile().mkdirs();
        Files.copy(app.getAssets().open("color/default/picture2.png"), file.toPath());
        Item item = new Item();
        item.setNewPath(file.getPath());
        // Type FROM_TYPE_MY is what works() and the my works screen query, so the row shows up
        // there.
        item.setType(ColorConstant.FROM_TYPE_MY);
        item.save();
        return item;
    }

    /**
     * Opens the editor as colouring (FROM_TYPE_COLOR) or my works (FROM_TYPE_MY) does.
     */
    private void open(Item item, int fromType) throws Exception {
        ColorActivityTest.resetFileProvider();
        Intent intent = new Intent(ColorApplication.getInstance(), ColorAdvActivity.class)
                .putExtra(ColorConstant.FROM_TYPE, fromType)
                .putExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH, item.getNewPath())
                .putExtra(ColorConstant.COLOR_INTENT_SELECTED, (Parcelable) item);
        mActivity = Robolectric.buildActivity(ColorAdvActivity.class, ColorActivityTest.delivered(intent)).setup().get();
    }

    private Dialog click(int id) {
        mActivity.findViewById(id).performClick();
        // Idling lets a dialog shown from posted work be created before it is fetched; if the
        // click opened no dialog, the one returned is whichever was shown last.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Rows come back in ItemManager's order, so index 0 is the work made by work() and any row
     * added by save or share follows it.
     */
    private List<Item> works() {
        return new ItemManager(mActivity).getItemList(ColorConstant.FROM_TYPE_MY);
    }

    /**
     * Converts sp to pixels with the screen's density, e.g. 40 sp at a scale of 1.0 gives 40 px,
     * to compare with getTextSize, which is in pixels.
     */
    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * Down time and event time are equal and metaState is 0; the events are dispatched straight to
     * the view, bypassing its parent.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void fromColouringAddsWordsAndBorderThenSavesAndShares() throws Exception {
        Item item = work("1.png");
        open(item, ColorConstant.FROM_TYPE_COLOR);
        ImageView picture = mActivity.findViewById(R.id.current_image);
        ColorActivityTest.awaitDrawable(picture, null);

        Dialog dialog = click(R.id.addwords);
        EditText text = dialog.findViewById(R.id.addeditwords);
        // The huge button sets the edit box to 40 sp; the 0.5 px tolerance absorbs rounding of the
        // converted size.
        dialog.findViewById(R.id.huge).performClick();
        assertEquals(sp(40), text.getTextSize(), 0.5f);
        ColorPickerSeekBar bar = dialog.findViewById(R.id.seekcolorpicker);
        // Only the link between bar and text is checked: whatever colour progress 300 gives, the
        // edit box must use it.
        bar.setProgress(300);
        assertEquals(bar.getColor(), text.getCurrentTextColor());
        text.setText("Hi");
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        ViewGroup frame = (ViewGroup) picture.getParent();
        // The added words view is the last child of the frame that holds the picture.
        DragedTextView words = (DragedTextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("Hi", words.getText().toString());
        assertEquals(bar.getColor(), words.getCurrentTextColor());
        assertEquals(sp(40), words.getTextSize(), 1f);
        // Idling lets layout place the words before their position is read, so x and y are not
        // stale.
        shadowOf(Looper.getMainLooper()).idle();
        float x = words.getX();
        float y = words.getY();
        touch(words, MotionEvent.ACTION_DOWN, 5, 5);
        // The finger moves from (5,5) to (35,25), a shift of (30,20), so the view must follow by
        // exactly that amount.
        touch(words, MotionEvent.ACTION_MOVE, 35, 25);
        assertEquals(x + 30, words.getX(), 0.01f);
        assertEquals(y + 20, words.getY(), 0.01f);

        dialog = click(R.id.addborder);
        ImageView border1 = dialog.findViewById(R.id.border1);
        ImageView border2 = dialog.findViewById(R.id.border2);
        // border1 starts selected, shown by its background; tapping border2 moves that mark.
        assertNotNull(border1.getBackground());
        border2.performClick();
        assertNull(border1.getBackground());
        assertNotNull(border2.getBackground());
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        ImageView border = mActivity.findViewById(R.id.border);
        assertNotNull(border.getBackground());
        // The chosen border pads the picture by 16 dp, e.g. 16 px at density 1.0.
        assertEquals(DensityUtil.dip2px(mActivity, 16f), border.getPaddingTop());

        click(R.id.right_btn);
        ColorActivityTest.awaitTasks();
        File dir = new File(new File(item.getNewPath()).getParentFile(), "share_work");
        // Row 1 is the saved copy; row 0 is still the original work.
        File saved = new File(works().get(1).getNewPath());
        assertEquals(dir, saved.getParentFile());
        assertTrue(saved.isFile());
        // The toast is the saveSuccess string followed directly by the file path.
        assertEquals(mActivity.getString(R.string.saveSuccess) + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // The border frames the whole picture, on screen and in the saved PNG.
        assertEquals(frame.getWidth(), border.getWidth());
        assertEquals(frame.getHeight(), border.getHeight());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Column 0 at half height lies on the frame's left edge, and it must be fully opaque in
        // the saved file.
        assertEquals(0xFF, Color.alpha(png.getPixel(0, png.getHeight() / 2)));

        click(R.id.left_btn);
        ColorActivityTest.awaitTasks();
        // Sharing also writes into share_work, and row 1 again names a file there.
        File shared = new File(works().get(1).getNewPath());
        assertEquals(dir, shared.getParentFile());
        assertTrue(shared.isFile());
        // The started intent wraps the send intent under EXTRA_INTENT, and the stream goes out as
        // a content URI, not a file path.
        Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        click(R.id.cancel);
        assertTrue(mActivity.isFinishing());
    }

    /**
     * A file where share_work goes: save and share fail and the work keeps its picture.
     */
    @Test
    public void failedSaveAndShareKeepTheWork() throws Exception {
        Item item = work("5.png");
        // A plain file named share_work stands where the folder would go, so neither button can
        // write its copy.
        assertTrue(new File(new File(item.getNewPath()).getParentFile(), "share_work").createNewFile());
        open(item, ColorConstant.FROM_TYPE_COLOR);
        // For both buttons: a saveFailed toast, no started screen, and every row still pointing at
        // the original picture.
        for (int id : new int[]{R.id.right_btn, R.id.left_btn}) {
            click(id);
            ColorActivityTest.awaitTasks();
            assertEquals(mActivity.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(mActivity).getNextStartedActivity());
            for (Item work : works()) {
                assertEquals(item.getNewPath(), work.getNewPath());
            }
        }
    }

    @Test
    public void fromMyWorksDeletesFileAndRow() throws Exception {
        Item item = work("2.png");
        open(item, ColorConstant.FROM_TYPE_MY);
        // In delete mode the right button is labelled with tips_del instead of a save label.
        assertEquals(mActivity.getString(R.string.tips_del), ((Button) mActivity.findViewById(R.id.right_btn)).getText().toString());
        click(R.id.right_btn);
        assertFalse(new File(item.getNewPath()).exists());
        assertTrue(works().isEmpty());
        assertEquals(mActivity.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
        // The result carries ACTIVITY_REQUEST_DELETE_RECORD as its code and the deleted Item under
        // DEL_RECORD, so my works can drop it from its list.
        assertEquals(ColorConstant.ACTIVITY_REQUEST_DELETE_RECORD, shadowOf(mActivity).getResultCode());
        Item deleted = shadowOf(mActivity).getResultIntent().getParcelableExtra(ColorConstant.DEL_RECORD);
        assertEquals(item.getId(), deleted.getId());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void blankWordsAreRefused() throws Exception {
        open(work("3.png"), ColorConstant.FROM_TYPE_COLOR);
        ViewGroup frame = (ViewGroup) mActivity.findViewById(R.id.current_image).getParent();
        int children = frame.getChildCount();
        Dialog dialog = click(R.id.addwords);
        ((TextView) dialog.findViewById(R.id.addeditwords)).setText("   ");
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(mActivity.getString(R.string.nowords), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(children, frame.getChildCount());
    }

    @Test
    public void deleteWithFileMissingKeepsRow() throws Exception {
        Item item = work("4.png");
        // The file is removed before the editor opens, so the delete fails with del_error, the row
        // stays and the editor does not finish.
        new File(item.getNewPath()).delete();
        open(item, ColorConstant.FROM_TYPE_MY);
        click(R.id.right_btn);
        assertEquals(mActivity.getString(R.string.del_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, works().size());
        assertFalse(mActivity.isFinishing());
    }
}
