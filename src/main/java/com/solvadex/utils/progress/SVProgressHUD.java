/*
 * Shows a status text as a white label on a dark background in the centre of the activity's decor
 * view and animates it in. After SHOW_TIME it animates the label out and then removes the view.
 * The context must be an activity that is not finishing, otherwise nothing is shown. Each call
 * adds a separate label, so calls made close together stack in the centre, each with its own
 * timer.
 */
package com.solvadex.utils.progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short status message shown in the middle of the activity, then taken away.
 */
public class SVProgressHUD {
    /**
     * Time in milliseconds the label stays up before its exit animation starts.
     */
    private static final long SHOW_TIME = 1500;

    public static void showInfoWithStatus(Context context, String status) {
        // A plain Context has no window to add a view to, so the message is dropped without an
        // error, as it is for a finishing activity.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        final TextView hud = new TextView(context);
        hud.setText(status);
        hud.setTextColor(Color.WHITE);
        // An alpha of 0xcc is 204 of 255, which is about 80% opaque black.
        hud.setBackgroundColor(0xcc000000);
        hud.setPadding(40, 24, 40, 24);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The decor view is a FrameLayout, so these layout params with Gravity.CENTER centre the
        // label over the whole window, status bar area included.
        decor.addView(hud, params);
        hud.startAnimation(AnimationUtils.loadAnimation(context, SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        hud.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The same animation helper as the entry step, with false selecting the exit
                // animation for that gravity.
                Animation out = AnimationUtils.loadAnimation(hud.getContext(),
                        SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted so that it runs after this animation callback has
                        // returned, not while the view is still dispatching it.
                        decor.post(new Runnable() {
                            @Override
                            public void run() {
                                decor.removeView(hud);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                hud.startAnimation(out);
            }
        }, SHOW_TIME);
    }
}
