/*
 * Configures the app's shared libraries through one eagerly created singleton. Each config method
 * returns that same instance, so setup chains as getInstance().configRequest().configAlbum() and
 * so on. Most steps hand GSBaseApplication.getApplication() to a library, so they only work once
 * that static is set, which GSBaseApplication.onCreate does before it calls initInMainThread. Two
 * pieces of state live here: the config manager, which configMockManager can swap, and the request
 * header, which configRequestHeader stores for getRequestHeader. The BI log setup reads
 * GSBaseConstants directly, so its deviceInfoBean must be non-null by the time configBiLog runs.
 */
package com.solvadex;

import com.solvadex.base.BaseTaskSwitch;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.GSException;
import com.solvadex.net.GSRequest;
import com.solvadex.net.IRequestHeader;
import com.solvadex.net.factory.converter.GsonConverterFactory;
import com.solvadex.net.interceptor.Interceptor;
import com.solvadex.utils.glide.MediaLoader;
import com.solvadex.utils.upload.Upload;
import com.solvadex.utils.upload.UploadConfig;
import com.solvadex.utils.upload.Uploader;
import com.dalnora.builder.Builder;
import com.dalnora.builder.IProjectName;
import com.dalnora.builder.IUserId;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class InitBaseLib {
    /**
     * Created when the class loads; every config method returns it so calls can chain.
     */
    private static InitBaseLib  mInitBaseLib         = new InitBaseLib();
    /**
     * Stays null until configRequestHeader is called.
     */
    private        IRequestHeader mIRequestHeader     = null;
    /**
     * Starts as the default GSBaseConfigManager.INSTANCE and changes only when configMockManager
     * gets a non-null argument.
     */
    private        GSBaseConfigManager mGSBaseConfigManager = GSBaseConfigManager.INSTANCE;


    public static InitBaseLib getInstance() {
        return mInitBaseLib;
    }

    public GSBaseConfigManager getConfigManager() {
        return mGSBaseConfigManager;
    }

    public IRequestHeader getRequestHeader() {
        return mIRequestHeader;
    }

    public InitBaseLib configConstants(GSBaseConstants constants) {
        if (constants != null) {
            // A null constants object is skipped without error; otherwise it is initialised
            // against the application context.
            constants.init(GSBaseApplication.getApplication());
        }
        return mInitBaseLib;
    }

    //region 配置模拟管理

    public InitBaseLib configMockManager(GSBaseConfigManager mockManager) {
        // On null the current manager stays and no init runs; otherwise the new manager is stored
        // first and then initialised, so getConfigManager returns it from then on.
        if (mockManager != null) {
            mGSBaseConfigManager = mockManager;
            mockManager.init();
        }
        return mInitBaseLib;
    }

    //endregion

    //region 配置网络请求库

    public InitBaseLib configRequest() {
        // The request library is initialised with the application before the Gson converter
        // factory is registered on it.
        GSRequest.initRequest(GSBaseApplication.getApplication());
        GSRequest.addConverterFactory(GsonConverterFactory.create());
        return mInitBaseLib;
    }

    //endregion

    //region 配置切换任务

    public InitBaseLib configTaskSwitch(BaseTaskSwitch.OnTaskSwitchListener onTaskSwitchListener) {
        // Unlike the other config methods, a null argument here is rejected with GSException
        // instead of being ignored.
        if (onTaskSwitchListener == null) {
            throw new GSException("OnTaskSwitchListener not null");
        }
        // GSBaseApplication implements OnTaskSwitchListener, so an application subclass can pass
        // itself here.
        BaseTaskSwitch.init(GSBaseApplication.getApplication()).setOnTaskSwitchListener(onTaskSwitchListener);
        return mInitBaseLib;
    }

    //endregion

    //region 配置默认相册

    public InitBaseLib configAlbum() {
        // Album loads media through MediaLoader, and the locale is the device default read once at
        // this call.
        Album.initialize(AlbumConfig.newBuilder(GSBaseApplication.getApplication())
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build());
        return mInitBaseLib;
    }

    //endregion

    //region 配置上传库

    public InitBaseLib configUpload(Uploader... uploader) {
        // The varargs array goes to the builder as given; with no arguments it is an empty array.
        Upload.initialize(UploadConfig.newBuilder().addUploader(uploader).build());
        return mInitBaseLib;
    }

    //endregion

    //region 配置BI日志库

    public InitBaseLib configBiLog(final String projectName, Boolean openHookBi) {
        // App version and device id are read from GSBaseConstants.deviceInfoBean now, so it must
        // be non-null; the project name is the fixed argument captured by the provider below.
        new Builder()
                .setContext(GSBaseApplication.getApplication())
                .setAppVersion(GSBaseConstants.deviceInfoBean.getAppVersion())
                .setDebug(GSBaseConstants.isDebug)
                .setOpenHookBi(openHookBi)
                .setDeviceId(GSBaseConstants.deviceInfoBean.getDeviceId())
                .setProjectName(new IProjectName() {
                    @Override
                    @Nullable
                    public String getProjectName() {
                        return projectName;
                    }
                })
                .setUserId(new IUserId() {
                    @Override
                    @Nullable
                    public String getUserId() {
                        // Reads GSBaseConstants.userId each time it is asked, so a user id set
                        // after this setup is still returned.
                        return GSBaseConstants.userId;
                    }
                })
                .apply();
        return mInitBaseLib;
    }

    /**
     * Same setup as the two-argument form, except that the project name is read from
     * GSBaseConstants.projectName on each request instead of being fixed at this call.
     */
    public InitBaseLib configBiLog(Boolean openHookBi) {
        new Builder()
                .setContext(GSBaseApplication.getApplication())
                .setAppVersion(GSBaseConstants.deviceInfoBean.getAppVersion())
                .setDebug(GSBaseConstants.isDebug)
                .setOpenHookBi(openHookBi)
                .setDeviceId(GSBaseConstants.deviceInfoBean.getDeviceId())
                .setProjectName(new IProjectName() {
                    @Override
                    @Nullable
                    public String getProjectName() {
                        return GSBaseConstants.projectName;
                    }
                })
                .setUserId(new IUserId() {
                    @Override
                    @Nullable
                    public String getUserId() {
                        return GSBaseConstants.userId;
                    }
                })
                .apply();
        return mInitBaseLib;
    }

    //endregion

    //region 配置全网请求头

    public InitBaseLib configRequestHeader(IRequestHeader iRequestHeader) {
        // Only stored here for getRequestHeader; passing null clears it.
        mIRequestHeader = iRequestHeader;
        return mInitBaseLib;
    }

    //endregion

    //region 配置拦截器

    public InitBaseLib configNetInterceptor(Interceptor.RequestInterceptor requestInterceptor, Interceptor.ResponseInterceptor responseInterceptor) {
        // Both interceptors go straight to GSRequest, with no null checks in this method.
        GSRequest.setRequestInterceptor(requestInterceptor);
        GSRequest.setResponseInterceptor(responseInterceptor);

        return mInitBaseLib;
    }

    //endregion
}
