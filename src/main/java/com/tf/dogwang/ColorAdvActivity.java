/*
 * Shows one picture in a frame where the user can overlay a border image and draggable text, then
 * save, share or delete the result. onCreate reads the image path, the Item record and the origin
 * type from the launching intent. The origin type decides whether the right button saves the
 * composed frame as a new record (color origin) or deletes the file and database row of an
 * existing one (own-list origin). Save and share both snapshot the frame's drawing cache, hand it
 * to an async SaveImage task and update the same Item when the task reports a path. Both dialogs
 * reuse the single mDialog, which is created once and gets new content each time it is shown.
 */
package com.tf.dogwang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tf.dogwang.bean.Item;
import com.tf.dogwang.factory.DragTextViewFactory;
import com.tf.dogwang.listener.OnAddWordsSuccessListener;
import com.tf.dogwang.listener.OnChangeBorderListener;
import com.tf.dogwang.util.DensityUtil;
import com.tf.dogwang.util.SaveImage;
import com.tf.dogwang.util.ShareImageUtil;
import com.tf.dogwang.widget.ColorPickerSeekBar;
import com.tf.dogwang.widget.CustomImageButton;
import com.tf.dogwang.widget.CustomProgressDialog;
import com.tf.dogwang.widget.DragedTextView;

import java.io.File;

import org.litepal.crud.DataSupport;

