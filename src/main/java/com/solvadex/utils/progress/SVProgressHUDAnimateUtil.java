/*
 * Picks the enter or exit animation resource for a gravity: slides for top and bottom, a fade for
 * center.
 */
package com.solvadex.utils.progress;

import android.view.Gravity;

import com.solvadex.R;

/**
 * animate resource provider
 */
public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;

	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
			case Gravity.TOP:
				return isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
			case Gravity.CENTER:
				return isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
			case Gravity.BOTTOM:
				return isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
		}
		// Only exact TOP, CENTER or BOTTOM values match, so combined flags such as
		// TOP|CENTER_HORIZONTAL fall through to -1.
		return INVALID;
	}
}
