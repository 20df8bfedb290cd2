/*
 * Lets the user colour one picture from an Item passed in the launching Intent, choosing a colour
 * from a grid of 26 preset pens or from a colour picker dialog. The picture loads asynchronously,
 * and only once it has arrived is a CustomPhotoViewAttacher created, which forwards touches back
 * to touchEvent. Each press on the picture captures the view's drawing cache once into bmap, reads
 * the pixel colour under the finger and hands both, with mCurrentColor, to a TheTaskEf. Save,
 * share, add-text and exit-save first request storage permission, then write the drawable's bitmap
 * with SaveImage and record the written path on the Item before persisting it.
 */
package com.tf.dogwang;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.cc.common.help.HelperManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tf.dogwang.bean.Item;
import com.tf.dogwang.db.ItemManager;
import com.tf.dogwang.jjss1.GameSoundPool;
import com.tf.dogwang.listener.OnTipsListener;
import com.tf.dogwang.util.SaveImage;
import com.tf.dogwang.util.SelectorUtil;
import com.tf.dogwang.util.ShareImageUtil;
import com.tf.dogwang.widget.CustomDeleteDialog;
import com.tf.dogwang.widget.CustomPhotoViewAttacher;
import com.tf.dogwang.widget.CustomPhotoViewAttacherImp;
import com.tf.dogwang.widget.CustomProgressDialog;
import com.tf.dogwang.widget.CustomTipsDialog;
import com.wang.avi.AVLoadingIndicatorView;