public class ColorAdvActivity extends BaseActivity implements View.OnClickListener {
    private String mImagePath;
    private ImageView mCurrentImage;
    private ImageView mBorderImage;
    private FrameLayout mPaintViewFramgeLayout;
    private CustomImageButton mAddWordsBtn;
    private CustomImageButton mAddBorderBtn;
    private Button mLeftBtn;
    private Button mRightBtn;
    private Button mCancelBtn;
    /**
     * Either FROM_TYPE_COLOR, the default when the extra is missing, or FROM_TYPE_MY; del() and
     * onCreate both branch on it.
     */
    private int mFromType;
    /**
     * Record passed in the intent; save and share overwrite its type, time and new path, and the
     * delete branch removes its row by id.
     */
    private Item mItem;
    /**
     * Created lazily by showBlankDialog and shared by the words and border dialogs; each show
     * replaces its content view.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_adv);
        mImagePath = getIntent().getStringExtra(ColorConstant.COLOR_INTENT_SELECTED_PATH);
        mItem = getIntent().getParcelableExtra(ColorConstant.COLOR_INTENT_SELECTED);
        mFromType = getIntent().getIntExtra(ColorConstant.FROM_TYPE, ColorConstant.FROM_TYPE_COLOR);
        mCurrentImage = (ImageView) findViewById(R.id.current_image);
        mBorderImage = (ImageView) findViewById(R.id.border);
        mPaintViewFramgeLayout = (FrameLayout) findViewById(R.id.paintview);
        mAddWordsBtn = (CustomImageButton) findViewById(R.id.addwords);
        mAddBorderBtn = (CustomImageButton) findViewById(R.id.addborder);
        mLeftBtn = (Button) findViewById(R.id.left_btn);
        mRightBtn = (Button) findViewById(R.id.right_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mAddWordsBtn.setOnClickListener(this);
        mAddBorderBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // Coming from the user's own list, the right button deletes instead of saving, so its
        // label changes to match the branch del() takes.
        if (mFromType == ColorConstant.FROM_TYPE_MY) {
            mRightBtn.setText(R.string.tips_del);
        }
        // The path arrives as a bare file path, so the file scheme prefix is added for the image
        // loader.
        ImageLoader.getInstance().displayImage(ColorConstant.FILE_SCHEME + mImagePath, mCurrentImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addborder:
                addBorderDialog();
                break;
            case R.id.addwords:
                addwordsDialog();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.left_btn:
                share();
                break;
            case R.id.right_btn:
                del();
                break;
        }
    }

    /**
     * For the color origin this saves a new composite. For the own-list origin it removes the
     * item's image file and database row, then returns the item in the result intent so the
     * calling list can drop it.
     */
    private void del() {
        if (mFromType == ColorConstant.FROM_TYPE_COLOR) {
            save();
        } else {
            String newPath = null;
            if (!TextUtils.isEmpty(mItem.getNewPath()) && (mItem.getNewPath().indexOf(ColorConstant.FILE_SCHEME) > -1 || mItem.getNewPath().indexOf("assets://") > -1)) {
                newPath = mItem.getNewPath().substring(ColorConstant.FILE_SCHEME.length(), mItem.getNewPath().length());
            } else {
                newPath = mItem.getNewPath();
            }
            File file = new File(newPath);
            // The row is deleted and the result is sent only if the file still exists. Otherwise
            // only an error toast shows and the activity stays open.
            if (file.exists()) {
                file.delete();
                DataSupport.delete(Item.class, mItem.getId());
                Toast.makeText(this, getString(R.string.del_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra(ColorConstant.DEL_RECORD, mItem);
                // ACTIVITY_REQUEST_DELETE_RECORD goes out as the result code, which
                // ColorMyActivity.onActivityResult checks before removing the item from its list.
                setResult(ColorConstant.ACTIVITY_REQUEST_DELETE_RECORD, intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.del_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Renders the frame layout to a bitmap and writes it as a PNG near the source image. On
     * success the Item is re-saved as one of the user's own records pointing at the new file.
     */
    private void save() {
        // Destroying the old cache before building forces a fresh snapshot, so edits made since
        // the last save or share are included.
        mPaintViewFramgeLayout.setDrawingCacheEnabled(true);
        mPaintViewFramgeLayout.destroyDrawingCache();
        mPaintViewFramgeLayout.buildDrawingCache();

        CustomProgressDialog.show(this, null, getString(R.string.savingimage));

        SaveImage saveImagetask = new SaveImage();
        // The target is the source's directory, a share_work subfolder and a millisecond timestamp
        // name, e.g. "/x/y/pic.png" yields "/x/y/" + "/share_work/" + millis + ".png".
        String srcPath = mImagePath.substring(0, mImagePath.lastIndexOf("/") + 1)
                + "/" + ColorConstant.SHAREWORK + "/" + System.currentTimeMillis() + ".png";
        saveImagetask.execute(mPaintViewFramgeLayout.getDrawingCache(), srcPath);
        saveImagetask.setOnSaveSuccessListener(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String filePath) {
                CustomProgressDialog.DismissDialog();
                // A null path from the task means the write failed; the item is left unchanged.
                if (filePath == null) {
                    Toast.makeText(ColorAdvActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                } else {
                    mItem.setModifyTime(System.currentTimeMillis());
                    // FROM_TYPE_MY is the type ColorMyActivity uses when it loads its list.
                    mItem.setType(ColorConstant.FROM_TYPE_MY);
                    mItem.setNewPath(filePath);
                    mItem.save();
                    Toast.makeText(ColorAdvActivity.this, getString(R.string.saveSuccess) + filePath, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes the same snapshot and does the same save as save(), then hands the written file to the
     * share helper, so sharing happens only after a successful write.
     */
    private void share() {
        mPaintViewFramgeLayout.setDrawingCacheEnabled(true);
        mPaintViewFramgeLayout.destroyDrawingCache();
        mPaintViewFramgeLayout.buildDrawingCache();

        CustomProgressDialog.show(this, null, getString(R.string.savingimage));

        SaveImage saveImagetask = new SaveImage();
        String srcPath = mImagePath.substring(0, mImagePath.lastIndexOf("/") + 1)
                + "/" + ColorConstant.SHAREWORK + "/" + System.currentTimeMillis() + ".png";
        saveImagetask.execute(mPaintViewFramgeLayout.getDrawingCache(), srcPath);
        saveImagetask.setOnSaveSuccessListener(new SaveImage.OnSaveFinishListener() {
            @Override
            public void onSaveFinish(String filePath) {
                CustomProgressDialog.DismissDialog();
                if (filePath == null) {
                    Toast.makeText(ColorAdvActivity.this, getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                } else {
                    mItem.setModifyTime(System.currentTimeMillis());
                    mItem.setType(ColorConstant.FROM_TYPE_MY);
                    mItem.setNewPath(filePath);
                    mItem.save();
                    Toast.makeText(ColorAdvActivity.this, getString(R.string.saveSuccess) + filePath, Toast.LENGTH_SHORT).show();
                    // Any scheme prefix is stripped so the share helper gets a plain path; a path
                    // without the prefix is passed through as is.
                    String newPath = null;
                    if (!TextUtils.isEmpty(filePath)) {
                        if (filePath.indexOf(ColorConstant.FILE_SCHEME) > -1) {
                            newPath = filePath.substring(ColorConstant.FILE_SCHEME.length(), filePath.length());
                        } else {

                            newPath = filePath;
                        }
                    } else {
                        newPath = filePath;
                    }
                    ShareImageUtil.getInstance(ColorAdvActivity.this).shareImg(newPath);
                }
            }
        });
    }

    /**
     * Border choice in the open border dialog: 1 for the first sample, any other value for the
     * second. It is reset to 1 each time the dialog opens.
     */
    private int drawableid;

    /**
     * Applies the chosen border as the overlay image's background and pads the overlay by the
     * border's edge widths.
     */
    private void addBorderDialog() {
        showAddBorderDialog(new OnChangeBorderListener() {
            @Override
            public void changeBorder(int resorce, int edgeTop, int edgeBottom, int edgeLeft, int edgeRight) {
                // A zero resource id leaves the overlay unchanged, but the frame is still asked to
                // lay out again.
                if (resorce != 0) {
                    mBorderImage.setBackgroundResource(resorce);
                    // setPadding takes left, top, right, bottom, while the listener delivers top,
                    // bottom, left, right, so the arguments are reordered here.
                    mBorderImage.setPadding(edgeLeft, edgeTop, edgeRight, edgeBottom);
                    mBorderImage.requestLayout();
                }
                mPaintViewFramgeLayout.requestLayout();
            }
        });
    }

    private void addwordsDialog() {
        showAddWordsDialog(new OnAddWordsSuccessListener() {
            @Override
            public void addWordsSuccess(DragedTextView iv) {
                // The new text view is added to the picture's parent view, so it is drawn over the
                // picture.
                if (mCurrentImage != null) {
                    ((ViewGroup) mCurrentImage.getParent()).addView(iv);
                }
            }
        });
    }

    /**
     * Builds the add-text panel. The radio buttons set the edit box's size from the factory's
     * preset sizes and the color seek bar sets its text color. The confirm button turns the typed
     * text, color and size into a draggable text view for the listener.
     */
    public void showAddWordsDialog(final OnAddWordsSuccessListener onAddWordsSuccessListener) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_addwords, null);
        final EditText editText = ((EditText) v.findViewById(R.id.addeditwords));
        RadioGroup group = (RadioGroup) v.findViewById(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.huge:
                        // The preview size is set in sp; the confirm step later reads it back with
                        // getTextSize(), which returns pixels.
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DragTextViewFactory.getInstance().HugeSize);
                        break;
                    case R.id.large:
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DragTextViewFactory.getInstance().BigTextSize);
                        break;
                    case R.id.middle:
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DragTextViewFactory.getInstance().MiddleTextSize);
                        break;
                    case R.id.small:
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, DragTextViewFactory.getInstance().SmallTextSize);
                        break;
                    default:
                        break;
                }
            }
        });
        ColorPickerSeekBar colorPickerSeekBar = (ColorPickerSeekBar) v.findViewById(R.id.seekcolorpicker);
        colorPickerSeekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                editText.setTextColor(color);
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is rejected with a toast and the dialog stays open;
                // otherwise the untrimmed text is used.
                if (!editText.getText().toString().trim().isEmpty()) {
                    mDialog.dismiss();
                    // The size passed on is the edit box's pixel size truncated to int, e.g. 20sp
                    // at a scale of 2.0 gives 40.
                    onAddWordsSuccessListener.addWordsSuccess(DragTextViewFactory.getInstance().createUserWordTextView(ColorAdvActivity.this, editText.getText().toString(), editText.getCurrentTextColor(), (int) editText.getTextSize()));
                } else {
                    Toast.makeText(ColorAdvActivity.this, getString(R.string.nowords), Toast.LENGTH_SHORT).show();
                }
            }
        };
        showBlankDialog(getString(R.string.addtext), getString(R.string.ch_cpv_select), clickListener, true, v);
    }

    /**
     * Shows the shared dialog with a title, the given content view below it and one button wired
     * to clickListener. The window is created once, but a new layout is inflated on every call, so
     * earlier content is dropped.
     */
    public void showBlankDialog(String msg, String button1Msg, View.OnClickListener clickListener, boolean cancelOnTouchOut, View contentView) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.MyDialogPop);
            // 0x000000 has an alpha of zero, so the window background is fully transparent.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            });
        }
        // cancelOnTouchOut is passed to setCancelable, which lets the back key dismiss the dialog.
        mDialog.setCancelable(cancelOnTouchOut);
        // 设置它的ContentView
        View view = View.inflate(this, R.layout.dialog_blank, null);
        mDialog.setContentView(view);

        TextView title = (TextView) view.findViewById(R.id.title);
        FrameLayout customcontent = (FrameLayout) view.findViewById(R.id.customcontent);

        if (title != null) {
            title.setText(msg);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        title.setPadding(0, DensityUtil.dip2px(this, 15f), 0, 0);
        // Each caller inflates contentView anew, so it has no parent yet when it is added here.
        customcontent.addView(contentView);
        Button button1 = (Button) view.findViewById(R.id.button1);
        button1.setText(button1Msg);
        button1.setOnClickListener(clickListener);
        mDialog.show();
    }

    /**
     * Lets the user pick one of two border samples, highlighting the selected one. On confirm it
     * reports the matching border drawable with its edge insets converted from dp to pixels.
     */
    public void showAddBorderDialog(final OnChangeBorderListener onChangeBorderListener) {
        View v = LayoutInflater.from(this).inflate(R.layout.view_addborder, null);
        final ImageView border1 = ((ImageView) v.findViewById(R.id.border1));
        final ImageView border2 = ((ImageView) v.findViewById(R.id.border2));
        drawableid = 1;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == border1.getId()) {
                    border1.setBackgroundResource(R.drawable.maincolor_border_bg);
                    drawableid = 1;
                    border2.setBackgroundResource(0);
                } else {
                    border2.setBackgroundResource(R.drawable.maincolor_border_bg);
                    drawableid = 2;
                    border1.setBackgroundResource(0);
                }
            }
        };
        border1.setOnClickListener(click);
        border2.setOnClickListener(click);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Border 1 uses 36dp top and bottom and 21dp left and right; border 2 uses 16dp on
                // every side. At density 2, border 1 pads 72px vertically and 42px horizontally.
                if (drawableid == 1) {
                    onChangeBorderListener.changeBorder(R.drawable.border1,
                            DensityUtil.dip2px(ColorAdvActivity.this, 36f), DensityUtil.dip2px(ColorAdvActivity.this, 36f),
                            DensityUtil.dip2px(ColorAdvActivity.this, 21f), DensityUtil.dip2px(ColorAdvActivity.this, 21f));
                } else {
                    onChangeBorderListener.changeBorder(R.drawable.border2,
                            DensityUtil.dip2px(ColorAdvActivity.this, 16f), DensityUtil.dip2px(ColorAdvActivity.this, 16f),
                            DensityUtil.dip2px(ColorAdvActivity.this, 16f), DensityUtil.dip2px(ColorAdvActivity.this, 16f));
                }
            }
        };
        showBlankDialog(getString(R.string.addborder), v, clickListener);

    }

    /**
     * Shortcut used by the border dialog: an OK button and a cancelable dialog.
     */
    public void showBlankDialog(String msg, View contentView, View.OnClickListener clickListener) {
        showBlankDialog(msg, getString(R.string.ok), clickListener, true, contentView);
    }
}
