package com.tf.dogwang.jjss1;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sound effects on a SoundPool, loaded from raw resources and played by the caller's key.
 */
public class GameSoundPool {

    private Context mContext;
    private SoundPool mSoundPool;
    private Map<Integer, Integer> mSoundIds = new HashMap<>();

    public GameSoundPool(Context context) {
        mContext = context;
        mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
    }

    public void loadSfx(int rawId, int key) {
        mSoundIds.put(key, mSoundPool.load(mContext, rawId, 1));
    }

    /**
     * Plays the sound loaded under key; an unknown key plays nothing.
     */
    public void play(int key, int loop) {
        Integer soundId = mSoundIds.get(key);
        if (soundId != null) {
            mSoundPool.play(soundId, 1f, 1f, 0, loop, 1f);
        }
    }
}
