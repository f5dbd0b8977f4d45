/*
 * Shows the local file cache size as its summary and, after the user confirms the dialog, clears
 * that cache on the worker pool. During a clear, a BaseActivity host shows a progress bar.
 * Afterwards the size is recomputed so the summary updates. The size is first computed when the
 * preference is constructed.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.async.ThreadPools;
import com.gardelia.qiaoliantong.bll.entitymanager.FileCacheManager;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;

public class ClearCachePreference extends AlertDialogPreference {

    /**
     * Holds the last clear task, so a confirm while one is still running does not start another.
     */
    private AsyncTask clearTask;

    public ClearCachePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public ClearCachePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public ClearCachePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ClearCachePreference(Context context) {
        super(context);

        init();
    }

    private void init() {
        calculateCacheSize();

        setupEmpty();
    }

    @Override
    protected void onDialogConfirmed(Fragment fragment) {
        // A second confirm during a running clear is ignored; once the task has finished, a new
        // one can start.
        if (clearTask == null || clearTask.getStatus() != AsyncTask.Status.RUNNING) {
            clearTask = new ClearCacheTask(fragment)
                    .executeOnExecutor(ThreadPools.getWorkerPool());
        }
    }

    private void calculateCacheSize() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                try {
                    return FileCacheManager.getLocalFileCacheSize();
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }

                // On failure the error is logged and the size is reported as 0, which shows as
                // "0M".
                return 0L;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);

                // Converts bytes to megabytes and prints whole values without a decimal. For
                // example, 3145728 gives "3M" and 1572864 gives "1.5M".
                float fSize = (float) aLong / (1024 * 1024);
                long iSize = (long) fSize;
                String strSize = fSize == iSize ? String.format("%dM", iSize) : String.format("%.1fM", fSize);

                setSummary(strSize);
            }
        }.executeOnExecutor(ThreadPools.getWorkerPool());
    }

    private void setupEmpty() {

    }

    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        private Activity activity;

        public ClearCacheTask(Fragment fragment) {
            this.activity = fragment.getActivity();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearInBackground(params);
            return null;
        }

        protected Void clearInBackground(Void[] params) {
            FileCacheManager.clearLocalFileCache();

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Any other host gets no progress indicator, but the clear still runs.
            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).startProgressBar(R.string.wait_for_moment);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onClearFinished(aVoid);
        }

        protected void onClearFinished(Void aVoid) {
            super.onPostExecute(aVoid);

            if(activity instanceof BaseActivity) {
                ((BaseActivity) activity).closeProgressBar();
            }

            // Recomputing here, on the main thread after the clear, refreshes the summary with the
            // new size.
            calculateCacheSize();
        }
    }

}
