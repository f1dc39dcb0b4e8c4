/*
 * Level-named helpers wrapping android.util.Log under the tag "callback". Each one adds the prefix
 * "LogUtil msg:" and writes only while GSBaseConstants.isDebug is true, which is its default.
 */
package com.solvadex.base.log;

import android.util.Log;

import com.solvadex.base.GSBaseConstants;

/**
 * 日志打印类型
 */
public class LogUtil
{
    private static final String TAG="callback";

    public static void v(String msg){

        if(GSBaseConstants.isDebug){
            Log.v(TAG,"LogUtil msg:"+msg);
        }
    }
    public static void d(String msg){

        if(GSBaseConstants.isDebug){
            Log.d(TAG,"LogUtil msg:"+msg);
        }
    }
    public static void i(String msg){

        if(GSBaseConstants.isDebug){
            Log.i(TAG,"LogUtil msg:"+msg);
        }
    }
    public static void w(String msg){

        if(GSBaseConstants.isDebug){
            Log.w(TAG,"LogUtil msg:"+msg);
        }
    }
    public static void e(String msg){

        if(GSBaseConstants.isDebug){
            Log.e(TAG,"LogUtil msg:"+msg);
        }
    }
}
