/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry serves. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
