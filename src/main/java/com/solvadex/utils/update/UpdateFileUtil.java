/*
 * Unpacks web (h5) and RN resource archives into their resource directories and records which
 * version is installed. The copy-from-assets methods write prod.zip or react.zip from assets, then
 * pass the cache-dir path on to an updateLocal method. That method unzips the archive, posts an
 * UpdateEventBean on the default EventBus and sets the shared GSBaseConstants h5InfoBean or
 * rnInfoBean. It then persists that bean as JSON in the userInfo preferences under a key suffixed
 * with the current app version. Overloads taking a bean use the caller's version, while the
 * single-argument ones read version.json from the unpacked directory.
 */
package com.solvadex.utils.update;

import com.alibaba.fastjson.JSON;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.bean.WebResourceInfoBean;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.SharedPreferenceUtil;
import com.solvadex.utils.ZipUtil;
import com.solvadex.utils.update.bean.UpdateEventBean;
import com.solvadex.utils.update.bean.UpdateType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * The update file util
 *
 */
public class UpdateFileUtil {

    private static final String VERSION_FILE_NAME = "version.json";

    public static boolean copyH5ResourceFromAssets(WebResourceInfoBean h5ResourceInfo) {
        LogUtil.e("copyH5ResourceFromAssets");
        boolean result = false;
        if (FileUtil.copyAssetAndWrite("prod.zip")) {
            File zipFile = new File(GSBaseApplication.getApplication().getCacheDir(), "prod.zip");
            LogUtil.i("开始检查-->：" + zipFile.getAbsolutePath());
            // A null bean means the version is read from the archive's own version.json; otherwise
            // the caller's bean is the one recorded.
            result = h5ResourceInfo == null ? updateLocalH5Resource(zipFile.getAbsolutePath()) : updateLocalH5Resource(zipFile.getAbsolutePath(), h5ResourceInfo);
        }
        return result;
    }

    public static boolean copyRnResourceFromAssets(WebResourceInfoBean rnResourceInfo) {
        LogUtil.e("copyRnResourceFromAssets");
        boolean result = false;
        if (FileUtil.copyAssetAndWrite("react.zip")) {
            File zipFile = new File(GSBaseApplication.getApplication().getCacheDir(), "react.zip");
            LogUtil.i("开始检查：" + zipFile.getAbsolutePath());
            result = rnResourceInfo == null ? updateLocalRnResource(zipFile.getAbsolutePath()) : updateLocalRnResource(zipFile.getAbsolutePath(), rnResourceInfo);
        }
        return result;
    }

    public static boolean updateLocalH5Resource(String zipFilePath, WebResourceInfoBean h5Resource) {
        boolean result = false;

        // The unzip runs before the null check. With a null bean the files are still replaced, but
        // false is returned and no event or version is recorded.
        if (ZipUtil.upZipFile(zipFilePath, FileUtil.getH5ResourceDir()) && h5Resource != null) {
            LogUtil.i("开始检查-->h5更新完成");
            // The event is posted before h5InfoBean is replaced.
            EventBus.getDefault().post(new UpdateEventBean(UpdateType.H5_UPDATE));
            GSBaseConstants.h5InfoBean = h5Resource;
                // Keying by app version means a new app version reads and writes a different entry
                // than the previous one used.
                SharedPreferenceUtil.setStringDataIntoSP("userInfo", "h5Info_" + GSBaseConstants.deviceInfoBean.getAppVersion(), JSON.toJSONString(h5Resource));

            result =true;
        }
        return result;
    }

