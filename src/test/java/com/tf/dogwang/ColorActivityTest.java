/*
 * Drives the colouring screen end to end under Robolectric with native graphics. open() lets the
 * home screen copy its pictures, picks picture2 and starts ColorActivity with a parcelled Item,
 * then keeps the image matrix so picture points can be mapped to view points. Taps go through
 * tap(), and awaitTasks() drains the serial AsyncTask executor before idling the main looper, so
 * every fill or save has landed before assertions read the shown bitmap, the saved PNG files or
 * the works list from ItemManager.
 */
package com.tf.dogwang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Colouring (ColorActivity) on home picture2: a frame around four squares, all white.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorActivityTest {
    private ColorActivity mActivity;
    private ImageView mPicture;
    /**
     * Picture-to-view mapping of the first loaded drawable; points are mapped through it even
     * after fills replace the drawable.
     */
    private Matrix mToView;
    private Item mItem;

    /**
     * Taps v at (x, y), then lets the gesture timers run out so the next tap is no double tap.
     */
    static void tap(View v, float x, float y) {
        // Event times use the current uptime so the gesture detector's timing agrees with the
        // looper clock.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms is past the default double-tap timeout of 300 ms, so two fills in a row are seen
        // as two single taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Waits for the AsyncTasks started so far (fills, saves), then delivers their results.
     */
    static void awaitTasks() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so this marker runs only after
        // every task already queued by execute() has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The ten-second cap fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Runs the onPostExecute calls the finished tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the image loader has replaced the old drawable of v.
     */
    static void awaitDrawable(ImageView v, Drawable old) throws InterruptedException {
        // Polls for up to 500 × 20 ms = 10 s; each idle delivers any display the image loader
        // posted. With old null it waits for the first drawable.
        for (int i = 0; i < 500 && (v.getDrawable() == null || v.getDrawable() == old); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(old, v.getDrawable());
    }

    /**
     * The intent as the system delivers it: parcelled, so an Item extra arrives as a new object.
     */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Item is rebuilt from the parcel, so the activity gets its own copy, as when the system
        // starts it.
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * FileProvider caches its roots statically, but each test has a new external cache folder.
     */
    static void resetFileProvider() throws Exception {
        // Reached by reflection: it depends on the private static field keeping this name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Home copies the pictures, then colouring opens picture2 as home does. granted: all files access.
     */
    private void open(boolean granted) throws Exception {
        resetFileProvider();
        ShadowEnvironment.addExternalDir("sdcard");
        if (!granted) {
            Context app = ColorApplication.getInstance();
            // MODE_ERRORED for the app's uid makes the all-files-access check come out as denied.
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                    app.getPackageName(), AppOpsManager.MODE_ERRORED);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Of the colouring items, the last whose original path ends with picture2.png is kept.
        for (Item item : new ItemManager(home).getItemList(ColorConstant.FROM_TYPE_COLOR)) {
            if (item.getOriPath().endsWith("picture2.png")) {
                mItem = item;
            }
        }
        // The cast selects the Parcelable overload of putExtra.
        Intent intent = new Intent(home, ColorActivity.class).putExtra(ColorConstant.COLOR_INTENT_SELECTED, (Parcelable) mItem);
        mActivity = Robolectric.buildActivity(ColorActivity.class, delivered(intent)).setup().get();
        mPicture = mActivity.findViewById(R.id.fillImageview);
        awaitDrawable(mPicture, null);
        // Copied so later changes to the view's matrix don't affect it.
        mToView = new Matrix(mPicture.getImageMatrix());
    }

    private float[] at(float x, float y) {
        float[] p = {x, y};
        mToView.mapPoints(p);
        return p;
    }

    /**
     * Taps the picture at picture point (x, y) and waits for the fill.
     */
    private void fill(float x, float y) throws InterruptedException {
        float[] p = at(x, y);
        tap(mPicture, p[0], p[1]);
        awaitTasks();
    }

    /**
     * Colour shown at picture point (x, y) once filled: the fill shows a view-sized bitmap.
     */
    private int seen(Bitmap shown, float x, float y) {
        float[] p = at(x, y);
        // After a fill the shown bitmap is view-sized, so the mapped view point indexes it
        // directly.
        return shown.getPixel((int) p[0], (int) p[1]);
    }

    private static Bitmap decode(File file) throws IOException {
        byte[] png = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) mPicture.getDrawable()).getBitmap();
    }

    private int pen(int i) {
        // Pen i uses the colour resource named color(i + 1), looked up by name: pen(0) is color1,
        // pen(9) is color10.
        return ContextCompat.getColor(mActivity, mActivity.getResources().getIdentifier("color" + (i + 1), "color", mActivity.getPackageName()));
    }

    private ViewGroup pens() {
        return mActivity.findViewById(R.id.color_grid_layout);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private int current() {
        return ((ColorDrawable) mActivity.findViewById(R.id.current_color).getBackground()).getColor();
    }

    private List<Item> works() {
        return new ItemManager(mActivity).getItemList(ColorConstant.FROM_TYPE_MY);
    }

    @Test
    public void colourWithPensFillAndPicker() throws Exception {
        open(true);
        // Before any fill the shown bitmap is the loaded picture, 300 px wide.
        assertEquals(300, shown().getWidth());
        ViewGroup pens = pens();
        assertEquals(26, pens.getChildCount());
        assertTrue(((CheckBox) pens.getChildAt(0)).isChecked());
        assertEquals(pen(0), current());

        // The pens act as a single choice: checking pen 4 unchecks pen 0 and sets the swatch.
        pens.getChildAt(4).performClick();
        assertTrue(((CheckBox) pens.getChildAt(4)).isChecked());
        assertFalse(((CheckBox) pens.getChildAt(0)).isChecked());
        assertEquals(pen(4), current());
        // Picture point (95, 95) lies in the first square, so the fill colours that square with
        // pen 4.
        fill(95, 95);
        assertEquals(pen(4), seen(shown(), 95, 95));

        click(R.id.pick_color);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirming the picker unchanged makes black the current colour.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, current());
    }

    @Test
    public void fillKeepsToTheTouchedRegion() throws Exception {
        open(true);
        fill(95, 95);
        Bitmap shown = shown();
        assertEquals(pen(0), seen(shown, 95, 95));
        // (60, 140) is in the same square as the tap; (205, 95) and (20, 150) are outside it and
        // stay white.
        assertEquals(pen(0), seen(shown, 60, 140));
        assertEquals(Color.WHITE, seen(shown, 205, 95));
        assertEquals(Color.WHITE, seen(shown, 20, 150));

        // Same colour again: the fill ends, showing the picture unchanged.
        Bitmap before = shown.copy(shown.getConfig(), false);
        Drawable old = mPicture.getDrawable();
        // Filling with the colour already there still shows a new drawable, but its pixels equal
        // the copy taken before.
        fill(100, 100);
        assertNotSame(old, mPicture.getDrawable());
        assertTrue(before.sameAs(shown()));

        // Another pen on another region leaves the first fill as it is.
        pens().getChildAt(9).performClick();
        fill(205, 95);
        // The second region takes pen 9 while the first keeps pen 0.
        assertEquals(pen(9), seen(shown(), 205, 95));
        assertEquals(pen(0), seen(shown(), 95, 95));
    }

    @Test
    public void saveShareAndAddTextWithStorage() throws Exception {
        open(true);
        fill(95, 95);
        click(R.id.btn_save);
        awaitTasks();
        Item work = works().get(0);
        // Saving adds a work but leaves the three colouring items as they were.
        assertEquals(3, new ItemManager(mActivity).getItemList(ColorConstant.FROM_TYPE_COLOR).size());
        File saved = new File(work.getNewPath());
        assertEquals(mActivity.getColorRootFile(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png") && work.modifyTime > 0);
        // The success toast ends with the saved path; the PNG is read back to prove the fill was
        // written.
        assertEquals(mActivity.getString(R.string.saveSuccess) + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(pen(0), seen(decode(saved), 95, 95));

        pens().getChildAt(9).performClick();
        fill(95, 95);
        click(R.id.btn_save);
        awaitTasks();
        // A second save of the same work overwrites the same file instead of adding a work.
        assertEquals(1, works().size());
        assertEquals(saved.getPath(), works().get(0).getNewPath());
        assertEquals(pen(9), seen(decode(saved), 95, 95));

        click(R.id.btn_share);
        awaitTasks();
        File shared = new File(works().get(0).getNewPath());
        // Sharing writes the picture into a share_work folder beside the original picture and
        // points the work at that file.
        assertEquals(new File(new File(Uri.parse(mItem.getOriPath()).getPath()).getParentFile(), "share_work"), shared.getParentFile());
        assertTrue(shared.isFile());
        // The chooser intent carries the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The picture goes out as a content URI under the app's FileProvider authority.
        assertEquals("com.tf.dogwang.fileprovider", stream.getAuthority());

        click(R.id.btn_add_text);
        awaitTasks();
        Intent edit = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ColorAdvActivity.class.getName(), edit.getComponent().getClassName());
        Item item = edit.getParcelableExtra(ColorConstant.COLOR_INTENT_SELECTED);
        // Adding text opens ColorAdvActivity with the saved work, a FROM_TYPE_MY item, and its
        // path as a second extra.
        assertEquals(item.getNewPath(), edit.getStringExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH));
        assertTrue(new File(item.getNewPath()).isFile() && item.type == ColorConstant.FROM_TYPE_MY);
    }

    /**
     * A folder where the work goes and a file where share_work goes: the writes fail.
     */
    @Test
    public void failedSavesKeepTheSavedWork() throws Exception {
        open(true);
        fill(95, 95);
        click(R.id.btn_save);
        awaitTasks();
        String saved = works().get(0).getNewPath();
        // A folder now stands where the work file was, so writing the work fails.
        assertTrue(new File(saved).delete() && new File(saved).mkdir());
        // A plain file named share_work keeps that folder from being made, so sharing and adding
        // text fail too.
        assertTrue(new File(new File(Uri.parse(mItem.getOriPath()).getPath()).getParentFile(), "share_work").createNewFile());
        for (int id : new int[]{R.id.btn_save, R.id.btn_add_text, R.id.btn_share}) {
            click(id);
            awaitTasks();
            // Each action toasts saveFailed, starts nothing and leaves the work pointing at its
            // old path.
            assertEquals(mActivity.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(mActivity).getNextStartedActivity());
            assertEquals(saved, works().get(0).getNewPath());
        }
    }

    @Test
    public void missingPictureSaysSoAndLeaves() throws Exception {
        Item item = new Item();
        // The item points at a picture that does not exist, so loading fails.
        item.setOriPath("file:///sdcard/none.png");
        Intent intent = new Intent(ColorApplication.getInstance(), ColorActivity.class).putExtra(ColorConstant.COLOR_INTENT_SELECTED, (Parcelable) item);
        mActivity = Robolectric.buildActivity(ColorActivity.class, delivered(intent)).setup().get();
        // Polls up to 10 s for the failed load to finish the activity.
        for (int i = 0; i < 500 && !mActivity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(mActivity.isFinishing());
        assertEquals(mActivity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // The loading indicator is hidden on failure as well.
        assertEquals(View.GONE, mActivity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void backAsksToLeaveOrSaveAndLeave() throws Exception {
        open(true);
        mActivity.onBackPressed();
        // With nothing filled, the left button of the leave dialog just finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertTrue(mActivity.isFinishing());

        // A fresh activity and picture, so the next back press finds a fill to save.
        open(true);
        fill(95, 95);
        mActivity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        awaitTasks();
        File saved = new File(works().get(0).getNewPath());
        // Saving on the way out writes into share_work, not the colouring folder, and then
        // finishes.
        assertTrue(saved.isFile() && saved.getParentFile().getName().equals("share_work"));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void withoutStorageNothingIsWritten() throws Exception {
        open(false);
        fill(95, 95);
        click(R.id.btn_save);
        // Without all-files access each action shows its own denial toast and writes nothing.
        assertTrue(ShadowToast.showedToast("没有存储权限，无法读取/写入您的大作"));
        click(R.id.btn_share);
        assertTrue(ShadowToast.showedToast("没有存储权限，无法分享图片"));
        click(R.id.btn_add_text);
        assertTrue(ShadowToast.showedToast("没有存储权限，无法创建文件用来添加文字"));
        awaitTasks();
        assertTrue(works().isEmpty());
        // The colouring folder still holds only what the home screen put there.
        assertEquals(3, mActivity.getColorRootFile().list().length);
    }

    @Test
    public void repaintAsksThenRestoresTheOriginal() throws Exception {
        open(true);
        fill(95, 95);
        click(R.id.btn_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The right button only closes the dialog and keeps the fill.
        ask.findViewById(R.id.right_btn).performClick();
        assertFalse(ask.isShowing());
        assertEquals(pen(0), seen(shown(), 95, 95));

        click(R.id.btn_delete);
        ask = ShadowDialog.getLatestDialog();
        Drawable filled = mPicture.getDrawable();
        // The left button reloads the original picture, so the test waits for a drawable other
        // than the filled one.
        ask.findViewById(R.id.left_btn).performClick();
        awaitDrawable(mPicture, filled);
        assertFalse(ask.isShowing());
        // The original bitmap is read without mapping, in picture pixels.
        assertEquals(Color.WHITE, shown().getPixel(95, 95));
        // Colouring goes on from the original picture.
        fill(205, 95);
        // The earlier fill is gone: the next fill starts from the restored original.
        assertEquals(Color.WHITE, seen(shown(), 95, 95));
        assertEquals(pen(0), seen(shown(), 205, 95));
    }
}
