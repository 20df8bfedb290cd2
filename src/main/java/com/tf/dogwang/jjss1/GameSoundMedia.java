package com.tf.dogwang.jjss1;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays raw sounds with one MediaPlayer per raw id and tells the caller when a sound has ended.
 */
public class GameSoundMedia {

    private Context mContext;
    private Map<Integer, MediaPlayer> mPlayers = new HashMap<>();

    public GameSoundMedia(Context context) {
        mContext = context;
    }

    /**
     * Plays the raw sound from its start. The event gets the raw id when the sound completes, or
     * MediaPlayer.MEDIA_ERROR_UNKNOWN when no player can be made or the player fails.
     */
    public void playInMediaPlayer(final int rawId, final GameSoundEvent event) {
        MediaPlayer player = mPlayers.get(rawId);
        if (player == null) {
            player = MediaPlayer.create(mContext, rawId);
            if (player == null) {
                if (event != null) {
                    event.onEvent(MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
                return;
            }
            mPlayers.put(rawId, player);
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (event != null) {
                    event.onEvent(rawId);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A failed player cannot be restarted; the next play makes a new one.
                mPlayers.remove(rawId);
                mp.release();
                if (event != null) {
                    event.onEvent(MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
                return true;
            }
        });
        player.seekTo(0);
        player.start();
    }

    /**
     * Stops and releases every player.
     */
    public void stopAll() {
        for (MediaPlayer player : mPlayers.values()) {
            player.stop();
            player.release();
        }
        mPlayers.clear();
    }

    public interface GameSoundEvent {
        void onEvent(int soundID);
    }
}
