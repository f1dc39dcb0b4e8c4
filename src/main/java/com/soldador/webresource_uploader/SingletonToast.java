/*
 * Keeps one static Toast built from the application context. Each show call reuses it, replacing
 * its text and duration before showing.
 */
package com.soldador.webresource_uploader;

import android.content.Context;
import android.widget.Toast;

public class SingletonToast {

    private static Toast mToast = null;
    private static SingletonToast mToastUtils = null;

    private SingletonToast(Context context){
        if (mToast == null){
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static SingletonToast getInstance(Context context) {

        if (mToastUtils == null) {
            mToastUtils = new SingletonToast(context.getApplicationContext());
        }

        return mToastUtils;
    }

    /**
     * The null check only matters before getInstance has ever run, since the constructor creates
     * mToast.
     */
    public void showShortToast(String mString) {
        if (mToast != null) {
            mToast.setText(mString);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public void showLongToast(String mString) {
        if (mToast != null) {
            mToast.setText(mString);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
    }
}
