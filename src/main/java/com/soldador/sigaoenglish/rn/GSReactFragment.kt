/*
 * Shows a React Native screen inside a fragment. setData stores an entry name and an optional
 * parameter string, and getLaunchBundle later packs them into the launch bundle under "entrance"
 * and "params". For those values to reach the bundle, setData has to run before getLaunchBundle is
 * called.
 */
package com.soldador.sigaoenglish.rn

import android.graphics.Color
import android.os.Bundle

import com.soldador.sigaoenglish.base.BaseReactFragment
import com.solvadex.base.log.LogUtil
import soldador.com.learn.studentapp.rn.ReactConfig

class GSReactFragment : BaseReactFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContainer?.setBackgroundColor(Color.TRANSPARENT)
        mContainer?.postDelayed(object : Runnable {
            override fun run() {
                LogUtil.d("" + mContainer!!.height)
            }
        }, 1000)
    }

    fun setData(url: String, params: String?) {
        mUrl = url
        mPageParams = params
    }

    override fun getMainComponentName(): String {
        return ReactConfig.mainComponentName
    }

    override fun getLaunchBundle(): Bundle {
        val bundle = Bundle()
        // With no url set, the bundle stays empty and any params are dropped; params are only
        // added alongside an entrance.
        if (mUrl != null) {
            bundle.putString("entrance", mUrl)
            if (mPageParams != null) {
                bundle.putString("params", mPageParams)
            }
        }
        return bundle
    }
}
