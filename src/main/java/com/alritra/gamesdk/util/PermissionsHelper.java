/*
 * Checks Android runtime permissions and, when some are missing, either asks for them or sends the
 * user to the app's system settings. checkAndRequestPermissions collects the denied ones through
 * getDeniedPermissions. It uses the shared isFirstEnter flag to always request on its first
 * denial. On later denials it requests again only while every denied permission may show a
 * rationale; otherwise it shows a dialog that exits the process or opens the settings page. The
 * context must be an Activity, and request results return to that Activity's
 * onRequestPermissionsResult with the given code, not through this class.
 */
package com.alritra.gamesdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionsHelper {

    /**
     * Request code offered to callers; the methods here use only the code they are passed.
     */
    public final static int REQUEST_CODE_PERMISSIONS = 0x62;

    /**
     * Process-wide and shared by every caller. The first call that finds a denied permission
     * clears it, so later calls, even for other permissions, go through the rationale check.
     */
    public static boolean isFirstEnter = true;

    /**
     * 检查权限，未全部授权时发起申请或提示去设置中开启
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Context context, String[] permissions, String tips, int processRequestCode) {
        SDKLog.i("---checkAndRequestPermissions--");

        //request
        String[] deniedPermissions = getDeniedPermissions(context, permissions);

        SDKLog.i("deniedPermissions:" + deniedPermissions.length);

        // True comes back only when nothing is denied; false means a request or the settings
        // dialog was started. Below API 23 getDeniedPermissions finds nothing, so the method
        // returns true.
        if (deniedPermissions.length > 0) {//没有全部授权

            // 1. 是否是第一次进入游戏
            if (isFirstEnter) {
                isFirstEnter = false;
            } else {
                // 申请权限的时候，如果返回的是真，解释为什么申请这个权限
                // 如果返回的是假，说明用户已经拒绝了权限且不再询问！
                if (!shouldShowRequestPermissionRationale(context, deniedPermissions)) {
                    // Example: the first call requests CAMERA and the user denies it with don't
                    // ask again. The next call sees rationale false and shows this dialog, because
                    // the system would now reject a new request without asking.
                    showTipsDialog(context, tips);
                    return false;
                }
            }

            // The cast throws ClassCastException unless the context is an Activity; only the
            // denied subset is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(deniedPermissions, processRequestCode);
            } else {
                ActivityCompat.requestPermissions(((Activity) context), permissions, processRequestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查一组权限是否全部授权了
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, String[] permissions) {

        // An empty array, or any device below API 23, yields true.
        for (String per : permissions) {
            boolean granted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断app的target sdk version,如果大于等于23，用ActivityCompat.checkSelfPermission
                //否则，用PermissionChecker,PermissionChecker.checkSelfPermission
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    granted = (ActivityCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_GRANTED);
                } else {
                    // PermissionChecker also reports permissions turned off through app ops, which
                    // apps targeting below 23 would otherwise see as install-time grants. Any
                    // result other than PERMISSION_GRANTED counts as not granted.
                    granted = (PermissionChecker.checkSelfPermission(context, per) == PackageManager.PERMISSION_GRANTED);
                }
            }
            // Stops at the first permission that is not granted.
            if (!granted) return false;
        }
        return true;
    }

    /**
     * Keeps the order of the input array; below API 23 nothing is checked and an empty array comes
     * back.
     */
    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissionList = new ArrayList<>();
        for (String per : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 判断app的target sdk version,如果大于等于23，用ContextCompat.checkSelfPermission
                //否则，用PermissionChecker,PermissionChecker.checkSelfPermission
                //如果是拒绝授权的，则返回值是-1 授权通过返回值是0
                //所以未通过授权的权限名字
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(per);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, per) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissionList.add(per);
                    }
                }
            }
        }

        // Sized to the list so toArray fills this array rather than allocating a new one.
        String[] deniedPermissions = new String[deniedPermissionList.size()];
        deniedPermissionList.toArray(deniedPermissions);
        return deniedPermissions;
    }

    /**
     * 调用ActivityCompat.shouldShowRequestPermissionRationale方法，对于以下三种情况，将返回false：
     * <p>
     * 用户之前拒绝了此权限，并且勾选了“不再询问”的复选框
     * 设备管理策略禁止了此权限
     * 在Android 6.0版本以前，这个权限从未被请求过
     */
    private static boolean shouldShowRequestPermissionRationale(Context context, String... permissions) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Returns true only when every permission may show a rationale. A single false, e.g. one
        // set to don't ask again, makes the whole set false.
        for (String permission : permissions) {
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            SDKLog.i("rationale" + rationale + "permission:" + permission);
            if (!rationale) {
                return false;
            }
        }
        return true;
    }

    /**
     * Not cancelable, so back and outside taps do nothing and the user must choose. Cancel ends
     * the whole process with System.exit(0); confirm opens the settings page.
     */
    public static void showTipsDialog(final Context context, String tips) {

        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(tips)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                })
                .setPositiveButton("confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings(context);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 启动应用的设置
     */
    private static void startAppSettings(Context context) {
        // The package: URI selects this app's own details page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    /**
     * 启动一个Activity，intent为空时忽略
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        // Logs a fixed message on every call, before the null check.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }
}
