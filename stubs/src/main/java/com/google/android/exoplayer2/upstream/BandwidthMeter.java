/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2), which no registry serves. */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
