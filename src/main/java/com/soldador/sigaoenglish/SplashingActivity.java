/*
 * Launch screen without a layout that routes by scheme and then closes itself.
 */
package com.soldador.sigaoenglish;

import android.os.Bundle;

import com.soldador.sigaoenglish.application.Constants;
import com.soldador.sigaoenglish.base.BaseActivity;
import com.soldador.sigaoenglish.util.SchemeDispatcher;

/**
 * 启动页：有登录记录时进首页，否则进登录页。
 */
public class SplashingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hasLogin also loads the stored login into memory before the home page opens; finish
        // follows so that back does not return here.
        SchemeDispatcher.jumpPage(this, Constants.hasLogin() ? "aet://home" : "aet://login");
        finish();
    }
}
