/*
 * Shared base for the app's screens: each instance registers with ColorApplication on create and
 * unregisters on destroy. It owns a GameSoundMedia for sound playback and stops it on destroy. It
 * also lazily provides a SharedPreferencesUtil, storage folders under the external cache
 * directory, and a ColorConfig that is loaded or created once per instance.
 */
package com.tf.dogwang;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.tf.dogwang.bean.ColorConfig;
import com.tf.dogwang.db.ColorConfigManager;
import com.tf.dogwang.jjss1.GameSoundMedia;
import com.tf.dogwang.jjss1.SharedPreferencesUtil;

import java.io.File;

public class BaseActivity extends com.cc.common.ui.BaseActivity {
    private GameSoundMedia mBgMedia;
    private SharedPreferencesUtil spUtil;
    public String ASSETS_COLOR_DEFAULT_DIR = "color/default";
    private ColorConfig mColorConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorApplication.getInstance().doForCreate(this);
        mBgMedia = new GameSoundMedia(this);
        spUtil = new SharedPreferencesUtil(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ColorApplication.getInstance().doForFinish(this);
        mBgMedia.stopAll();

    }

    /**
     * Calls the superclass finish directly, so a finish override in a subclass is not run.
     */
    public final void clear() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    public void playSound(int id, GameSoundMedia.GameSoundEvent event) {
        // When the player is missing it is only recreated and nothing is played; a given event
        // receives MEDIA_ERROR_UNKNOWN so the caller still hears back.
        if (mBgMedia == null) {
            mBgMedia = new GameSoundMedia(this);
            if ( event !=null) {
                event.onEvent(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        } else {
            mBgMedia.playInMediaPlayer(id, event);
        }

    }
    public SharedPreferencesUtil getSpUtil() {
        if (spUtil == null) {
            spUtil = new SharedPreferencesUtil(this);
        }
        return spUtil;
    }

    public File getColorRootFile() {
        return getAlbumStorageDir(ASSETS_COLOR_DEFAULT_DIR);
    }

    public File getColorNewFile() {
        return getAlbumStorageDir("color/new");
    }

    public File getAlbumStorageDir(String albumName) {
        // Directory under the app's external cache directory.
        File file = new File(ColorApplication.getInstance().getExternalCacheDir().getAbsolutePath(),
                albumName);
        // mkdirs also returns false when the folder already exists, so this log can appear on
        // every call after the first. The File is returned either way, for example <external
        // cache>/color/new for getColorNewFile.
        if (!file.mkdirs()) {
            Log.e("aaa", "Directory not created");
        }
        return file;
    }
    public ColorConfig getColorConfig() {
        if (mColorConfig == null) {
            ColorConfigManager colorDao = new ColorConfigManager(this);
            mColorConfig = colorDao.getColorConfig();
            // With no stored config, a default with both select types set to
            // COLOR_SELECT_LIST_TYPE_0 is saved so that later loads find it.
            if (mColorConfig == null) {
                mColorConfig = new ColorConfig();
                mColorConfig.setColorSelectType(ColorConstant.COLOR_SELECT_LIST_TYPE_0);
                mColorConfig.setMySelectType(ColorConstant.COLOR_SELECT_LIST_TYPE_0);
                mColorConfig.save();
            }
        }
        return mColorConfig;
    }
}
