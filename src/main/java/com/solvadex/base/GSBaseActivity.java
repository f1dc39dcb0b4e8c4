/*
 * Base activity that registers itself with ActivityCollector in onCreate and hands itself back
 * through finishActivity in onDestroy. It keeps a self reference and a Handler for subclasses. It
 * wraps StatusBarUtil for status bar colour and tracks task switches: each return to the
 * foreground sets hasSwitchToForeground and calls the abstract checkUpdate. Runtime permission
 * results are routed through EasyPermissions back to this activity's onPermissionsGranted and
 * onPermissionsDenied.
 */
package com.solvadex.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.solvadex.R;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.StatusBarUtil;
import com.solvadex.utils.ViewUtil;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity 基类
 */
public abstract class GSBaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 当前tag
     */
    protected String TAG = this.getClass().getSimpleName();
    protected GSBaseActivity mContext;

    /**
     * Created in onCreate with no looper argument, so it posts to the thread that ran onCreate,
     * the main thread.
     */
    protected Handler mHandler;

    /**
     * 主布局
     */
    protected View mContentView;


    /**
     * 是否切换任务 过
     */
    protected boolean hasSwitchToForeground = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are null until this onCreate runs, so subclasses must call super.onCreate before
        // using mContext or mHandler.
        mContext = this;
        mHandler = new Handler();
        // The counterpart of finishActivity in onDestroy.
        ActivityCollector.getInstance().addActivity(this);
    }


    /**
     * 使用主题色设置状态栏
     */
    protected void setStatusBar() {
        // Uses the colorPrimary colour resource.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary));
    }

    protected void setStatusBar(@ColorInt int statusColor) {
        StatusBarUtil.setColor(this, statusColor);
    }

    /**
     * 单独设置状态栏的背景色及透明度
     *
     * @param statusColor    状态栏颜色
     * @param statusBarAlpha 透明度
     */
    protected void setStatusBar(@ColorInt int statusColor, @IntRange(from = 0, to = 255) int statusBarAlpha) {
        // Alpha must be 0 to 255, as the annotation states, and goes to the swipe-back variant of
        // StatusBarUtil.
        StatusBarUtil.setColorForSwipeBack(this, statusColor, statusBarAlpha);
    }


    /**
     * 将最上层View的高度设置为状态栏高度
     *
     * @param topView 最上层View
     */
    protected void adjustStatusBarMargin(View topView) {
        // Acts only on API 19 and later; topView must already have LayoutParams, because
        // getLayoutParams is used without a null check before its height is set to the status bar
        // height.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = ViewUtil.getStatusBarHeight();
            topView.setLayoutParams(layoutParams);
        }
    }

    public String getPageName() {
        return TAG;
    }

    public String getPageId() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public Handler getHandler() {
        return mHandler;
    }


    /**
     * 被踢掉
     *
     * @param message
     */
    public abstract void kickOut(String message);


    /**
     * 从后台切换到前台
     */
    public void onTaskSwitchToForeground() {
        LogUtil.i("task 应用从后台切换到前台");
        // Set before checkUpdate runs, so a subclass that reads hasSwitchToForeground inside it
        // sees true; onTaskSwitchToBackground resets it.
        hasSwitchToForeground = true;
        checkUpdate();
    }


    /**
     * 检查更新
     */
    abstract protected void checkUpdate();

    /**
     * 从前台切换到后台
     */
    public void onTaskSwitchToBackground() {
        LogUtil.i("task + 应用从前台切换到后台");
        hasSwitchToForeground = false;
    }

    //region 权限申请

    /**
     * 判断是否有权限
     *
     * @param perms
     */
    protected boolean hasPermissions(String... perms) {
        // A null or empty list counts as granted; below API 23 permissions are granted at install,
        // so true is returned without asking EasyPermissions.
        if (perms == null || perms.length <= 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return EasyPermissions.hasPermissions(this, perms);
        }
        return true;
    }

    /**
     * 需要请求权限时调用的方法
     *
     * @param mRationale
     * @param requestCode
     * @param perms
     */
    protected void requestPermissions(String mRationale, int requestCode, String... perms) {
        // Nothing is requested for a null or empty list, so no permission callback follows.
        if (perms == null || perms.length == 0) {
            return;
        }
        EasyPermissions.requestPermissions(this, mRationale, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the results and calls this activity's onPermissionsGranted or
        // onPermissionsDenied, because this is passed as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty defaults; subclasses override them to act on the outcome for a given requestCode.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
    //endregion

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, as the counterpart of addActivity in onCreate.
        ActivityCollector.getInstance().finishActivity(this);
        super.onDestroy();
    }

}
