/*
 * Wraps one shared MediaRecorder that writes microphone audio as AMR narrowband to a path the
 * caller gives. startRecord replaces any recording in progress, stopRecord finalizes and releases
 * it, and isRecording only asks whether a recorder is held; getVolume is polled in between. The
 * last path stays in filePath after stopping, so the finished file can still be located.
 */
package com.gardelia.qiaoliantong.utils;

import android.media.MediaRecorder;

/**
 * Records the voice of a voice message to a file and reports the input level while recording.
 */
public class AudioLevelMonitor {
    private static final AudioLevelMonitor INSTANCE = new AudioLevelMonitor();

    private MediaRecorder recorder;
    private String filePath;

    public static AudioLevelMonitor getInstance() {
        return INSTANCE;
    }

    public boolean startRecord(String path) {
        // A second start first finalizes the earlier recording, then builds a fresh recorder.
        if (recorder != null) {
            stopRecord();
        }
        filePath = path;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
            // Releasing and clearing the recorder on failure keeps isRecording false.
            recorder.release();
            recorder = null;
            return false;
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public boolean stopRecord() {
        if (recorder == null) {
            return false;
        }
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            LogUtils.error(e.getMessage(), e);
            return false;
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Input level from 0 to 23 since the last call.
     */
    public int getVolume() {
        // An amplitude of 16384 gives 16384 * 24 / 32768 = 12.
        return recorder == null ? 0 : recorder.getMaxAmplitude() * 24 / 32768;
    }
}
