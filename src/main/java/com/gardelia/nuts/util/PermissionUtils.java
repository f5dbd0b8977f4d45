/*
 * Checks, requests and sorts the results of Android runtime permissions. requestPermissions first
 * shows a rationale dialog when the system says any requested permission needs one, and requests
 * only after the user confirms. onRequestPermissionsResult splits the results into granted and
 * denied lists for a PermissionCallback. One static RationaleCallback, shared by all callers,
 * hears the dialog's cancel and go-to-settings choices.
 */
package com.gardelia.nuts.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gardelia.nuts.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查、申请与结果分发
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public interface RationaleCallback {
        void onCancel();

        void onOpenSettings();
    }

    /**
     * Static and process-wide: the last setter wins, and the reference stays held until it is
     * replaced.
     */
    private static RationaleCallback rationaleCallback;

    public static void setRationaleCallback(RationaleCallback callback) {
        rationaleCallback = callback;
    }

    /**
     * True only when every permission is granted; with no permissions passed it returns true.
     */
    public static boolean checkPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 需要说明时先弹出说明框,确认后再申请;否则直接申请
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        for (String perm : perms) {
            // One permission that needs a rationale is enough to show the dialog for the whole
            // set, and its OK button then requests all of them.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                showRationale(activity, rationale, true, requestCode, perms);
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * 被拒绝且系统不再弹出申请框(勾选了不再询问)
     */
    public static boolean isPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            // A permission counts only when it is denied and the system would show no rationale.
            // Before the first request, that check is also true for ungranted permissions, so the
            // result means a permanent denial only after a request has been refused.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so the two arrays must line up.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Granted is reported before denied, and with a mix both callbacks run: camera granted and
        // storage denied gives onPermissionsGranted with camera, then onPermissionsDenied with
        // storage.
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * 权限说明框。request 为 true 时确认后重新申请,为 false 时确认后转到设置页(RationaleCallback.onOpenSettings)
     */
    public static void showRationale(final Activity activity, String rationale, final boolean request, final int requestCode, final String... perms) {
        new AlertDialog.Builder(activity)
                .setTitle(AppResources.StringRes2.nuts_request_permission)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With request true, OK repeats the system request; with false, it hands
                        // off to the settings callback and does nothing if none is set.
                        if (request) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        } else if (rationaleCallback != null) {
                            rationaleCallback.onOpenSettings();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only notifies the callback; no request is made.
                        if (rationaleCallback != null) {
                            rationaleCallback.onCancel();
                        }
                    }
                })
                .show();
    }
}
