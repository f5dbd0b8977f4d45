/*
 * Snaps a seek bar to one of four font levels and marks the matching label as selected. The
 * constructor hooks the bar's release event. setup supplies the context and the four labels in
 * small-to-supersize order, then applies the stored level, and each later release applies the
 * level again. Every application saves the snapped position under the preference key and reports
 * it to the listener, so setup must run before the user can release the bar.
 */
package com.gardelia.qiaoliantong.ui.common.dialog;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class FontSizeDialog {
    private SeekBar seekBar;
    private Context context;
    private OnFontSizeChangeListener listener;

    private List<TextView> fontLabels = new ArrayList<>();

    private FontSizeDialog() {
    }

    FontSizeDialog(SeekBar seekBar, OnFontSizeChangeListener listener) {
        this.seekBar = seekBar;
        this.listener = listener;
        bindSeekBar();
    }

    void setup(Context context,TextView mTvFontSmall, TextView mTvFontMedium, TextView mTvFontBig, TextView mTvFontSupersize) {
        this.context = context;
        fontLabels.add(mTvFontSmall);
        fontLabels.add(mTvFontMedium);
        fontLabels.add(mTvFontBig);
        fontLabels.add(mTvFontSupersize);
        // With no stored value the default 62 falls in the third band, which selects the big
        // label.
        int progress = PreferenceUtils.getInt(context,"progress_value",62);
        applyFontLevel(progress);
    }

    /**
     * Maps a raw position to a band. For example, 40 is above 32 and at most 47, so x becomes 1
     * and the bar jumps to 32; 70 gives x 2 at 62.
     */
    private void applyFontLevel(int progress) {
        int x = 0;
        if (progress <= 16) {
            x = 0;
            seekBar.setProgress(0);
        } else if ((progress > 16 && progress <= 32) || (progress > 32 && progress <= 47)) {
            x = 1;
            seekBar.setProgress(32);
        } else if ((progress > 47 && progress <= 62) || (progress > 62 && progress <= 81)) {
            x = 2;
            seekBar.setProgress(62);
        } else if (progress > 81) {
            x = 3;
            seekBar.setProgress(99);
        }

        LogUtils.debug(seekBar.getProgress() + "    <<<<<<<<------>>>>>>>>    " + x);

        for (int i = 0; i < fontLabels.size(); i++) {
            if (i == x) {
                fontLabels.get(i).setSelected(true);
            } else {
                fontLabels.get(i).setSelected(false);
            }
        }
        PreferenceUtils.putInt(context,"progress_value",seekBar.getProgress());
        listener.onFontLevelSelected(seekBar.getProgress());
    }

    private void bindSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyFontLevel(seekBar.getProgress());
            }
        });
    }

    public interface OnFontSizeChangeListener {
        void onFontLevelSelected(int progress);
    }
}
