/*
 * Serves as the game's start menu. onCreate wires every button to the shared onClick, shows the
 * sound icon that matches the stored sound setting, and raises a counter kept under
 * Constants.MARK. A click opens another screen, toggles the sound setting or opens a share
 * chooser. All settings go through one SharedPreferencesUtil made in onCreate, so the OPEN_SOUND
 * value saved here is the one the puzzle screen reads before it plays sounds. The back key moves
 * to com.tf.dogwang.MainActivity instead of simply closing, and onCreateDialog builds a yes/no
 * exit prompt.
 */
package com.tf.dogwang.jjss1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cc.common.ui.BaseActivity;
import com.tf.dogwang.AboutActivity;
import com.tf.dogwang.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_start;
    private Button btn_photo;
    private Button btn_more;
    private Button btn_share;
    private Button btn_about;
    private Button btn_sound;
    private Button btn_wallpaper;
    private Button btn_draw;
    private List<String> marks = new ArrayList<>();

    /**
     * Wraps the preference file named "puzzle". It must be built before the sound icon and counter
     * steps below read from it.
     */
    private SharedPreferencesUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_load);
        spUtil = new SharedPreferencesUtil(this);
        btn_start = findViewById(R.id.btn_start);
        btn_photo = findViewById(R.id.btn_photo);
        btn_more = findViewById(R.id.btn_more);
        btn_share = findViewById(R.id.btn_share);
        btn_about = findViewById(R.id.btn_about);
        btn_sound = findViewById(R.id.btn_sound);
        btn_wallpaper = findViewById(R.id.btn_wallpaper);
        btn_draw = findViewById(R.id.btn_draw);
        btn_start.setOnClickListener(this);
        btn_photo.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_sound.setOnClickListener(this);
        btn_wallpaper.setOnClickListener(this);
        btn_draw.setOnClickListener(this);

        ImageView bgImageView = findViewById(R.id.bg_imageview);
        bgImageView.setImageResource(R.drawable.splash_empty);

        // The icon follows the stored state, so it matches what changeSound last saved. Any stored
        // value other than Constants.OPEN shows the off icon.
        if (spUtil.getInt(Constants.OPEN_SOUND) == Constants.OPEN) {
            btn_sound.setBackgroundResource(R.drawable.puzzle_settings_icon_sound_on);
        } else {
            btn_sound.setBackgroundResource(R.drawable.puzzle_settings_icon_sound_off);
        }

        marks.add("1");
        marks.add("3");
        marks.add("10");
        marks.add("15");
        marks.add("20");
        marks.add("30");
        marks.add("40");

        // The counter is kept as a string and grows by one on each onCreate. A stored "4" becomes
        // "5", and a missing key, read back as "", starts it at "1". A stored value that is not a
        // whole number would make parseInt throw.
        if (spUtil.get(Constants.MARK) != "") {
            int current = Integer.parseInt(spUtil.get(Constants.MARK)) + 1;
            Map<String, String> maps = new HashMap<>();
            maps.put(Constants.MARK, "" + current);
            spUtil.add(maps);
        } else {
            Map<String, String> maps = new HashMap<>();
            maps.put(Constants.MARK, "1");
            spUtil.add(maps);
        }

    }

    public void createShortCut() {
    }

    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onClick(View v) {
        // btn_draw and btn_start open two different classes named MainActivity: the first is in
        // com.tf.dogwang, the second is the puzzle screen in this package. btn_more, and any id
        // with no case here, does nothing.
        switch (v.getId()) {
            case R.id.btn_draw:
                startActivity(new Intent(this, com.tf.dogwang.MainActivity.class));
                break;
            case R.id.btn_start:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_photo:
                startActivity(new Intent(this, ImageGridViewActivity.class));
                break;
            case R.id.btn_more:

                break;
            case R.id.btn_sound:
                changeSound();
                break;
            case R.id.btn_share:
                shareTo();
                break;
            case R.id.btn_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * 声音按钮
     */
    private void changeSound() {

        // Flips between the two states. OPEN becomes CLOSE, and any other value, including the 0
        // that getInt returns when nothing is stored, becomes OPEN. The icon and toast change
        // first, and the new state is saved last with a synchronous commit.
        int soundState = spUtil.getInt(Constants.OPEN_SOUND);
        int newState = soundState;

        if (soundState == Constants.OPEN) {
            btn_sound.setBackgroundResource(R.drawable.puzzle_settings_icon_sound_off);
            newState = Constants.CLOSE;
            Toast.makeText(LoadActivity.this, getString(R.string.sound_off), Toast.LENGTH_SHORT).show();

        } else {
            newState = Constants.OPEN;
            btn_sound.setBackgroundResource(R.drawable.puzzle_settings_icon_sound_on);
            Toast.makeText(LoadActivity.this, getString(R.string.sound_on), Toast.LENGTH_SHORT).show();
        }

        spUtil.addInt(Constants.OPEN_SOUND, newState);
    }

    /**
     * 分享按钮
     */
    private void shareTo() {
        // Sends plain text through the system share chooser. The body is the share_content format
        // string filled with the app name and this package name, and the chooser title is this
        // activity's title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, getString(R.string.app_name), getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds an exit confirmation: yes dismisses the dialog and finishes this activity, no
        // only dismisses it. The id argument is never checked, so every id gets the same dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit));
        builder.setTitle(getString(R.string.tips));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoadActivity.this.finish();
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    // 后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and returns true, so the default back handling never runs; it opens
        // com.tf.dogwang.MainActivity and finishes this screen. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, com.tf.dogwang.MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
