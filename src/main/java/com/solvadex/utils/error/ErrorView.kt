/*
 * Switches between a registered content view and an error panel according to an ERROR status.
 * register stores the content view and applies the current status; updateStatus then shows the
 * content, shows an error icon for network or empty content, or hides both. Icons come from styled
 * attributes read in init, and a tap on the icon reports the status active at that moment to the
 * callback. Subclasses can override init and the two setters to supply their own error views.
 */
package com.solvadex.utils.error

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.solvadex.R

/**
 * 默认样式
 */
open class ErrorView : LinearLayout {
    protected var ivErrorStatus: ImageView? = null
    //mError基本上包含了常用的错误特征,但是在特殊情况下是需要自己扩充的
    protected var mError = ERROR.NORMAL
    private var mIconUnContent: Drawable? = null
    private var mIconNet: Drawable? = null

    protected var mOnClickCallBackListener: OnClickCallBackListener? = null

    interface OnClickCallBackListener {
        fun onClick(status: ERROR, v: View)
    }

    /**
     * Content view shown opposite the error panel; updateStatus throws until register sets it.
     */
    protected var mFlagView: View? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * Called from both constructors; the TypedArray is recycled once both icons are read.
     */
    open fun init(attrs: AttributeSet?) {
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.ErrorView)

        mIconNet = a.getDrawable(R.styleable.ErrorView_icon_net)
        mIconUnContent = a.getDrawable(R.styleable.ErrorView_icon_uncontent)
        a.recycle()

        val mRootView = LayoutInflater.from(getContext()).inflate(R.layout.error_view, this) as LinearLayout


        ivErrorStatus = mRootView.findViewById(R.id.ivErrorStatus)
        ivErrorStatus?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                mOnClickCallBackListener?.onClick(mError, v)
            }

        })
    }

    open fun register(mFlagView: View) {
        //一开始未设置的情况下,mError为默认态
        this.mFlagView = mFlagView
        // With the default NORMAL this hides the error panel and shows the content.
        updateStatus(mError)
    }

    //包含了常用的错误信息
    enum class ERROR {
        NORMAL, NET, UNCONTENT, NULL
    }

    /**
     * Only NORMAL shows the content, and NULL hides both views.
     */
    fun updateStatus(error: ERROR) {
        if (mFlagView == null) {
            throw RuntimeException("unregister mFlagView, please register!")
        }
        mError = error
        // When a setter reports that no content is configured, this returns early: mError is
        // already updated, but visibility is untouched and no layout is requested.
        when (mError) {
            ERROR.NORMAL -> {
                this@ErrorView.visibility = View.GONE
                mFlagView?.visibility = View.VISIBLE
            }
            ERROR.NET -> if (setNetError()) return
            ERROR.UNCONTENT -> if (setNoContent()) return
            ERROR.NULL -> {
                this@ErrorView.visibility = View.GONE
                mFlagView?.visibility = View.GONE
            }
            else -> {
            }
        }
        this@ErrorView.requestLayout()
    }

    /**
     * @return 未设置缺省内容时为true
     */
    open fun setNoContent(): Boolean {
        if (mIconUnContent == null) {
            return true
        }

        this@ErrorView.visibility = View.VISIBLE
        mFlagView?.visibility = View.GONE
        ivErrorStatus?.setImageDrawable(mIconUnContent)
        return false
    }

    open fun setNetError(): Boolean {
        if (mIconNet == null) {
            return true
        }
        this@ErrorView.visibility = View.VISIBLE
        mFlagView?.visibility = View.GONE
        ivErrorStatus?.setImageDrawable(mIconNet)
        return false
    }

    open fun setClickCallBackListener(onClickCallBackListener: OnClickCallBackListener) {
        mOnClickCallBackListener = onClickCallBackListener
    }

    //异常时，更新显示异常
    open fun netError() {
        updateStatus(ERROR.NET)
    }

    //异常时，恢复正常的显示
    open fun normalError() {
        updateStatus(ERROR.NORMAL)
    }

    //正常情况下，但内容为空时，显示
    open fun unContentError() {
        updateStatus(ERROR.UNCONTENT)
    }

    //将模块置空,不显示任何界面
    open fun nullError() {
        updateStatus(ERROR.NULL)
    }

}
