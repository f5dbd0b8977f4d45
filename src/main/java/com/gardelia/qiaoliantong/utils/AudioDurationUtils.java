/*
 * Measures audio length by preparing a MediaPlayer on the file and reading its duration in
 * milliseconds, plus a variant rounded up to whole seconds for display.
 */
package com.gardelia.qiaoliantong.utils;

import android.media.MediaPlayer;
import android.util.Log;

public class AudioDurationUtils {

    private static final String TAG = "f";

    /**
     * 获取音频文件时长，以毫秒展现
     *
     * @param audioPath 音频文件path
     * @return 时长
     */
    public static int getAudioDuration(String audioPath) {
        Log.e(TAG,audioPath);
        MediaPlayer player = new MediaPlayer();
        int duration;
        try {
            player.reset();
            player.setDataSource(audioPath);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            // Any failure to open or prepare the file yields -1; the player is reset and released
            // in both outcomes.
            duration = -1;
            Log.e(TAG, e.getMessage(), e);
        }

        player.reset();
        player.release();
        return duration;
    }

    public static int getAudioDurationSeconds(String audioPath) {
        int duration = getAudioDuration(audioPath);
        // Durations up to 1500 ms, including the -1 failure value, return 1; longer ones round up,
        // e.g. 2300 ms gives 3.
        if (duration <= 1500) {
            return 1;
        }
        return (int) Math.ceil(duration * 1.0 / 1000);
    }
}
