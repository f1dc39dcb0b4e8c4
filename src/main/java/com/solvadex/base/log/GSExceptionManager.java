/*
 * Factory for GSException values that depends on the release flag from the config manager of
 * InitBaseLib.
 */
package com.solvadex.base.log;

import com.solvadex.InitBaseLib;

public class GSExceptionManager {

    /**
     * Outside release builds, returns an exception describing the url and response, with the
     * error's message appended directly when error is non-null. Release builds get null, so
     * callers must accept null.
     */
    public static GSException createNetworkException(String url, String responseStr, Exception error){
        GSException exception = null;
        if(!InitBaseLib.getInstance().getConfigManager().isRelease()){
            String description = "网络请求信息：url="+url+", response="+responseStr;
            if(error!=null){
                description += error.getMessage();
            }
            exception = new GSException(description);
        }
        return exception;
    }

    public static GSException createWeexException(){
        GSException exception = null;
        if(InitBaseLib.getInstance().getConfigManager().isRelease()){
        }else {
        }
        return exception;
    }
}
