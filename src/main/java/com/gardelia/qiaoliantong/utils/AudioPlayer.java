/*
 * Holds at most one MediaPlayer, shared through INSTANCE. play always calls stop first, so
 * starting a new file releases the old player and halts the previous icon's animation. The
 * completion listener and any failure while preparing also go through stop, which clears both the
 * player and the icon.
 */
package com.gardelia.qiaoliantong.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Plays one voice file at a time; the icon's animation is stopped when playback ends.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private String currentPath;
    private ImageView icon;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        // After completion the player is nulled, so this reports false rather than asking a
        // released player.
        return player != null && player.isPlaying();
    }

    public String getCurrentPath() {
        // stop does not clear currentPath, so it still names the last file after playback ends.
        return currentPath;
    }

    public void play(String path, boolean looping, ImageView icon) {
        stop();
        currentPath = path;
        this.icon = icon;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // With looping set, MediaPlayer does not fire completion, so playback runs
                    // until stop is called.
                    stop();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            icon = null;
        }
    }
}