    //直接解压本地压缩文件，并读取其中的版本信息
    public static  boolean updateLocalH5Resource(String zipFilePath) {
        boolean result = false;
        if (ZipUtil.upZipFile(zipFilePath, FileUtil.getH5ResourceDir())) {
            LogUtil.i("开始检查-->h5解压完成");
            EventBus.getDefault().post(new UpdateEventBean(UpdateType.H5_UPDATE));
            WebResourceInfoBean h5Resource;
            File h5VersionFile = new File(FileUtil.getH5ResourceDir(), VERSION_FILE_NAME);
            try {
                // version.json is expected at the top level of the unpacked directory.
                String h5ResourceVersion = FileUtil.readTextFile(new FileInputStream(h5VersionFile));
                GSBaseConstants.h5InfoBean = JSON.parseObject(h5ResourceVersion, WebResourceInfoBean.class);
                LogUtil.i("开始检查-->读取本地h5 version" + h5ResourceVersion);
            } catch (IOException e) {
                LOGGER.log("", e);
                // If version.json is missing or unreadable, the version defaults to 1.0.0 and the
                // unzip still counts as a success.
                h5Resource = new WebResourceInfoBean();
                h5Resource.version = "1.0.0";
                // The JSON round trip stores an object rebuilt from the serialized fields rather
                // than the local instance.
                GSBaseConstants.h5InfoBean = JSON.parseObject(JSON.toJSONString(h5Resource), WebResourceInfoBean.class);
            }
            SharedPreferenceUtil.setStringDataIntoSP("userInfo", "h5Info_" + GSBaseConstants.deviceInfoBean.getAppVersion(), JSON.toJSONString(GSBaseConstants.h5InfoBean));
            result =true;
        }
        return result;
    }


    public static boolean updateLocalRnResource(String zipFilePath, WebResourceInfoBean rnResource) {
        // Starts true and is cleared in the else branch, which gives the same outcome as the H5
        // method: true only when the unzip succeeds and rnResource is non-null.
        boolean result = true;
        if (ZipUtil.upZipFile(zipFilePath, FileUtil.getRnResourceDir()) && rnResource != null) {
            LogUtil.i("开始检查-->rn更新完成");
            // As with H5, the event goes out before rnInfoBean changes, so a subscriber run
            // synchronously on this thread still sees the previous bean.
            EventBus.getDefault().post(new UpdateEventBean(UpdateType.RN_UPDATE));
            GSBaseConstants.rnInfoBean = rnResource;

                SharedPreferenceUtil.setStringDataIntoSP("userInfo", "rnInfo_" + GSBaseConstants.deviceInfoBean.getAppVersion(), JSON.toJSONString(rnResource));

        } else {
            result = false;
        }
        return result;
    }

    //直接解压本地压缩文件，并读取其中的版本信息
    public static boolean updateLocalRnResource(String zipFilePath) {
        boolean result = false;
        // Unlike the two-argument overload, this succeeds whenever the unzip does.
        if (ZipUtil.upZipFile(zipFilePath, FileUtil.getRnResourceDir())) {
            LogUtil.i("开始检查-->rn更新完成");
            EventBus.getDefault().post(new UpdateEventBean(UpdateType.RN_UPDATE));
            WebResourceInfoBean rnResource;
            File rnVersionFile = new File(FileUtil.getRnResourceDir(), VERSION_FILE_NAME);
            try {
                String rnResourceVersion = FileUtil.readTextFile(new FileInputStream(rnVersionFile));
                GSBaseConstants.rnInfoBean = JSON.parseObject(rnResourceVersion, WebResourceInfoBean.class);

                LogUtil.i("开始检查-->读取本地rn version" + rnResourceVersion);
            } catch (IOException e) {
                LOGGER.log("", e);
                rnResource = new WebResourceInfoBean();
                rnResource.version = "1.0.0";
                GSBaseConstants.rnInfoBean = JSON.parseObject(JSON.toJSONString(rnResource), WebResourceInfoBean.class);
            }

            // Whichever bean ended up in rnInfoBean, read from the file or defaulted, is the one
            // persisted.
            SharedPreferenceUtil.setStringDataIntoSP("userInfo", "rnInfo_" + GSBaseConstants.deviceInfoBean.getAppVersion(), JSON.toJSONString(GSBaseConstants.rnInfoBean));

            result =true;
        }
        return result;
    }


}
