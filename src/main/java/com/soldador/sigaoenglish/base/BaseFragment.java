/*
 * Abstract fragment base that opens the userInfo SharedPreferences and runs Android's
 * runtime-permission flow with callbacks. requestPermissions either posts the allow callback at
 * once or stores both callbacks under the request code and asks the system;
 * onRequestPermissionsResult looks them up again by that code. Every callback is posted to
 * GSApplication's main-looper Handler instead of running inline.
 */
package com.soldador.sigaoenglish.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.soldador.sigaoenglish.application.GSApplication;
import com.nordetec.base.GSTeacherFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends GSTeacherFragment {

    protected SharedPreferences userInfo;
    /**
     * Callbacks keyed by request code; a second request with the same code replaces the earlier
     * pair, and entries stay in the maps after the result arrives.
     */
    private Map<Integer, Runnable> allowRunnables = new HashMap<>();
    private Map<Integer, Runnable> denyRunnables = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and reads mContext, so mContext must already be set when
        // onCreate is called.
        userInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public synchronized void kickOut() {

    }

    /**
     * 请求权限
     *
     * @param permission
     */
    public void requestPermission(final int requestCode, String permission, Runnable allowRunnable, Runnable denyRunnable) {
        requestPermissions(requestCode, new String[]{permission}, allowRunnable, denyRunnable);
    }

    /**
     * 申请权限
     *
     * @param requestCode    请求码
     * @param permission     权限数组
     * @param allowRunnable  允许权限做的操作
     * @param denyRunnable   拒绝权限做的操作
     */
    public void requestPermissions(final int requestCode, String[] permission, Runnable allowRunnable, Runnable denyRunnable) {
        // Below Android M permissions are granted at install time, so allow is posted and nothing
        // is stored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            GSApplication.getHandler().post(allowRunnable);
            return;
        }
        // All already granted: allow is posted and the maps are left untouched.
        if (checkPermissions(permission)) {
            GSApplication.getHandler().post(allowRunnable);
        } else {
            allowRunnables.put(requestCode, allowRunnable);
            denyRunnables.put(requestCode, denyRunnable);
            requestPermissions(permission, requestCode);
        }
    }

    /**
     * 检查权限数组是否有一个权限未同意
     * @param permissions
     * @return
     */
    public boolean checkPermissions(String[] permissions) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Stops at the first permission not granted; an empty array yields true.
            for (String s : permissions) {
                if (!checkPermission(s)) {
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * 检查权限是否同意
     * @param permission
     * @return
     */
    public boolean checkPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides: with CAMERA granted and RECORD_AUDIO denied the allow
        // callback runs, and an empty grantResults array runs deny.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Runnable runnable = allowRunnables.get(requestCode);
            if (runnable != null) {
                GSApplication.getHandler().post(runnable);
            }
        } else {
            // User refused to grant permission.
            Runnable runnable = denyRunnables.get(requestCode);
            if (runnable != null) {
                GSApplication.getHandler().post(runnable);
            }
        }
    }
}
