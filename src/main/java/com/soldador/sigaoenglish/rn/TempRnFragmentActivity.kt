/*
 * Opens a screen that adds a GSReactFragment with entry "RnTest" and no params into the ll_content
 * container; when back-press handling is deferred to it, it falls back to the normal back
 * behaviour.
 */
package com.soldador.sigaoenglish.rn

import android.os.Bundle

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.soldador.sigaoenglish.R
import com.soldador.sigaoenglish.base.BaseActivity


class TempRnFragmentActivity : BaseActivity(), DefaultHardwareBackBtnHandler {
    override fun invokeDefaultOnBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_temp_rn_fragment)

        val rnFragment = GSReactFragment()
        rnFragment.setData("RnTest", null)
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets the add go through even if the activity's state was already
        // saved.
        transaction.add(R.id.ll_content,rnFragment).commitAllowingStateLoss()
    }
}
