/*
 * Switches playback routing between earpiece and speakerphone. The static savedVolume carries the
 * voice-call volume captured by enterCallAudioMode over to restoreSpeakerphone.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouteUtils {
    /**
     * -1 means no volume has been captured yet, and restoreSpeakerphone then leaves the volume
     * untouched; each enterCallAudioMode call overwrites it.
     */
    public static int savedVolume = -1;

    public static void enterCallAudioMode(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // The volume is captured before any change. When the speaker was on, it is switched
            // off and the voice-call stream is raised to its maximum.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the try block even if it threw, so the mode is MODE_NORMAL when the method
        // returns.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public static void restoreSpeakerphone(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Acts only while the speaker is off: it turns the speaker back on and reapplies the
            // saved volume if one was captured.
            if (audioManager != null && !audioManager.isSpeakerphoneOn()){
                audioManager.setSpeakerphoneOn(true);
                if (savedVolume != -1) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
