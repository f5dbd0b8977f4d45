/*
 * A borderless dialog shown during voice recording. Its mic icon follows the input volume, and its
 * tip either counts down near the limit or warns about cancelling. show resets the counters and
 * starts two timers, a one-second elapsed tick and a 200 ms volume tick. Their tasks post to a
 * Handler, so view changes run on the thread that built the dialog. On the 61st tick the timeout
 * listener is told and the dialog dismisses itself. dismiss stops both timers and drops pending
 * posts. A non-zero cancelState shows the release-to-cancel look and freezes the volume icon.
 */
package com.gardelia.qiaoliantong.ui.chat.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.AudioLevelMonitor;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordDialog extends Dialog {
    public interface RecordTimeoutListener {
        void onRecordTimeout();
    }

    RecordTimeoutListener timeoutListener;
    ImageView recordIcon;
    TextView recordTip;
    int cancelState;
    /**
     * Counts one-second ticks. The first tick fires with no delay, so the count becomes 1 right
     * after show.
     */
    int elapsedSeconds = 0;
    Timer timeTimer;
    Timer volumeTimer;
    /**
     * Handler() binds to the looper of the thread that constructs the dialog, which is where the
     * timer ticks are replayed.
     */
    Handler handler = new Handler();

    public VoiceRecordDialog(Context context, int theme) {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(R.layout.qlt_dialog_vocie_record_pop_view, null);
        recordIcon = contentView.findViewById(R.id.recordIv);
        recordTip = contentView.findViewById(R.id.recordTipTv);
        setContentView(contentView);

        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        setCancelState(0);
    }

    public int getCancelState() {
        return cancelState;
    }

    @Override
    public void show() {
        // Reset before the timers start, so the previous session's cancel state and count don't
        // carry over.
        cancelState = 0;
        elapsedSeconds = 0;
        updateTip();

        // Stops a timer left from an earlier show; two running tick sources would double the
        // count.
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer.cancel();
            timeTimer = null;
        }

        timeTimer = new Timer();
        timeTimer.schedule(createTimeTask(), 0, 1000);

        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        volumeTimer = new Timer();
        volumeTimer.schedule(createVolumeTask(), 0, 200);

        super.show();
    }

    @Override
    public void dismiss() {
        elapsedSeconds = 0;
        updateTip();

        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer.cancel();
            timeTimer = null;
        }

        if (volumeTimer != null) {
            volumeTimer.cancel();
            volumeTimer = null;
        }

        // Removes ticks already posted by timer threads but not yet run, so none updates the views
        // after dismissal.
        handler.removeCallbacksAndMessages(null);

        super.dismiss();
    }

    public void setTimeoutListener(RecordTimeoutListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    private TimerTask createTimeTask() {
        return new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        elapsedSeconds++;
                        // Example: ticks at 0 s, 1 s and onward make the 61st tick arrive about 60
                        // s after show. The dismiss call then resets the count to 0 before
                        // updateTip runs.
                        if (elapsedSeconds == 61) {
                            if (timeoutListener != null) {
                                timeoutListener.onRecordTimeout();
                            }
                            dismiss();
                        }

                        updateTip();
                    }
                });
            }
        };
    }

    private TimerTask createVolumeTask() {
        return new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (cancelState == 0) {
                            updateVolumeIcon();
                        }
                    }
                });
            }
        };
    }

    private void updateTip() {
        if (cancelState == 0) {
            recordTip.setBackgroundResource(android.R.color.transparent);
            // Example: at 55 elapsed ticks the tip shows 60 - 55 = 5 remaining; at 50 or fewer the
            // plain move-to-cancel hint is shown.
            if (elapsedSeconds > 50) {
                recordTip.setText(String.format(getContext().getString(R.string.record_remain_time_tip), 60 - elapsedSeconds));
            } else {
                recordTip.setText(R.string.voice_recording_move_cancel);
            }
        } else {
            recordIcon.setImageResource(R.drawable.release_cancel);
            recordTip.setBackgroundResource(R.drawable.chat_voice_text_bg);
            recordTip.setText(R.string.voice_recording_release_cancel);
        }
    }

    private void updateVolumeIcon() {
        // Volume divided by 4 picks the icon: 0 to 7 step1, 8 to 11 step2, 12 to 15 step3, 16 to
        // 19 step4, 20 and above step5.
        switch (AudioLevelMonitor.getInstance().getVolume() / 4) {
            case 0:
                recordIcon.setImageResource(R.drawable.mic_status_step1);
                break;
            case 1:
                recordIcon.setImageResource(R.drawable.mic_status_step1);
                break;
            case 2:
                recordIcon.setImageResource(R.drawable.mic_status_step2);
                break;
            case 3:
                recordIcon.setImageResource(R.drawable.mic_status_step3);
                break;
            case 4:
                recordIcon.setImageResource(R.drawable.mic_status_step4);
                break;
            case 5:
                recordIcon.setImageResource(R.drawable.mic_status_step5);
                break;
            default:
                recordIcon.setImageResource(R.drawable.mic_status_step5);
                break;
        }
    }

    /**
     * The tip changes at once. After a return to 0 the icon is replaced by the next volume tick
     * while the timer runs.
     */
    public void setCancelState(int cancelState) {
        this.cancelState = cancelState;
        updateTip();
    }

    /**
     * Drops queued posts and the handler itself, so it belongs after the dialog's last dismiss.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
