/*
 * Album image loader that routes an AlbumFile's path or a URL to ImageLoader's cross-fade load,
 * with R.drawable.placeholder shown while loading and on error.
 */
package com.solvadex.utils.glide

import android.widget.ImageView

import com.solvadex.R
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader

class MediaLoader : AlbumLoader {
    override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
        load(imageView, albumFile?.path)
    }

    override fun load(imageView: ImageView?, url: String?) {
        ImageLoader.setTransitionCrossFadeImageViewResource(imageView, url ?: "", R.drawable.placeholder)
    }
}
