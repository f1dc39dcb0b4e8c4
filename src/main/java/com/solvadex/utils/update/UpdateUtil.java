/*
 * Checks a server for a newer app build or newer h5 and rn resource bundles, then either offers a
 * native update (dialog, APK download, install) or downloads the resource zips and hands them to
 * UpdateFileUtil. A single shared instance is set up by chaining inject, register and optionally
 * setListener before startCheckUpdate sends the check request. checkWebResource separately copies
 * the bundled assets on a background thread when no local h5 or rn record exists. mUpdateStatus is
 * the shared state that blocks overlapping checks, and every finishing path sets it back to
 * UN_CHECKING. Listener results from worker or download threads are posted through mHandler.
 */
package com.solvadex.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvadex.R;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.bean.WebResourceInfoBean;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.FileDownloadCallback;
import com.solvadex.net.callback.GSHttpResponse;
import com.solvadex.net.callback.GSJsonCallback;
import com.solvadex.utils.DateUtil;
import com.solvadex.utils.SharedPreferenceUtil;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.date.DATE_PATTERN;
import com.solvadex.utils.dialog.AbsAdapter;
import com.solvadex.utils.dialog.DialogUtil;
import com.solvadex.utils.update.bean.UpdateBody;
import com.solvadex.utils.update.bean.UpdateEventBean;
import com.solvadex.utils.update.bean.UpdateType;
import com.solvadex.utils.update.status.UpdateStatus;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds context, listener, registration ids, status and download bookkeeping across calls, so
 * inject must run before any dialog, download or install path that uses mContext.
 */
public class UpdateUtil {
    /**
     * Created lazily by getInstance and then reused by every chained setter.
     */
    private static UpdateUtil mUpdateUtil = null;
    /**
     * Set from app.isForceUpdate in startUpdateNA; createDialog hides the close icon when it is
     * true, and reDownLoadApk reads it later to decide whether a cancel button is added.
     */
    private boolean isForceUpdate;
    /**
     * Time the user last closed the update dialog, as a YYYY_MM_DD_HH_MM_SS string; isShouldUpdate
     * loads it from SharedPreferences only while this is empty.
     */
    private String lastShowTime;

    /**
     * Request code for startActivityForResult when the package installer is launched, so the
     * calling activity can recognize that result.
     */
    public static final int INSTALL_PAGE_CODE = 0xAB;
    /**
     * Body of the latest successful version check; each response replaces it.
     */
    private UpdateBody mUpdateBody;
    /**
     * Bound to the looper of the thread that loads this class; listener callbacks and the retry
     * dialog are posted here instead of running on worker or download threads.
     */
    private final static Handler mHandler = new Handler(Looper.myLooper());
    private Context mContext;
    /**
     * Cleared by inject, so setListener has to be called after inject to take effect.
     */
    private IResUpdateListener mIUpdateListener;
    //记录更新状态：-1未注册，1已注册/空闲，2检查中，3显示原生更新弹框，4下载中
    private volatile int mUpdateStatus = UpdateStatus.UN_PRE;
    private String mAppId = "";
    private String mSerialNumber = "";
    /**
     * Used as the prefix of the FileProvider authority in installApk; if it is empty, no installer
     * is launched on Android N and above.
     */
    private String mApplicationId = "";
    /**
     * APK name built in startCheckUpdate; downloadApk uses it both to save the download and to
     * find an earlier one. The resource-download overload has a parameter with the same name that
     * hides this field.
     */
    private String fileName = "";
    /**
     * Resource downloads still pending. Each one started adds 1 and each callback subtracts 1. If
     * both h5 and rn are newer it becomes 2, drops to 1 after the first finishes, and reaching 0
     * triggers the final report.
     */
    private int downloadCount = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Combined result of extraction and downloads. Any single failure sets it false, and it stays
     * false until the next check resets it.
     */
    private boolean isZipSuccess = true;

