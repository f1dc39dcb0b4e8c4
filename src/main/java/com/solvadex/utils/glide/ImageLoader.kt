/*
 * Loads images into an ImageView with Glide; each method builds one request against the view's
 * context and delivers the result into that view. The methods differ in the source they take: a
 * URL string, a drawable resource name, or a local file path. They also differ in the
 * RequestOptions applied: placeholder and error images, disk and memory caching, a rounding
 * transform, or a cross-fade. Every method except setNetImageResource does nothing when the view
 * is null.
 */
package com.solvadex.utils.glide

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**
 * ImageLoader
 */
object ImageLoader {


    /**
     * 设置网络图片地址
     **/
    fun setNetImageResource(targetView: ImageView, url: String) {
        // Unlike the other methods, the view here must be non-null, and the url goes to Glide
        // unchecked, even when empty.
        Glide.with(targetView.context).load(url).into(targetView)
    }


    fun setImageViewResource(targetView: ImageView?, url: String) {
        targetView?.let {
            if (!TextUtils.isEmpty(url)) {
                // Any string beginning with "http" (so https too) is loaded by Glide; anything
                // else is taken as a drawable resource name, e.g. "placeholder" is looked up among
                // this package's drawables.
                if (url.startsWith("http")) {
                    Glide.with(targetView.context).load(url).into(targetView)
                } else {
                    val resID = targetView.context.resources.getIdentifier(
                            url, "drawable", targetView.context.packageName
                    )
                    // getIdentifier returns 0 when no drawable has that name, so the view is then
                    // left unchanged.
                    if (resID > 0) {
                        targetView.setImageResource(resID)
                    }
                }
            }
        }
    }


    fun setImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        targetView?.let {
            // The same drawable is shown while loading and when the load fails; dontAnimate turns
            // off Glide's default fade.
            val myOptions = RequestOptions
                    .placeholderOf(defaultId)
                    .error(defaultId)
                    .dontAnimate()
            Glide.with(targetView.context).load(url).apply(myOptions).into(targetView)
        }
    }

    fun setCircleImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        targetView?.let {
            val myOptions = RequestOptions.placeholderOf(defaultId)
                    .error(defaultId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .transforms(RoundedCorners(1000))
                    .dontAnimate()
            Glide.with(targetView.context).load(url).apply(myOptions).into(targetView)
        }
    }


    fun setTransitionCrossFadeImageViewResource(targetView: ImageView?, url: String, defaultId: Int) {
        targetView?.let {
            val myOptions = RequestOptions
                    .placeholderOf(defaultId)
                    .error(defaultId)
                    .dontAnimate()
            Glide.with(targetView.context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(myOptions)
                    .into(targetView)
        }
    }


    fun setImageViewResource(targetView: ImageView?, url: String, options: RequestOptions) {
        targetView?.let {
            Glide.with(targetView.context).load(url).apply(options).into(targetView)
        }
    }

    fun setImageViewFile(targetView: ImageView?, url: String) {
        targetView?.let {
            if (!TextUtils.isEmpty(url)) {
                // The string is taken as a local path and wrapped in a File, not loaded as a URL.
                Glide.with(targetView.context).load(File(url)).into(targetView)
            }
        }

    }

    fun setImageViewFileNoCache(targetView: ImageView?, url: String) {
        targetView?.let {
            if (!TextUtils.isEmpty(url)) {
                // Disk caching is off, so a changed file is read again from disk, but memory
                // caching stays on, so a repeat load in the same process may still be served from
                // memory.
                val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .dontAnimate()
                Glide.with(targetView.context).load(File(url)).apply(options).into(targetView)
            }
        }
    }
}
