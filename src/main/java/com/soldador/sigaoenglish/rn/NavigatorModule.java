/*
 * Exposes navigation helpers to React Native JS under the module name GsEnglishNavigator. Each
 * method looks up the application's current activity at call time and acts on whichever activity
 * that is then: pushes go only to a BaseReactActivity, and pop finishes the activity. Toasts and
 * loading dialogs are posted to a Handler because React methods run on the native-modules thread,
 * not the UI thread.
 */
package com.soldador.sigaoenglish.rn;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.soldador.sigaoenglish.application.GSApplication;
import com.soldador.sigaoenglish.base.BaseReactActivity;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.rn.GSBaseReactModule;
import com.solvadex.utils.ToastUtil;

public class NavigatorModule extends GSBaseReactModule {

    public NavigatorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "GsEnglishNavigator";
    }

    @ReactMethod
    public void gsPush(String data, Callback callback){
        Log.d("NavigatorModule", "[gsPush] data:" + data);
        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        // Any other activity type ignores the push, and the callback is never stored. The callback
        // is set before the data, so it is already in place when setPushData handles the command.
        if(activity instanceof BaseReactActivity) {
            ((BaseReactActivity) activity).setPushCallback(callback);
            ((BaseReactActivity) activity).setPushData(data);
        }
    }

    @ReactMethod
    public void gsPop(){
        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        // With no current activity, the pop does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void gsToast(String msg){
        // Null or empty messages show nothing; the toast uses the application Context, so it does
        // not depend on any activity.
        if (!TextUtils.isEmpty(msg)) {
            GSApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(GSApplication.getContext(), msg);
                }
            });
        }
    }

    @ReactMethod
    public void gsShowLoading() {
        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        // The loading calls act only on a BaseReactActivity and post to that activity's own
        // handler.
        if (activity instanceof BaseReactActivity) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((BaseReactActivity) activity).showLoadingProgressDialog();
                }
            });
        }
    }

    @ReactMethod
    public void gsDismissLoading() {
        GSBaseActivity activity = GSBaseApplication.getApplication().getCurrentActivity();
        if (activity instanceof BaseReactActivity) {
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ((BaseReactActivity) activity).dismissLoadingProgressDialog();
                }
            });
        }
    }

}
