/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry serves: MediaPlayer picks the container format itself. */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
