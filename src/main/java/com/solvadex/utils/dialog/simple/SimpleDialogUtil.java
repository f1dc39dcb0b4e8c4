/*
 * Static helper that shows one standard message dialog: an optional title, the content, and up to
 * two buttons. Calls without an activity use the application's current activity and do nothing if
 * it is missing or finishing. The dialog is built on the activity's UI thread and held in one
 * static field, so a new dialog replaces a showing one.
 */
package com.solvadex.utils.dialog.simple;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvadex.R;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.utils.ViewUtil;

public class SimpleDialogUtil {

    /**
     * The one dialog currently held; each new show replaces it.
     */
    private static Dialog mDialog;

    public static void showDialog(String title, String content) {
        // With no button text, a default positive button is added later.
        showDialog(title,content,null,null);
    }

    public static void showDialog(String title,String content,String positiveText,
                                  View.OnClickListener positiveListener) {
        showDialog(title,content,positiveText,positiveListener,null,null);
    }

    public static void showDialog(String title, String content,
                                  String positiveText, View.OnClickListener positiveListener,
                                  String negativeText,View.OnClickListener negativeListener) {
        // Does nothing if there is no current activity or it is finishing.
        GSBaseActivity activity=GSBaseApplication.getApplication()
                .getCurrentActivity();
        if(activity!=null&&!activity.isFinishing()){
            showDialog(activity,title,content,positiveText,positiveListener,
                    negativeText,negativeListener);
        }
    }

    public static void showDialog(final Activity context, final String title,
                            final String content, final String positiveText,
                            final View.OnClickListener positiveListener,
                            final String negativeText, final View.OnClickListener negativeListener) {
        // Also returns when title and content are both empty. A null content always returns, even
        // with a title, but an empty content with a title passes and shows the title alone.
        if(content==null||context.isFinishing()||(TextUtils.isEmpty(title)&&TextUtils.isEmpty(content))){
            return;
        }
        // runOnUiThread runs at once on the UI thread and otherwise posts, so the dialog may
        // appear after this method returns.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogOnUiThread(context,title,content,positiveText,positiveListener,
                        negativeText,negativeListener);
            }
        });

    }

    private static void showDialogOnUiThread(Activity activity,String title, String content,
                                      String positiveText,
                                      final View.OnClickListener positiveListener,
                                      String negativeText,
                                      final View.OnClickListener negativeListener) {
        // Closes any earlier dialog before the field is reused.
        if(mDialog!=null){
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog=null;
        }
        mDialog = new Dialog(activity, R.style.GSBL_BaseDialogStyle);

        mDialog.setContentView(R.layout.ui_default_dialog);
        // Neither the back key nor an outside touch closes it; only the buttons do.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content);
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        // Ensures at least one button exists; with both texts empty, the positive button reads the
        // default text.
        if(TextUtils.isEmpty(positiveText)&&TextUtils.isEmpty(negativeText)){
            positiveText="确定";
        }
        Button btnPositive = (Button) mDialog.findViewById(R.id.btn_positive);
        if (TextUtils.isEmpty(positiveText)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs before the dialog closes; a null listener just
                    // closes it.
                    if(positiveListener!=null) {
                        positiveListener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            });
            btnPositive.setText(positiveText);
        }

        // Hiding the container hides the negative button with it.
        View vNegative=mDialog.findViewById(R.id.ll_navigate);
        Button btnNegative = (Button) mDialog.findViewById(R.id.btn_negative);
        if (TextUtils.isEmpty(negativeText)) {
            vNegative.setVisibility(View.GONE);
        } else {
            vNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(negativeListener!=null) {
                        negativeListener.onClick(v);
                    }
                    mDialog.dismiss();
                }
            });
        }

        mDialog.show();
    }

    public static void dismissDialog() {
        // The check runs on the calling thread; the dismiss is handed to ViewUtil.runOnUiThread.
        // The field is not cleared, so the next show replaces it.
        if (mDialog!=null&&mDialog.isShowing()) {
            ViewUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            });
        }
    }

}
