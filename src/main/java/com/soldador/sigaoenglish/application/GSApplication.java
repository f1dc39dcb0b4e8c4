/*
 * Sets up the app process and then serves as the hub for several app-wide callbacks. onCreate
 * stores the instance and a main-looper Handler in static fields, then initializes Constants,
 * Umeng, the utility library and the Passport token client. initInMainThread configures the shared
 * base library, including the headers put on each request, and starts a background thread for
 * slower setup. The same object forwards task switches to the current activity and intercepts
 * network responses: a status-0 response has its error code handed to Passport, and some codes
 * drop the response. It also supplies the React Native packages and bundle, and trims image caches
 * under memory pressure.
 */
package com.soldador.sigaoenglish.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.eduhdsdk.TKInitializer;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.sigaoenglish.SplashingActivity;
import com.soldador.sigaoenglish.base.config.GSConfigManager;
import com.soldador.sigaoenglish.net.PassportNetAdapter;
import com.soldador.sigaoenglish.rn.NavigatorModule;
import com.soldador.sigaoenglish.rn.RuntimeModule;
import com.solvadex.InitBaseLib;
import com.solvadex.base.BaseTaskSwitch;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.solvadex.base.rn.GSReactPackage;
import com.solvadex.base.rn.thirdpard.PickerViewPackage;
import com.solvadex.base.rn.thirdpard.deviceinfo.RNDeviceInfo;
import com.solvadex.base.rn.thirdpard.lineargradient.LinearGradientPackage;
import com.solvadex.net.GSRequest;
import com.solvadex.net.IRequestHeader;
import com.solvadex.net.interceptor.Interceptor;
import com.solvadex.utils.ActivityCollector;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.SharedPreferenceUtil;
import com.solvadex.utils.upload.GSUploader;
import com.solvadex.utils.upload.GSUploader2;
import com.dalnora.log.GSLogClientFactory;
import com.dalnora.log.GSLogGroup;
import com.dalnora.log.IGSLogSendListener;
import com.horcrux.svg.SvgPackage;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import soldador.com.learn.base.crash.CrashHandler;
import soldador.com.learn.studentapp.rn.ReactConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GSApplication extends GSBaseApplication implements BaseTaskSwitch.OnTaskSwitchListener, Interceptor.ResponseInterceptor, Interceptor.RequestInterceptor {
    private static final String UMENG_APP_ID = "UMENG_APP_ID_PLACEHOLDER";
    private static final String UMENG_APP_SECRET = "UMENG_APP_SECRET_PLACEHOLDER";
    /**
     * Set in onCreate and never cleared; getContext returns null before onCreate has run.
     */
    private static GSApplication mApp;
    /**
     * Main-looper Handler created in onCreate; BaseFragment posts every permission callback
     * through it, so it must exist before any fragment asks for permissions.
     */
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // mApp is assigned before initUmeng, which receives it as its Application.
        mApp = this;
        handler = new Handler(Looper.getMainLooper());
        // Constants is initialized before initUmeng and initPassport, which read Constants.channel
        // and Constants.deviceInfoBean.
        new Constants().init(this);
        initUmeng(mApp);
        Utils.init(this);
        initPassport();
    }

    public static GSApplication getContext() {
        return mApp;
    }

    @Override
    protected void initInMainThread() {
        // Configures the shared base library in one chain; this object is passed as the
        // task-switch listener and, through configNetInterceptor, as the interceptor whose two
        // interceptor methods appear at the end of this class.
        InitBaseLib.getInstance()
                .configMockManager(new GSConfigManager())
                .configConstants(new Constants())
                .configRequest()
                .configTaskSwitch(this)
                .configAlbum()
                .configBiLog(GSBaseConstants.projectName, false)
                .configNetInterceptor(null, this)
                .configUpload(new GSUploader2("APP_STUDENT"), new GSUploader())
                .configRequestHeader(new IRequestHeader() {
                    @Override
                    public void setRequestHeader(Request<String, ? extends Request> request) {
                        // Called for each request, so every header reads Constants at that moment;
                        // a token stored by the Passport refresh callback below goes out from the
                        // next request on.
                        request.headers("User-Agent", "WeAppPlusPlayground/1.0")
                                .headers("appId", "1")
                                .headers("X-Requested-With", "X-Requested-With")
                                .headers("Content-Type", "application/json;charset=UTF-8")
                                .headers("apiVersion", Constants.apiVersion)
                                .headers("appVersionName", Constants.deviceInfoBean.getAppVersion())
                                .headers("x-appVersion", Constants.deviceInfoBean.getAppVersion())
                                .headers("systemType", Constants.deviceInfoBean.getSystemType())
                                .headers("systemVersion", "" + Constants.deviceInfoBean.getSystemVersion())
                                .headers("deviceId", Constants.deviceInfoBean.getDeviceId())
                                .headers("deviceType", Constants.deviceInfoBean.getDeviceType());
                        // Optional headers are added only when their value is non-empty, so a
                        // device with no token or business user id sends neither header.
                        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
                            request.headers("channel", Constants.channel);
                        }
                        if (!TextUtils.isEmpty(Constants.Token)) {
                            // The token goes out under two header names, token and ptaxx1v1pc.
                            request.headers("token", Constants.Token)
                                    .headers("ptaxx1v1pc", Constants.Token);
                        }
                        if (!TextUtils.isEmpty(Constants.businessUserId)) {
                            request.headers("userId", Constants.businessUserId);
                        }
                    }
                });

        // Statistics, the BI log listener and TKInitializer run on a background-priority thread;
        // the method returns without waiting, so main-thread code cannot assume they are done.
        new Thread() {
            @Override
            public void run() {
                super.run();
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                /**获取statistics_dic*/
                StatisticsDictionary.INSTANCE.init();
                //初始化BI日志
                collectListener();
                TKInitializer.init(GSApplication.this);
            }
        }.start();

        // Runs on the calling thread right after the background thread is started, not after it
        // finishes.
        CrashHandler.init();
    }

    private void initUmeng(final Application application) {
        UMConfigure.init(application, UMENG_APP_ID, Constants.channel, UMConfigure.DEVICE_TYPE_PHONE, UMENG_APP_SECRET);
        UMConfigure.setLogEnabled(true);
        String buildType = "release";
        // buildType is fixed to release, so Umeng's uncaught-exception capture is always switched
        // on.
        MobclickAgent.setCatchUncaughtExceptions(TextUtils.equals(buildType, "release"));
    }

    private void collectListener() {
        // Registers a send listener whose before- and after-send hooks both do nothing.
        GSLogClientFactory.configGSLogSendListener(new IGSLogSendListener() {
            @Override
            public void onBeforeSend(@Nullable GSLogGroup logGroup) {
            }

            @Override
            public void onAfterSend(@Nullable GSLogGroup logGroup) {
            }
        });
    }

    @Override
    public void onTaskSwitchToForeground() {
        GSBaseActivity activity = getCurrentActivity();
        // The splash activity is skipped when the app returns to the foreground, but it still gets
        // the background notification below.
        if (activity != null && !(activity instanceof SplashingActivity)) {
            activity.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onTaskSwitchToBackground() {
        GSBaseActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.onTaskSwitchToBackground();
        }
    }

    //----------------------RN----------------------------

    @Override
    protected boolean getReactDeveloperSupport() {
        // React developer support follows the debug flag.
        return GSBaseConstants.isDebug;
    }

    @Override
    protected List<ReactPackage> getReactPackages() {
        // A new list is built on each call; the anonymous GSReactPackage adds the app's
        // RuntimeModule and NavigatorModule to its native modules.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        packages.add(new PickerViewPackage());
        packages.add(new LinearGradientPackage());
        packages.add(new RNDeviceInfo());
        packages.add(new GSReactPackage() {
            @Override
            public void addCustomModules(List<NativeModule> modules, ReactApplicationContext reactContext) {
                modules.add(new RuntimeModule(reactContext));
                modules.add(new NavigatorModule(reactContext));
            }
        });
        packages.add(new SvgPackage());
        return packages;
    }

    @Override
    public String getReactBundleFile() {
        return ReactConfig.INSTANCE.getJsBundleFile();
    }

    @Override
    public String getReactMainModuleName() {
        return ReactConfig.mainComponentName;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Glide is only cleared when called on the main looper; on any other thread nothing is
            // cleared, and any exception is logged instead of thrown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(this).clearMemory();
            }
        } catch (Exception e) {
            LOGGER.log("context", e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(this).trimMemory(level);
            }
        } catch (Exception e) {
            LOGGER.log("context", e);
        }

        // Only TRIM_MEMORY_MODERATE has a case: it finishes every activity the collector tracks
        // and then kills this process; other levels only trim the Glide cache above.
        switch (level) {
            case TRIM_MEMORY_MODERATE:
                ActivityCollector.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                System.gc();
                break;
        }
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * 认证安全 初始化
     */
    private void initPassport() {
        // Registers the device id and the name ptaxx1v1pc with Passport, then sets the net
        // adapter, refresh callback and debug flag before automatic token refresh is started.
        PassportAPI.Companion.getInstance().init(Constants.deviceInfoBean.getDeviceId(), "ptaxx1v1pc", this)
                .setNetAdapter(new PassportNetAdapter())
                .setRefreshTokenCallback(new Passport.RefreshTokenCallback() {
                    @Override
                    public void onRefresh(String code, String msg) {
                        // Code 1 copies Passport's new token into Constants.Token, which the
                        // request headers read, and persists it under userInfo/token; 1003 and the
                        // 1006/1009/1013/1014 group call kickOut with two different messages,
                        // skipped when no activity is current; any other code is ignored.
                        switch (code) {
                            case "1":
                                Constants.Token = PassportAPI.Companion.getInstance().getToken_S();
                                SharedPreferenceUtil.setStringDataIntoSP("userInfo", "token", Constants.Token);
                                break;
                            case "1003":
                                if (getApplication().getCurrentActivity() != null) {
                                    getApplication().getCurrentActivity().kickOut("您的账号已经在其它设备登录，请重新登录！");
                                }
                                break;
                            case "1006":
                            case "1009":
                            case "1013":
                            case "1014":
                                if (getApplication().getCurrentActivity() != null) {
                                    getApplication().getCurrentActivity().kickOut("验证失效，请重新登录！");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setDebug(Constants.isDebug)
                .startAutoRefreshToken();
    }

    @Override
    public Map<String, String> interceptor(Map<String, String> map) {
        // Request-side interception passes the parameter map through unchanged.
        return map;
    }

    @Override
    public JSONObject interceptor(JSONObject responseData) {
        try {
            if (responseData != null) {
                // If converting the response for this debug log throws IOException, the status
                // check below is skipped and the response is returned as it is.
                LogUtil.d("interceptor" + GSRequest.getConverterFactory().ObjectToStringConverter().convert(responseData));
                //拦截返回值判断是否被踢下线---业务逻辑
                //拿到返回status,判断状态码是否正确
                int status = responseData.optInt("status", 0);
                // A missing status reads as 0 and counts as a failure too: for a response holding
                // only errorCode 1003, Passport receives 1003 with an empty message and this
                // method returns null.
                if (status == 0) {
                    //拿到错误码判断是否被踢掉线---安全认证
                    String errorCode = responseData.optString("errorCode", "");
                    String errorMsg = responseData.optString("message", "");
                    // Every status-0 response is reported to Passport, including ones with an
                    // empty errorCode.
                    PassportAPI.Companion.getInstance().refreshTokenCallback(errorCode, errorMsg);

                    // For these six codes the method returns null instead of the response; any
                    // other status-0 response is returned unchanged.
                    if ("1003".equals(errorCode) || "1006".equals(errorCode) || "1007".equals(errorCode)
                            || "1009".equals(errorCode) || "1013".equals(errorCode) || "1014".equals(errorCode)) {
                        return null;
                    }
                }
            } else {
                // A null response is only logged and is returned as null.
                LogUtil.d("interceptor====null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseData;
    }

}
