/*
 * Holds the app's build or server type in BASE_DEFAULT_TYPE, filled in by a subclass's init, and
 * answers type questions by comparing it with fixed names. The server, H5 and mock getters and the
 * update methods are no-op defaults that a subclass, such as one passed to
 * InitBaseLib.configMockManager, can override. INSTANCE is the default manager, whose init sets
 * the type to release.
 */
package com.solvadex.base;

import android.text.TextUtils;

public abstract class GSBaseConfigManager {

    private static String DEBUG_DEFAULT_TYPE   = "debug";
    private static String RELEASE_DEFAULT_TYPE = "release";
    public static String BASE_UPDATE_SERVER;
    //debug beta releaseTest release monkey monkeyRelease
    public String BASE_DEFAULT_TYPE;

    /**
     * Default manager held by InitBaseLib; its type becomes release only once init is called.
     */
    public static GSBaseConfigManager INSTANCE = new GSBaseConfigManager() {
        @Override
        public void init() {
            this.BASE_DEFAULT_TYPE = RELEASE_DEFAULT_TYPE;
        }
    };

    public abstract void init();

    public void updateServer(String server) {

    }

    public void updateServerType(String type) {

    }

    public void updateH5ServerIp(String ip) {

    }

    public void updateWebviewIp(String ip) {

    }

    public void updateMockServerIp(String ip) {

    }


    /**
     * 获取H5正式环境url
     */
    public String getH5ServerUrl() {
        return "";
    }


    /**
     * 获取作业正式环境Url
     */
    public String getHomeworkUrl() {
        return "";
    }

    /**
     * 判断是否是 正式服
     */
    public boolean isReleaseServer() {
        return false;
    }

    public String getH5EnvironmentType() {
        return RELEASE_DEFAULT_TYPE;
    }


    public String getBaseUrl() {
        return "";
    }

    public boolean getUserServer() {
        return false;
    }

    public boolean getUseMock() {
        return false;
    }

    public boolean getUploadMock() {
        return false;
    }

    public String getMockServerIp() {
        return "";
    }

    public boolean getUseOnlineH5() {
        return false;
    }

    public String getH5ServerIp() {
        return "";
    }

    public String getHomeworkIp() {
        return "";
    }

    public String getServerType() {
        return RELEASE_DEFAULT_TYPE;
    }



    /**
     * Before init, BASE_DEFAULT_TYPE is null, which makes this method, isRelease, isReleaseTest
     * and isMonkey false and isBeta true.
     */
    public boolean isDebug() {
        return TextUtils.equals(BASE_DEFAULT_TYPE, DEBUG_DEFAULT_TYPE);
    }

    /**
     * True for any type that is neither release nor debug, so releaseTest, monkey and
     * monkeyRelease all count as beta, and so does a null type.
     */
    public boolean isBeta() {
        return !TextUtils.equals(BASE_DEFAULT_TYPE, RELEASE_DEFAULT_TYPE)
                && !TextUtils.equals(BASE_DEFAULT_TYPE, DEBUG_DEFAULT_TYPE);
    }

    public boolean isRelease() {
        return TextUtils.equals(BASE_DEFAULT_TYPE, RELEASE_DEFAULT_TYPE);
    }

    public boolean isReleaseTest() {
        return TextUtils.equals(BASE_DEFAULT_TYPE, "releaseTest");
    }

    /**
     * Both monkey variants match here, and either one also makes isBeta true.
     */
    public boolean isMonkey() {
        return TextUtils.equals(BASE_DEFAULT_TYPE, "monkey") ||
                TextUtils.equals(BASE_DEFAULT_TYPE, "monkeyRelease");
    }

}