    //版本更新相关的SP键
    private static final String UPDATE = "Update";
    /**
     * Holds the dialog close time written in createDialog and read by isShouldUpdate.
     */
    private static final String SHOW_TIME = "showTime";
    /**
     * Set true only after an APK download completes, and reset to false before each new download,
     * so downloadApk can tell a complete file from an interrupted one.
     */
    private static final String IS_DOWNLOAD_SUCCESS = "apkIsDownLoadSuccess";

    /**
     * Lazily creates the instance on first call; later calls return the same object.
     */
    public static UpdateUtil getInstance() {
        if (mUpdateUtil == null) {
            mUpdateUtil = new UpdateUtil();
        }
        return mUpdateUtil;
    }

    /**
     * Stores the context and drops any earlier listener; returns the instance so calls can be
     * chained.
     */
    public UpdateUtil inject(@NonNull Context context) {
        mContext = context;
        mIUpdateListener = null;
        return mUpdateUtil;
    }

    /**
     * Stores the ids and moves the status out of its initial UN_PRE into UN_CHECKING, which is the
     * only state in which startCheckUpdate sends a request.
     */
    public UpdateUtil register(@NonNull String appId, @NonNull String serialNumber, @NonNull String applicationId) {
        this.mAppId = appId;
        this.mSerialNumber = serialNumber;
        this.mApplicationId = applicationId;
        mUpdateStatus = UpdateStatus.UN_CHECKING;
        return mUpdateUtil;
    }

    /**
     * Chaining wrapper around checkWebResource.
     */
    public UpdateUtil startCheckWebResource() {
        checkWebResource();
        return mUpdateUtil;
    }

    public UpdateUtil setListener(@NonNull IResUpdateListener updateListener) {
        mIUpdateListener = updateListener;
        return mUpdateUtil;
    }

