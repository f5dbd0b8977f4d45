/*
 * Uploads a compressed image to Qiniu storage in two steps. First, a command asks the server for
 * an upload token, sending the image's MD5, a random file name, a retry count and the byte size.
 * Then the shared UploadManager puts the bytes under the token's key. The caller's ResultCallback
 * receives the stored key on success, or a message and exception on failure. If no token comes
 * back but a key does, that key is reported as success and nothing is uploaded.
 */
package com.gardelia.qiaoliantong.cmd;

import android.content.Context;
import android.graphics.Bitmap;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.QiNiuUpToken;
import com.gardelia.qiaoliantong.utils.BitmapUtils;
import com.gardelia.qiaoliantong.utils.Md5Utils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 图片上传器
 */
public class ImageUploader {

    /**
     * A single UploadManager serves every instance. It is built once from AppConfig's Qiniu
     * configuration when the class loads.
     */
    private static UploadManager uploadManager = new UploadManager(AppConfig.qiniuConfiguration());

    private byte[] imageBytes;
    private Context context;
    private String fileKey;
    String imageHash;
    String fileName;
    /**
     * This value goes to the token request. The uploader has no retry loop of its own.
     */
    int retryCount = 5;
    long imageSize;

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    public ImageUploader(Context context, Bitmap bitmap) {
        this.context = context;
        // Compression happens here, so the hash, name and size all describe the compressed bytes
        // rather than the bitmap.
        this.imageBytes = BitmapUtils.compressToBytes(bitmap);
        this.imageHash = Md5Utils.md5(this.imageBytes);
        // Each instance draws a new random name, so two uploads of the same bitmap share a hash
        // but not a name.
        this.fileName = UUID.randomUUID().toString() + ".jpeg";
        this.imageSize = this.imageBytes.length;
    }

    // 上传图片
    public void uploadImage(final Callbacks.ResultCallback<String> callback) {
        // The command callback is adapted to the caller's ResultCallback. A command failure is
        // passed on with the FailureReason's message and exception.
        FetchQiniuUpTokenCmd fetchQiniuUpTokenCmd = new FetchQiniuUpTokenCmd(context, new CommandCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUpToken((QiNiuUpToken) response);
            }

            @Override
            public void onFailure(boolean isTimeout, FailureReason failureReason) {
                callback.onFailure(isTimeout, failureReason.getMessage(), failureReason.getException());
            }

            public void handleUpToken(QiNiuUpToken upToken) {
                // A non-blank token means an upload happens. The put is asynchronous, and its
                // completion handler reports the outcome.
                if (!StringUtils.isBlank(upToken.getUpToken())) {
                    if (ImageUploader.this.fileKey != null) {
                        getUploadManager().put(fileKey, upToken.getKey(), upToken.getUpToken(), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // On success, the key passed to the handler is reported, not the
                                // key from the token.
                                if (info.isOK()) {
                                    callback.onSuccess(key);
                                } else {
                                    callback.onFailure(false, info.error, new RuntimeException(info.error));
                                }
                            }
                        }, null);
                    } else {
                        // The bytes uploaded are the compressed ones prepared in the constructor.
                        getUploadManager().put(imageBytes, upToken.getKey(), upToken.getUpToken(), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    callback.onSuccess(key);
                                } else {
                                    callback.onFailure(false, info.error, new RuntimeException(info.error));
                                }
                            }
                        }, null);
                    }
                } else if (StringUtils.isBlank(upToken.getKey())) {
                    callback.onFailure(false, "QiNiuUpToken is null", new NullPointerException());
                } else {
                    // A blank token with a non-blank key is reported as success without any
                    // upload.
                    callback.onSuccess(upToken.getKey());
                }
            }

            @Override
            public void onCancel() {

            }
        }, null, imageHash, fileName, retryCount, imageSize);
        // The command is built with a null tag and with the hash, name, retry count and size fixed
        // in the constructor.
        fetchQiniuUpTokenCmd.enqueue();
    }
}
