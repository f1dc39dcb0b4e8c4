/*
 * Keeps the network endpoint settings: a static base server choice shared by every instance, flags
 * set through setters, and stored hosts kept in SharedPreferences under the "GSConfig" store. The
 * update methods write either the static base or a stored host, and the getters combine the flags
 * with the stored hosts to build URLs. Calling getBaseUrl resets the base to DEFAULT_SERVER unless
 * userServer is set, so the release checks can change after that call.
 */
package com.nordetec.base;

import android.text.TextUtils;

import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.SharedPreferenceUtil;

/**
 * Subclasses supply init; everything else is implemented here.
 */
public abstract class GSTeacherConfigManager extends GSBaseConfigManager{
    protected static final String Tag = "GSConfig";
    protected static final String DEV_SERVER = "https://dev.server.example/";
    protected static final String RELEASE_SERVER = "https://server.example/";
    /**
     * Fallback base that getBaseUrl copies into BASE_DEFAULT_SERVER whenever userServer is false;
     * this class only reads it.
     */
    public static String DEFAULT_SERVER;
    protected static final String UPDATE = "UPDATE";
    protected static final String SERVER = "SERVER";
    protected static final String H5_SERVER_IP = "H5_SERVER_IP";
    protected static final String HOMEWORK_SERVER_IP = "HOMEWORK_SERVER_IP";
    protected static final String MOCK_SERVER_IP = "MOCK_SERVER_IP";
    protected static final String h5ServerIp = "http://h5-static.example/";
    /**
     * Static, so every instance and the release checks see the same current base.
     */
    public static String BASE_DEFAULT_SERVER;

    /**
     * When true, getBaseUrl keeps the base chosen by updateServer or updateServerType instead of
     * overwriting it.
     */
    private boolean userServer;
    private boolean useMock;
    private boolean uploadMock;
    //是否使用线上的H5服务
    private boolean useOnlineH5;


    @Override
    public abstract void init();

    public void setUserServer(boolean userServer) {
        this.userServer = userServer;
    }

    public void setUseMock(boolean useMock) {
        this.useMock = useMock;
    }

    public void setUploadMock(boolean uploadMock) {
        this.uploadMock = uploadMock;
    }

    public void setUseOnlineH5(boolean useOnlineH5) {
        this.useOnlineH5 = useOnlineH5;
    }


    @Override
    public void updateServer(String server) {
        BASE_DEFAULT_SERVER = server;
    }

    @Override
    public void updateServerType(String serverType){
        // Any value other than "release", including null, selects the dev server; calling
        // equalsIgnoreCase on the literal avoids a null dereference.
        if ("release".equalsIgnoreCase(serverType)) {
            //切换release
            BASE_DEFAULT_SERVER= RELEASE_SERVER;
        } else {
            BASE_DEFAULT_SERVER = DEV_SERVER;
        }
    }

    @Override
    public void updateH5ServerIp(String ip){
        // A null or empty ip is ignored, so the previously stored host stays in effect.
        if (!TextUtils.isEmpty(ip)) {
            SharedPreferenceUtil.setStringDataIntoSP(Tag, H5_SERVER_IP, ip);
        }
    }

    @Override
    public void updateWebviewIp(String ip){
        if (!TextUtils.isEmpty(ip)) {
            SharedPreferenceUtil.setStringDataIntoSP(Tag, HOMEWORK_SERVER_IP, ip);
        }
    }

    @Override
    public void updateMockServerIp(String ip){
        // Unlike the other update methods, this stores the value even when it is null or empty.
        SharedPreferenceUtil.setStringDataIntoSP(Tag, MOCK_SERVER_IP, ip);

    }


    @Override
    public String getH5ServerUrl() {
        String url = h5ServerIp;
        if (useOnlineH5) {
            // Builds a host on port 8080 from the stored H5 host, falling back to a fixed default
            // host when none is stored.
            String ip = SharedPreferenceUtil.getStringValueFromSP(Tag, H5_SERVER_IP, "10.39.2.10");
            url = "http://" + ip + ":8080/";
        }
        return url;
    }

    @Override
    public String getHomeworkUrl() {
        String url = h5ServerIp;
        if (useOnlineH5) {
            String ip = SharedPreferenceUtil.getStringValueFromSP(Tag, HOMEWORK_SERVER_IP, "");
            // With no IP stored yet the default URL stays as it is.
            if (!TextUtils.isEmpty(ip)) {
                url = "http://" + ip + "/";
            }
        }
        return url;
    }

    @Override
    public boolean isReleaseServer() {
        // Exact string match, so a server set through updateServer that differs from
        // RELEASE_SERVER in any character counts as non-release.
        return TextUtils.equals(BASE_DEFAULT_SERVER, RELEASE_SERVER);
    }

    @Override
    public String getH5EnvironmentType() {
        return TextUtils.equals(BASE_DEFAULT_SERVER, RELEASE_SERVER)? "release" : "debug";
    }

    @Override
    public String getBaseUrl(){
        if (!userServer) {
            // This has a side effect on the shared static, which alters what isReleaseServer and
            // getServerType report afterwards.
            BASE_DEFAULT_SERVER = DEFAULT_SERVER;
        }
        String url = BASE_DEFAULT_SERVER;
        // The mock path replaces the whole URL but leaves BASE_DEFAULT_SERVER unchanged.
        if (useMock) {
            String ip = SharedPreferenceUtil.getStringValueFromSP(Tag, MOCK_SERVER_IP, "10.31.2.10");
            url = "http://" + ip + "/MockDialog/MockDialog/content";
        }

        LogUtil.d("getBaseUrl" + url);
        return url;
    }
    @Override
    public boolean getUserServer(){
        return userServer;
    }

    @Override
    public boolean getUseMock(){
        return useMock;
    }

    @Override
    public boolean getUploadMock() {
        return uploadMock;
    }

    @Override
    public String getMockServerIp(){
        return SharedPreferenceUtil.getStringValueFromSP(Tag, MOCK_SERVER_IP, "10.31.2.10");
    }


    @Override
    public boolean getUseOnlineH5(){
        return useOnlineH5;
    }

    @Override
    public String getH5ServerIp(){
        return SharedPreferenceUtil.getStringValueFromSP(Tag, H5_SERVER_IP, h5ServerIp);
    }

    @Override
    public String getHomeworkIp(){
        return SharedPreferenceUtil.getStringValueFromSP(Tag, HOMEWORK_SERVER_IP, h5ServerIp);
    }

    @Override
    public String getServerType(){
        return TextUtils.equals(BASE_DEFAULT_SERVER, RELEASE_SERVER)? "release" : "debug";
    }

}
