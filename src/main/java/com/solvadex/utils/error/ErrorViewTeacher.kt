/*
 * Error panel variant that uses whole layouts instead of icons. init inflates the view_net and
 * view_nocontent layouts named by attributes and adds them hidden, and the overridden setters show
 * one and hide the other. Status handling and register still come from ErrorView.
 */
package com.solvadex.utils.error

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.solvadex.R

class ErrorViewTeacher : ErrorView {


    var viewNetError: ViewGroup? = null
    var viewNoContent: ViewGroup? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * Does not call super.init, so the base error_view layout and its icon click handler are not
     * set up here.
     */
    override fun init(attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ErrorView)

        // -1 marks an absent attribute, which leaves the matching view null so its setter returns
        // true and changes nothing.
        val viewNetRes = a.getResourceId(R.styleable.ErrorView_view_net, -1)
        val viewNoContentRes = a.getResourceId(R.styleable.ErrorView_view_nocontent, -1)

        a.recycle()

        if (viewNetRes != -1) {
            // Inflated unattached; it is added to this view at the end of init.
            viewNetError = LayoutInflater.from(context).inflate(viewNetRes, this, false) as ViewGroup
        }

        if (viewNoContentRes != -1) {
            viewNoContent = LayoutInflater.from(context).inflate(viewNoContentRes, this, false) as ViewGroup
        }

        ivErrorStatus?.visibility = View.GONE

        // Only the network error layout is clickable, and it forwards the current mError.
        viewNetError?.setOnClickListener({
            mOnClickCallBackListener?.onClick(mError, it)
        })


        viewNoContent?.visibility = View.GONE
        viewNetError?.visibility = View.GONE

        viewNetError?.let { addView(it) }
        viewNoContent?.let { addView(it) }
    }

    /**
     * @return 未设置缺省内容时为true
     */
    override fun setNoContent(): Boolean {
        if (viewNoContent == null) {
            return true
        }

        visibility = View.VISIBLE
        mFlagView?.visibility = View.GONE
        viewNoContent?.visibility = View.VISIBLE
        viewNetError?.visibility = View.GONE
        return false
    }

    override fun setNetError(): Boolean {
        if (viewNetError == null) {
            return true
        }
        visibility = View.VISIBLE
        mFlagView?.visibility = View.GONE
        viewNoContent?.visibility = View.GONE
        viewNetError?.visibility = View.VISIBLE
        return false
    }


    fun normal() {
        normalError()
    }
}
