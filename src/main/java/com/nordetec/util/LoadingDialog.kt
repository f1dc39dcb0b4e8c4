/*
 * Centered dialog that shows loading_layout in the loadingDialog style; dismiss stops the Lottie
 * animation in loadingView before closing.
 */
package com.nordetec.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.airbnb.lottie.LottieAnimationView
import com.nordetec.R

class LoadingDialog(context: Context) : Dialog(context,R.style.loadingDialog) {
    init {
        setContentView(R.layout.loading_layout)
        window!!.attributes.let {
            it.gravity = Gravity.CENTER
            // Assigning the attributes back is what applies the gravity change to the window.
            window!!.attributes = it
        }
    }

    override fun dismiss() {
        findViewById<LottieAnimationView>(R.id.loadingView).cancelAnimation()
        super.dismiss()
    }

}