    //只检查与更新资源
    public void checkWebResource() {
        // onUpdating fires on the caller's thread before the background work starts.
        if (mIUpdateListener != null) {
            mIUpdateListener.onUpdating();
        }
        new Thread() {
            @Override
            public void run() {
                // Reset so the result reflects only this run.
                isZipSuccess = true;
                try {
                    mUpdateStatus = UpdateStatus.CHECKING;
                    LogUtil.i("开始检查------");
                    // The bundled h5 assets are copied only when no h5 record exists; an existing
                    // record skips the copy, and the same holds for rn below.
                    if (GSBaseConstants.h5InfoBean == null) {
                        LogUtil.i("开始检查-->未能存在h5更新记录");
                        if (!UpdateFileUtil.copyH5ResourceFromAssets(null))
                            isZipSuccess = false;
                    }
                    if (GSBaseConstants.rnInfoBean == null) {
                        LogUtil.i("开始检查-->未能存在rn更新记录");
                        if (!UpdateFileUtil.copyRnResourceFromAssets(null))
                            isZipSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isZipSuccess = false;
                }
                // Reset even after a failure, so a later startCheckUpdate is not blocked.
                mUpdateStatus = UpdateStatus.UN_CHECKING;
                // The success event goes out only in the isFromBeiXiao case and only when every
                // copy succeeded.
                if (GSBaseConstants.isFromBeiXiao && isZipSuccess) {
                    EventBus.getDefault().post(new UpdateEventBean(UpdateType.UPDATE_SUCCESS));//aar没有splash，默认释放
                }
                // Posting moves the listener call from the worker thread onto mHandler's looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIUpdateListener != null) {
                            if (isZipSuccess)
                                mIUpdateListener.onUpdateSuccess(mContext);
                            else
                                mIUpdateListener.onUpdateFail();
                        }
                    }
                });
            }
        }.start();
    }

    public void startCheckUpdate() {
        // UN_PRE means register was never called. Any status other than UN_CHECKING means a check,
        // dialog or download is running, so the call only logs and returns.
        if (mUpdateStatus == UpdateStatus.UN_PRE) {
            LogUtil.i("未能设置appid与业务标识");
        } else if (mUpdateStatus != UpdateStatus.UN_CHECKING) {
            LogUtil.i("更新检查正在进行中");
        } else {
            // Marked busy before the request so a second call made meanwhile is ignored.
            mUpdateStatus = UpdateStatus.CHECKING;

            Map<String, String> params = new HashMap<>();
            params.put("platformId", "1");
            params.put("appId", mAppId);
            params.put("version", GSBaseConstants.deviceInfoBean.getAppVersionNoHasTime());
            params.put("serialNumber", mSerialNumber);
            // A missing user id is sent as an empty string rather than null.
            params.put("userId", TextUtils.isEmpty(GSBaseConstants.userId) ? "" : GSBaseConstants.userId);
            GSRequest.startRequest(GSBaseConfigManager.BASE_UPDATE_SERVER + "fatestone/version/app/checkVersion.do", params, new GSJsonCallback<UpdateBody>() {
                @Override
                public void onResponseSuccess(Response response, int responseCode, @NonNull GSHttpResponse<UpdateBody> mUpdateResultBean) {
                    // A null response wrapper just frees the status without telling the listener.
                    if (mUpdateResultBean == null) {
                        mUpdateStatus = UpdateStatus.UN_CHECKING;
                    } else {
                        mUpdateBody = mUpdateResultBean.body;
                        if (mUpdateBody == null) {//无更新信息
                            mUpdateStatus = UpdateStatus.UN_CHECKING;
                            if (mIUpdateListener != null && mIUpdateListener instanceof IOnlyCheckNAUpdate)
                                ((IOnlyCheckNAUpdate) mIUpdateListener).onNoUpdate();
                        } else if (mUpdateBody.app != null && GSBaseConstants.deviceInfoBean.isLargeVersion(mUpdateBody.app.version)) {//有原生包更新
                            // For appId "7" and version "2.1" this gives
                            // "SoldaDor_appId_7_2.1.apk".
                            fileName = "SoldaDor_appId_" + mAppId + "_" + mUpdateBody.app.version + ".apk";
                            LogUtil.i("开始检查-->原生更新");
                            // In the isFromBeiXiao case no dialog is shown here and the status is
                            // freed at once.
                            if (!GSBaseConstants.isFromBeiXiao)//假如是外壳则交给外接去处理
                                startUpdateNA(mUpdateBody.app);
                            else
                                mUpdateStatus = UpdateStatus.UN_CHECKING;
                        } else {//没有原生包更新
                            // No native update, so IOnlyCheckNAUpdate listeners hear onNoUpdate
                            // before the h5 and rn versions are compared.
                            if (mIUpdateListener != null && mIUpdateListener instanceof IOnlyCheckNAUpdate)
                                ((IOnlyCheckNAUpdate) mIUpdateListener).onNoUpdate();
                            updateResource(mUpdateBody.h5, mUpdateBody.rn);
                        }
                    }
                }

                @Override
                public void onResponseError(Response response, int responseCode, String errorMsg) {
                    // Request errors only free the status; no listener method is called.
                    mUpdateStatus = UpdateStatus.UN_CHECKING;
                }
            });
        }
    }

    //原生应用更新
    private void startUpdateNA(final WebResourceInfoBean app) {
        // Only the value 1 counts as a forced update.
        isForceUpdate = app.isForceUpdate == 1;
        // An IOnlyCheckNAUpdate listener always gets the dialog; for other listeners
        // isShouldUpdate applies the one-day throttle unless the update is forced.
        if (mIUpdateListener != null && mIUpdateListener instanceof IOnlyCheckNAUpdate) {
            mUpdateStatus = UpdateStatus.UPDATE_DIALOG;
            createDialog(isForceUpdate, app);
        } else if (!isShouldUpdate(isForceUpdate)) {
            mUpdateStatus = UpdateStatus.UN_CHECKING;
        } else {
            mUpdateStatus = UpdateStatus.UPDATE_DIALOG;
            createDialog(isForceUpdate, app);
        }
    }

    //更新
    private void updateResource(WebResourceInfoBean h5, WebResourceInfoBean rn) {
        if (mIUpdateListener != null) {
            mIUpdateListener.onUpdating();
        }
        // Reset before counting, so the two checks below decide how many downloads are pending.
        downloadCount = 0;
        // Downloaded only when shouldUpdateWebResource finds the server version newer than the
        // local record.
        if (h5 != null && shouldUpdateWebResource(h5, GSBaseConstants.h5InfoBean)) {
            downloadCount++;
            LogUtil.i("开始检查-->h5更新");
            isZipSuccess = true;
            // The zip name also selects h5 or rn handling in the download callback.
            updateResource(h5, "prod.zip");
        }
        if (rn != null && shouldUpdateWebResource(rn, GSBaseConstants.rnInfoBean)) {
            downloadCount++;
            LogUtil.i("开始检查-->rn更新");
            isZipSuccess = true;
            updateResource(rn, "react.zip");
        }
        // Nothing newer was found. The status is freed here, and no success or fail callback
        // follows the earlier onUpdating.
        if (downloadCount <= 0) {
            mUpdateStatus = UpdateStatus.UN_CHECKING;
            LogUtil.i("开始检查-->资源未发现更新");
        }
    }

    /**
     * Downloads one zip and passes it to the h5 or rn updater chosen by the fileName parameter.
     */
    private void updateResource(final WebResourceInfoBean rnResourceInfo, final String fileName) {
        String url = rnResourceInfo.url;
        // Stays UPDATING until the last pending download finishes.
        mUpdateStatus = UpdateStatus.UPDATING;
        LogUtil.i("download url = " + url);
        GSRequest.download(url, fileName, new FileDownloadCallback() {
            @Override
            public void onDownloadProcess(float progress) {
                LogUtil.i("updateResource download " + progress);
            }

            @Override
            public void onResponseSuccess(Response<File> response, int responseCode, File apkFile) {
                // Decremented first so the check below sees whether this was the last download.
                downloadCount--;
                if (TextUtils.equals(fileName, "prod.zip")) {
                    if (!UpdateFileUtil.updateLocalH5Resource(apkFile.getAbsolutePath(), rnResourceInfo))
                        isZipSuccess = false;
                } else {
                    if (!UpdateFileUtil.updateLocalRnResource(apkFile.getAbsolutePath(), rnResourceInfo))
                        isZipSuccess = false;
                }
                // Only the last download to finish sends the event and the listener result.
                if (downloadCount <= 0) {
                    mUpdateStatus = UpdateStatus.UN_CHECKING;
                    LogUtil.i("开始检查-->资源更新完成");
                    if (GSBaseConstants.isFromBeiXiao && isZipSuccess) {//如果是外壳，则告知外界资源更新完成
                        EventBus.getDefault().post(new UpdateEventBean(UpdateType.UPDATE_SUCCESS));
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIUpdateListener != null) {
                                if (isZipSuccess)
                                    mIUpdateListener.onUpdateSuccess(mContext);
                                else
                                    mIUpdateListener.onUpdateFail();
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponseError(Response<File> response, int responseCode, String errorMsg) {
                // A failed download marks the batch failed. onUpdateFail is posted for each
                // failure, so if both downloads fail the listener hears it twice.
                isZipSuccess = false;
                downloadCount--;
                if (downloadCount <= 0){
                    mUpdateStatus = UpdateStatus.UN_CHECKING;
                    LogUtil.i("开始检查-->资源更新完成");
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIUpdateListener != null) {
                            mIUpdateListener.onUpdateFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the update dialog. Both the close icon and the update button route to onClick below.
     */
    private void createDialog(final boolean forceUpdate, final WebResourceInfoBean app) {
        DialogUtil.getInstance().create(mContext, R.layout.ui_gs_update_dialog).show(new AbsAdapter() {
            @Override
            public void bindListener(View.OnClickListener listener) {
                ImageView view = (ImageView) findViewById(R.id.iv_close);
                TextView tvContent = (TextView) findViewById(R.id.tv_content);
                bindListener(listener, R.id.iv_close);
                bindListener(listener, R.id.btn_update);
                // INVISIBLE keeps the icon's layout space, but a forced update can only be left
                // through the update button.
                view.setVisibility(forceUpdate ? View.INVISIBLE : View.VISIBLE);
                bindListener(listener, R.id.btn_update);
                // The server's description replaces the layout's text only when it is non-empty.
                if (!TextUtils.isEmpty(app.describe)) {
                    tvContent.setText(app.describe);
                }
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                LogUtil.i("检查更新-->弹框消失");
                // Any dismissal frees the status.
                mUpdateStatus = UpdateStatus.UN_CHECKING;
            }

            @Override
            public void onClick(View view, DialogUtil dialogUtil) {
                super.onClick(view, dialogUtil);
                int id = view.getId();
                // Closing the dialog stores the current time, which isShouldUpdate uses to hold
                // back the next unforced prompt.
                if (id == R.id.iv_close) {
                    mUpdateStatus = UpdateStatus.UN_CHECKING;
                    Date date = new Date();
                    lastShowTime = DateUtil.dateToString(date, DATE_PATTERN.YYYY_MM_DD_HH_MM_SS);
                    SharedPreferenceUtil.setStringDataIntoSP(UPDATE, SHOW_TIME, lastShowTime);
                    dialogUtil.dismiss();
                } else if (id == R.id.btn_update) {
                    // An empty URL shows a toast and frees the status instead of downloading.
                    if (!TextUtils.isEmpty(app.url)) {
                        downloadApk(app);
                    } else {
                        mUpdateStatus = UpdateStatus.UN_CHECKING;
                        ToastUtil.show(mContext, "下载地址无效");
                    }
                    dialogUtil.dismiss();
                }

            }

        });
    }

    private void downloadApk(final WebResourceInfoBean app) {
        try {
            // Target path is external storage plus the download save path plus the APK name from
            // startCheckUpdate.
            File file = new File(Environment.getExternalStorageDirectory(), FileDownloadCallback.getSavePath() + fileName);
            boolean isDownSuccess = SharedPreferenceUtil.getBooleanValueFromSP(UPDATE, IS_DOWNLOAD_SUCCESS, false);
            // Both checks are needed: a file can exist without the flag if an earlier download
            // stopped before its success callback.
            if (file.exists() && isDownSuccess) {
                LogUtil.i("开始检查-->已经下载过，直接去安装");
                mUpdateStatus = UpdateStatus.UN_CHECKING;
                installApk(file);
            } else {
                // Cleared before starting, so an interrupted download leaves the flag false.
                SharedPreferenceUtil.setBooleanDataIntoSP(UPDATE, IS_DOWNLOAD_SUCCESS, false);
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setMessage("正在下载最新版应用,请稍后...");
                // The progress dialog cannot be cancelled by back or outside touch; it closes only
                // in the callbacks below.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                mProgressDialog.setCanceledOnTouchOutside(false);
                GSRequest.download(app.url, fileName, new FileDownloadCallback() {
                    @Override
                    public void onDownloadProcess(float progress) {
                        LogUtil.i("下载中...." + progress);
                        mUpdateStatus = UpdateStatus.UPDATING;
                        // Progress from 0 to 1 is scaled to a percentage, for example 0.42 becomes
                        // 42; updates are skipped once the activity is finishing or destroyed.
                        if (mContext instanceof GSBaseActivity) {
                            if (!((GSBaseActivity) mContext).isFinishing() && !((GSBaseActivity) mContext).isDestroyed()) {
                                mProgressDialog.setProgress((int) (progress * 100));
                            }
                        } else {
                            mProgressDialog.setProgress((int) (progress * 100));
                        }
                    }

                    @Override
                    public void onResponseSuccess(Response<File> response, int responseCode, File apkFile) {
                        LogUtil.i(apkFile.getAbsolutePath() + "====");
                        // Flag set before installing, so a later attempt can reuse the file
                        // without downloading again.
                        SharedPreferenceUtil.setBooleanDataIntoSP(UPDATE, IS_DOWNLOAD_SUCCESS, true);
                        mUpdateStatus = UpdateStatus.UN_CHECKING;
                        if (mContext instanceof GSBaseActivity) {
                            if (!((GSBaseActivity) mContext).isFinishing() && !((GSBaseActivity) mContext).isDestroyed()) {
                                mProgressDialog.dismiss();
                            }
                        } else {
                            mProgressDialog.dismiss();
                        }
                        // Vibrates for 1000 ms to signal that the download finished, then launches
                        // the installer.
                        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(1000);
                        installApk(apkFile);
                    }

                    @Override
                    public void onResponseError(Response<File> response, int responseCode, String errorMsg) {
                        mUpdateStatus = UpdateStatus.UN_CHECKING;
                        // The retry dialog is posted only if a GSBaseActivity context is still
                        // alive; a context of any other type always gets it.
                        if (mContext instanceof GSBaseActivity) {
                            if (!((GSBaseActivity) mContext).isFinishing() && !((GSBaseActivity) mContext).isDestroyed()) {
                                mProgressDialog.dismiss();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reDownLoadApk(app);
                                    }
                                });
                            }
                        } else {
                            mProgressDialog.dismiss();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reDownLoadApk(app);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether to retry; the positive button calls downloadApk again, so this can repeat until
     * a download succeeds or the user cancels.
     */
    private void reDownLoadApk(final WebResourceInfoBean app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage("下载失败,是否重新下载?");
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重新下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                downloadApk(app);
            }
        });
        // A forced update gets no cancel button, leaving retry as the only choice.
        if (!isForceUpdate) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        }
        alertDialog.show();
        // Button colors are set after show, since the dialog's buttons are created when it is
        // shown.
        Button posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        posButton.setTextColor(Color.parseColor("#b4b4b4"));
        Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negButton.setTextColor(Color.parseColor("#b4b4b4"));
    }

    /**
     * Needs a context that is an Activity, because it is cast to launch the installer for a
     * result.
     */
    private void installApk(File apkFile) {
        if (mContext != null && apkFile != null && apkFile.exists()) {
            // Below Android N a file Uri is passed directly; from N on a FileProvider content Uri
            // is built and read permission is granted to the installer.
            if (GSBaseConstants.deviceInfoBean.getSystemVersion() < Build.VERSION_CODES.N) {// 7.0以下
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                ((Activity) mContext).startActivityForResult(intent, INSTALL_PAGE_CODE);
            } else {// 安卓7.0以上版本添加FileProvider权限处理
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if(!TextUtils.isEmpty(mApplicationId)){
                    Uri apkUri = FileProvider.getUriForFile(GSBaseApplication.getApplication(), mApplicationId + ".fileProvider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    ((Activity) mContext).startActivityForResult(intent, INSTALL_PAGE_CODE);
                }
            }
        }
    }

    /**
     * A forced update always returns true. Otherwise it returns true if no close time is stored,
     * or if now is after getNextDate(lastShowDate, 1). If the stored time cannot be parsed, it
     * stays false and the prompt is suppressed.
     */
    private boolean isShouldUpdate(boolean isForceUpdate) {
        boolean flag = isForceUpdate;
        if (!flag) {
            // The cached value is preferred, and SharedPreferences is read only while it is empty.
            if (TextUtils.isEmpty(lastShowTime))
                lastShowTime = SharedPreferenceUtil.getStringValueFromSP(UPDATE, SHOW_TIME, "");
            if (TextUtils.isEmpty(lastShowTime)) {//第一次更新
                flag = true;
            } else {//在预先设定好的时间后才显示更新提示框
                try {
                    Date lastShowDate = DateUtil.stringToDate(lastShowTime, DATE_PATTERN.YYYY_MM_DD_HH_MM_SS);
                    Date nowDate = new Date();
                    // 更新的间隔时长，这里默认是1天
                    Date date = DateUtil.getNextDate(lastShowDate, 1);
                    if (nowDate.after(date)) {
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * True only when the new version string is non-empty and either there is no usable local
     * version or the new resource version is greater. For example, new 5 against local 3 gives
     * true, while 3 against 3 gives false.
     */
    private boolean shouldUpdateWebResource(WebResourceInfoBean newResource, WebResourceInfoBean localResource) {
        return !(newResource == null || TextUtils.isEmpty(newResource.version)) &&
                !(localResource != null && !TextUtils.isEmpty(localResource.version) && newResource.getResourceVersion() <= localResource.getResourceVersion());
    }
}
