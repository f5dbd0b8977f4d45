// Stand-in for okhttputils' FileCallBack (no registry here serves the library): writes the
// response body to destDir/fileName and reports progress (0..1), errors and the file on the main
// thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class FileCallBack {
    private final String destDir;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    public void onBefore(Request request) {
    }

    public abstract void inProgress(float progress);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File response);

    public File saveFile(Response response) throws IOException {
        long total = response.body().contentLength();
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        InputStream in = response.body().byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // Progress is posted only when the body's length is known, so a body of unknown
                // length gives no inProgress calls; okhttputils posts progress for every chunk it
                // reads, whatever the length.
                if (total > 0) {
                    final float progress = sum * 1.0f / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    public void sendError(final Call call, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    public void sendResponse(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(file);
            }
        });
    }
}