import uk.co.senab.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ColorActivity extends BaseActivity implements View.OnClickListener, ColorPickerDialogListener, CustomPhotoViewAttacherImp {
    private ImageLoader mImageLoader;
    private Item mItem;
    private View mImageParentLayout;
    private GridLayout mGridLayout;
    private PhotoView colourImageView;
    private ImageView mPickColorImg;
    private ImageView mCurrentColorImageView;
    /**
     * The colour the next touch passes to TheTaskEf; set by a grid pen in onClick or by the picker
     * in onColorSelected.
     */
    private int mCurrentColor;
    /**
     * Drives the size of the pen array and of both drawable id lists, and the resource name
     * suffixes 1 to 26.
     */
    private final int COLOR_SIZE = 26;
    // 当前选中的颜色索引
    private int mColorSelectedIndex = 0;
    /**
     * Indexed the same way as each pen's color_check_tag_id tag, so onClick can uncheck the
     * previous pen by mColorSelectedIndex.
     */
    private CheckBox[] mColorCheckBox = new CheckBox[COLOR_SIZE];
    private ImageView mSaveImg;
    private ImageView mDelImg;
    private ImageView mShareImg;
    private ImageView mAddText;
    private ImageView mAddFrame;
    /**
     * Null until the first bitmap has loaded, so touches before that never reach touchEvent;
     * replaced whenever repaint reloads the picture.
     */
    private CustomPhotoViewAttacher mAttacher;
    private ItemManager mItemManager;
    /**
     * Becomes true on the first back press; after that, onBackPressed leaves the screen instead of
     * showing the tips dialog again.
     */
    private boolean mIsExit = false;
    private AVLoadingIndicatorView mLoadingView;
    private GameSoundPool mGameSoundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        mImageLoader = ImageLoader.getInstance();
        mItem = getIntent().getParcelableExtra(ColorConstant.COLOR_INTENT_SELECTED);
        mImageParentLayout = findViewById(R.id.image_parent);
        mGridLayout = findViewById(R.id.color_grid_layout);
        mCurrentColorImageView = findViewById(R.id.current_color);
        colourImageView = findViewById(R.id.fillImageview);
        mGameSoundPool = new GameSoundPool(this);
        // The click and touch sounds are registered under ColorConstant keys, which playSound
        // later passes to the pool.
        mGameSoundPool.loadSfx(R.raw.click, ColorConstant.IMAGE_TOUCH_SOUND);
        mGameSoundPool.loadSfx(R.raw.img_touch, ColorConstant.CLICK_SOUND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 and up the image view draws through a software layer.
            colourImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mLoadingView = findViewById(R.id.loading_view);
        mPickColorImg = findViewById(R.id.pick_color);

        mSaveImg = findViewById(R.id.btn_save);
        mDelImg = findViewById(R.id.btn_delete);
        mShareImg = findViewById(R.id.btn_share);
        mAddText = findViewById(R.id.btn_add_text);
        mAddFrame = findViewById(R.id.btn_frame);
        mSaveImg.setOnClickListener(this);
        mDelImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        mAddText.setOnClickListener(this);
        mAddFrame.setOnClickListener(this);
        mPickColorImg.setOnClickListener(this);

        initColorPen();
        // A non-empty newPath wins, so work saved earlier reopens; otherwise the untouched
        // original is shown. For example, newPath "" with oriPath "a/b/c.png" loads "a/b/c.png".
        String url = TextUtils.isEmpty(mItem.getNewPath()) ? mItem.getOriPath() : mItem.getNewPath();
        mImageLoader.loadImage(url,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        mLoadingView.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Without a picture there is nothing to colour or save.
                        mLoadingView.hide();
                        Toast.makeText(ColorActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BitmapDrawable bd = new BitmapDrawable(getResources(), loadedImage);
                        colourImageView.setImageDrawable(bd);
                        // The attacher, which forwards touches to touchEvent, is created only
                        // after the bitmap arrives.
                        mAttacher = new CustomPhotoViewAttacher(colourImageView);
                        mAttacher.setActivity(ColorActivity.this);
                        mAttacher.setImp(ColorActivity.this);
                        mLoadingView.hide();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // The banner is shown only when the inflated layout contains the ad container.
        ViewGroup adContainer = findViewById(R.id.banner_ad_container);
        if (adContainer != null) {
            HelperManager.getInstance(this).showBanner(adContainer, this);
        }
    }

    private void playSound(int id) {
        // Plays the sound registered under id, passing 0 as the second argument.
        mGameSoundPool.play(id, 0);
    }

    private void initColorPen() {
        // Both lists hold 26 resource ids in the same order, so index i of each belongs to pen i.
        List<Integer> brushIds = getIdsByName("btn_brush");
        List<Integer> colorIds = getIdsByName("btn_color");
        for (int i = 0; i < COLOR_SIZE; i++) {
            CheckBox cb = new CheckBox(ColorActivity.this);
            // The default check mark is removed; the pen's look comes entirely from the state-list
            // background set below.
            cb.setButtonDrawable(null);

            // Builds a state-list background from the colour drawable and the brush drawable at
            // the same index.
            StateListDrawable drawable = SelectorUtil.newCbSelector(this, colorIds.get(i), brushIds.get(i));
            // Pen i is tied to colour resource "color" + (i + 1), so pen 0 uses color1 and pen 25
            // uses color26. getIdentifier returns 0 when no such resource exists.
            int id = getResources().getIdentifier("color" + (i + 1), "color", getPackageName()); // 获取颜色的id
            cb.setButtonDrawable(R.drawable.transparent);
            cb.setBackground(drawable);
            cb.setTag(R.id.color_check_tag_id, i);
            cb.setTag(R.id.color_check_tag_color, id);
            cb.setOnClickListener(this);
            // Every pen shares one view id so onClick can route all of them to a single case, and
            // the tags then tell them apart.
            cb.setId(R.id.color_check_id);
            // Pen 0 starts checked and supplies the initial current colour, matching
            // mColorSelectedIndex's starting value of 0.
            if (i == 0) {
                cb.setChecked(true);
                mCurrentColorImageView.setBackgroundColor(ContextCompat.getColor(this, id));
                mCurrentColor = ContextCompat.getColor(this, id);
            }
            mColorCheckBox[i] = cb;
            mGridLayout.addView(cb);
        }
    }

    /**
     * 根据名称前缀获取当前应用下编号1到26的drawable资源id
     */
    public List<Integer> getIdsByName(String name) {
        ApplicationInfo appInfo = getApplicationInfo();
        List<Integer> res = new ArrayList<Integer>(COLOR_SIZE);
        for (int i = 1; i <= COLOR_SIZE; i++) {
            // getIdentifier returns 0 for a name that is not found, and that 0 is still added, so
            // the list always holds COLOR_SIZE entries. For example, name "btn_color" looks up
            // btn_color1 through btn_color26.
            int resID = getResources().getIdentifier(name + i, "drawable", appInfo.packageName);
            res.add(resID);
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                checkPerBeforeSave();
                break;
            case R.id.btn_delete:
                repaint();
                break;
            case R.id.btn_share:
                checkPerBeforeShare();
                break;
            case R.id.btn_add_text:
                checkPerBeforeaddText();
                break;
            case R.id.pick_color:
                // Opens the presets dialog starting at black with an alpha slider; the chosen
                // colour comes back through onColorSelected, and the grid's checked pen is left
                // unchanged.
                ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS).setAllowPresets(true).setDialogId(R.id.color_pick).setColor(Color.BLACK).setShowAlphaSlider(true).setDialogTitle(R.string.ch_cpv_default_title).setSelectedButtonText(R.string.ch_cpv_select).setPresetsButtonText(R.string.ch_cpv_presets).setCustomButtonText(R.string.ch_cpv_custom).show(this);
                break;
            case R.id.color_check_id:
                // 所有颜色按钮共用一个id，通过tag获取被点击的按钮索引
                int index = (Integer) v.getTag(R.id.color_check_tag_id);
                // 如果已被选中则不处理，只保持选中状态
                if (index == mColorSelectedIndex) {
                    ((CheckBox) v).setChecked(true);
                    break;
                }
                // The tag holds a colour resource id, not a colour value; ContextCompat.getColor
                // below resolves it to an ARGB int.
                int selectedId = (Integer) v.getTag(R.id.color_check_tag_color);
                // 将上一个被选中的设成未被选中状态
                mColorCheckBox[mColorSelectedIndex].setChecked(false);
                // 将被点击的Button设成选中状态
                mColorSelectedIndex = index;
                mColorCheckBox[mColorSelectedIndex].setChecked(true);
                // 获取到被点击的颜色，设为当前颜色
                int backgroundColor = ContextCompat.getColor(this, selectedId);
                mCurrentColorImageView.setBackgroundColor(backgroundColor);
                mCurrentColor = backgroundColor;
                break;
        }
    }

    private void repaint() {
        // The left button of the delete dialog discards the fills by reloading the original
        // picture; the right button only closes the dialog.
        CustomDeleteDialog.show(this, new OnTipsListener() {
            @Override
            public void onTipsLeftBtnClicked() {
                // Loads oriPath even when newPath is set, while the Item itself is left as it is,
                // so a later save still targets the newPath file.
                mImageLoader.loadImage(mItem.getOriPath(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                mLoadingView.show();
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // The picture on screen stays.
                                mLoadingView.hide();
                                Toast.makeText(ColorActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                                CustomDeleteDialog.DismissDialog();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                colourImageView.setImageBitmap(loadedImage);
                                // The next touch captures the reloaded picture, not the old fills.
                                bmap = null;
                                // A fresh attacher is bound to the reloaded image so touches keep
                                // reaching touchEvent.
                                mAttacher = new CustomPhotoViewAttacher(colourImageView);
                                mAttacher.setActivity(ColorActivity.this);
                                mAttacher.setImp(ColorActivity.this);
                                mLoadingView.hide();
                                CustomDeleteDialog.DismissDialog();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }

            @Override
            public void onTipsRightBtnClicked() {
                CustomDeleteDialog.DismissDialog();
            }
        });
    }

    private void checkPerBeforeSave() {
        // Save, share, add-text and exit-save all request this same permission before writing.
        // Only a grant covering every requested permission proceeds; a partial grant or a denial
        // shows a toast and writes nothing.
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            save();
                        } else {
                            Toast.makeText(ColorActivity.this, "没有存储权限，无法读取/写入您的大作", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(ColorActivity.this, "没有存储权限，无法读取/写入您的大作", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Records the written path on the Item, marks it FROM_TYPE_MY, stamps the modify time and
     * persists it.
     */
    private void save() {
        saveToLocal(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String path) {
                if (path == null) {
                    Toast.makeText(ColorActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                    CustomProgressDialog.DismissDialog();
                    return;
                }
                // The manager is constructed here, while persistence goes through the Item's own
                // save call.
                mItemManager = new ItemManager(ColorActivity.this);
                mItem.setNewPath(path);
                mItem.setType(ColorConstant.FROM_TYPE_MY);
                // Stamping the modify time on every successful write marks the Item as changed
                // even when the same newPath file is overwritten.
                mItem.setModifyTime(System.currentTimeMillis());
                mItem.save();
                Toast.makeText(ColorActivity.this, getString(R.string.saveSuccess) + path, Toast.LENGTH_SHORT).show();
                CustomProgressDialog.DismissDialog();
            }
        });
    }

    private void checkPerBeforeaddText() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            addText();
                        } else {
                            Toast.makeText(ColorActivity.this, "没有存储权限，无法创建文件用来添加文字", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(ColorActivity.this, "没有存储权限，无法创建文件用来添加文字", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void addText() {
        saveToLocal(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String path) {
                if (path == null) {
                    Toast.makeText(ColorActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                    CustomProgressDialog.DismissDialog();
                    return;
                }
                mItemManager = new ItemManager(ColorActivity.this);
                mItem.setNewPath(path);
                mItem.setType(ColorConstant.FROM_TYPE_MY);
                mItem.setModifyTime(System.currentTimeMillis());
                mItem.save();
                // Hands the just-written file and the updated Item to ColorAdvActivity, tagged as
                // coming from this colouring screen. Because the file is written first, that
                // screen receives the current fills.
                Intent intent = new Intent(ColorActivity.this, ColorAdvActivity.class);
                intent.putExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH, path);
                intent.putExtra(ColorConstant.COLOR_INTENT_SELECTED, mItem);
                intent.putExtra(ColorConstant.FROM_TYPE, ColorConstant.FROM_TYPE_COLOR);
                ColorActivity.this.startActivityForResult(intent, ColorConstant.ACTIVITY_REQUEST);
                // The progress dialog is dismissed here, and onResume dismisses it again when the
                // user comes back.
                CustomProgressDialog.DismissDialog();
            }
        });
    }

    private void checkPerBeforeShare() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            share();
                        } else {
                            Toast.makeText(ColorActivity.this, "没有存储权限，无法分享图片", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(ColorActivity.this, "没有存储权限，无法分享图片", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void share() {
        // Unlike saveToLocal, share always writes a new file in a folder derived from the
        // original's location, whatever newPath is.
        CustomProgressDialog.show(this, null, getString(R.string.savingimage));
        SaveImage saveTask = new SaveImage();
        // Keeps oriPath up to and including its last "/", then appends "/", SHAREWORK, "/" and the
        // current millis. For example, "a/b/c.png" gives "a/b//" + SHAREWORK + "/1700.png" when
        // the time is 1700. If oriPath has no "/", lastIndexOf returns -1 and the prefix is empty.
        String path = mItem.getOriPath().substring(0, mItem.getOriPath().lastIndexOf("/") + 1) + "/" + ColorConstant.SHAREWORK + "/" + System.currentTimeMillis() + ".png";
        // The cast relies on the image holding a BitmapDrawable; both loaders set one, since
        // setImageBitmap wraps the bitmap in a BitmapDrawable.
        saveTask.execute(((BitmapDrawable) colourImageView.getDrawable()).getBitmap(), path);
        saveTask.setOnSaveSuccessListener(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String path) {
                CustomProgressDialog.DismissDialog();
                // A failed save leaves the Item and its saved work as they were.
                if (path == null) {
                    Toast.makeText(ColorActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                } else {
                    mItem.setNewPath(path);
                    mItem.setModifyTime(System.currentTimeMillis());
                    mItem.setType(ColorConstant.FROM_TYPE_MY);
                    mItem.save();
                    Toast.makeText(ColorActivity.this, getString(R.string.saveSuccess) + path, Toast.LENGTH_SHORT).show();
                    // Sharing starts only after the file exists and the Item points at it.
                    ShareImageUtil.getInstance(ColorActivity.this).shareImg(path);
                }
            }
        });
    }

    /**
     * Once newPath is set, repeated saves overwrite that one file. The first save creates a
     * timestamped png under the external cache dir's ASSETS_COLOR_DEFAULT_DIR, prefixed with
     * FILE_SCHEME.
     */
    private void saveToLocal(SaveImage.OnSaveFinishListener listener) {
        CustomProgressDialog.show(this, null, getString(R.string.savingimage));
        SaveImage saveTask = new SaveImage();
        String path;
        // The bitmap written comes from the image's drawable, so the fills reach the file only
        // through changes made to that bitmap.
        Bitmap bitmap= ((BitmapDrawable) colourImageView.getDrawable()).getBitmap();
        if(TextUtils.isEmpty(mItem.getNewPath())) {
            // The file name comes from the current time in milliseconds, so each first save of an
            // Item gets a new file.
            path = ColorConstant.FILE_SCHEME + ColorApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/" + ColorConstant.ASSETS_COLOR_DEFAULT_DIR + "/" + System.currentTimeMillis() + ".png";
            saveTask.execute(bitmap, path);
        } else {
            path = mItem.getNewPath();
            saveTask.execute(bitmap, path);
        }
        saveTask.setOnSaveSuccessListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // A picker colour replaces the current colour without checking another pen, so
        // mColorSelectedIndex still names the last grid pen chosen.
        mCurrentColorImageView.setBackgroundColor(color);
        mCurrentColor = color;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing from a save started before this screen was
        // left, for example when add-text opened ColorAdvActivity.
        CustomProgressDialog.DismissDialog();
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onBackPressed() {
        // The first back press only sets the flag and asks via the tips dialog; each way out of
        // that dialog ends in a second onBackPressed that leaves the screen.
        if (!mIsExit) {
            mIsExit = true;
            CustomTipsDialog.show(this, new OnTipsListener() {
                @Override
                public void onTipsLeftBtnClicked() {
                    // The flag is already true, so this recursive call goes straight to the
                    // default back behaviour and leaves without saving.
                    onBackPressed();
                }

                @Override
                public void onTipsRightBtnClicked() {
                    // If the permission is refused, the flag stays true and nothing is saved, so
                    // the next back press leaves without asking again.
                    checkPerBeforeExitSave();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void checkPerBeforeExitSave() {
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            exitSave();
                        } else {
                            Toast.makeText(ColorActivity.this, "没有存储权限，无法读取/写入您的大作", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(ColorActivity.this, "没有存储权限，无法读取/写入您的大作", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void exitSave() {
        CustomProgressDialog.show(this, null, getString(R.string.savingimage));
        SaveImage saveTask = new SaveImage();
        // Uses the same SHAREWORK path scheme as share, so exit-save writes a new file beside the
        // original rather than overwriting newPath.
        String path = mItem.getOriPath().substring(0, mItem.getOriPath().lastIndexOf("/") + 1) + "/" + ColorConstant.SHAREWORK + "/" + System.currentTimeMillis() + ".png";
        saveTask.execute(((BitmapDrawable) colourImageView.getDrawable()).getBitmap(), path);
        saveTask.setOnSaveSuccessListener(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String path) {
                CustomProgressDialog.DismissDialog();
                if (path == null) {
                    Toast.makeText(ColorActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                } else {
                    mItem.setNewPath(path);
                    mItem.setModifyTime(System.currentTimeMillis());
                    mItem.setType(ColorConstant.FROM_TYPE_MY);
                    mItem.save();
                    Toast.makeText(ColorActivity.this, getString(R.string.saveSuccess) + path, Toast.LENGTH_SHORT).show();
                    // Runs only after a successful write; since mIsExit is true by now, this
                    // leaves the screen. A failed write shows a toast and keeps the user here.
                    ColorActivity.this.onBackPressed();
                }
            }
        });

    }

    /**
     * Only the first touch after a (re)load captures the bitmap from the drawing cache. Every later
     * fill reuses this same bmap, and each TheTaskEf receives that one instance.
     */
    Bitmap bmap;
    @Override
    public void touchEvent(View v, MotionEvent event) {
        int action = event.getAction();
        // Only the press starts a TheTaskEf; moves and releases are ignored.
        if (action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are used directly as pixel coordinates in the drawing cache, which
            // has the view's size, not necessarily the source bitmap's size.
            int x = (int) event.getX();
            int y = (int) event.getY();
            Point node = new Point();
            node.x = x;
            node.y = y;

            int targetColor;
            // bmap stays null after the first load and is set back to null by repaint, so it is
            // captured once per loaded picture.
            if (bmap == null) {
                colourImageView.buildDrawingCache();
                bmap = colourImageView.getDrawingCache();
            }
            // targetColor is the pixel colour under the finger in bmap at the moment of the press.
            // For example, a press at (120, 80) on a white area yields white, and that value is
            // passed alongside mCurrentColor.
            targetColor = bmap.getPixel(x, y);
            TheTaskEf ef = new TheTaskEf(bmap, node, targetColor, mCurrentColor, colourImageView);
            // Each press starts a new TheTaskEf, all of them sharing the one bmap instance.
            ef.execute();
        }
    }
}
