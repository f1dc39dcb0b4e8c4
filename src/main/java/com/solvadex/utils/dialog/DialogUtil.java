/*
 * Shared, single-instance builder for custom-layout AlertDialogs. A create overload inflates the
 * layout and builds the dialog, replacing any earlier one. show then hands the root view to an
 * AbsAdapter, wires click, show and dismiss callbacks back to it, shows the dialog, and sizes its
 * width as a fraction of the screen. With auto-dismiss on, dismiss runs 1500 ms after showing.
 * Creation must happen on the main thread, and show needs a prior create.
 */
package com.solvadex.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvadex.R;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConstants;

public final class DialogUtil implements View.OnClickListener,
        DialogInterface.OnDismissListener,DialogInterface.OnShowListener {

    /**
     * Bound to the looper of the thread that initializes this class; the auto-dismiss runnable
     * runs there.
     */
    private static Handler mHandler=new Handler(Looper.myLooper());
    /**
     * Every caller shares this one instance, so each create replaces the dialog, context and
     * adapter held for the previous caller.
     */
    private static DialogUtil mDialogUtil=new DialogUtil();                       //唯一实例对象
    private View mView;                                             //dialog根视图
    private Context mContext;
    private AlertDialog mAlertDialog;
    private AbsAdapter mAbsAdapter;
    /**
     * Width fraction applied by setAttributes after each show.
     */
    private float default_sw=0.8f;                       //宽度比例

    private boolean isAutoDismiss=false;

    /**
     * Pending auto-dismiss task, kept so dismiss can cancel it.
     */
    private Runnable mAutoDismissRunnable;

    /**
     * 单例对象
     * @return
     */
    public static DialogUtil getInstance(){
        return mDialogUtil;
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId){
        // Defaults: spring style, not cancelable by back key or outside touch, 80% width, no
        // auto-dismiss.
        return create(context,R.style.dialog_spring_style,layoutViewId,false,0.8f);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId, boolean cancelable,boolean canceledOnTouchOutside,float sw,boolean isAutoDismiss){
        return create(context,R.style.dialog_spring_style,layoutViewId,cancelable,canceledOnTouchOutside,sw,isAutoDismiss);
    }

    public DialogUtil create(Context context,@LayoutRes int layoutViewId,@StyleRes int themeResId){
        return create(context,themeResId,layoutViewId,false,0.8f);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @param cancelable    返回键是否可以取消,true为可以取消
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId,boolean cancelable){
        return create(context,R.style.dialog_spring_style,layoutViewId,cancelable,0.8f);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @param sw            宽度比例
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId,float sw){
        return create(context,R.style.dialog_spring_style,layoutViewId,false,sw);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @param cancelable    返回键是否可以取消,true为可以取消
     * @param canceledOnTouchOutside    是否能点击外面取消
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId,boolean cancelable,boolean canceledOnTouchOutside){
        return create(context,R.style.dialog_spring_style,layoutViewId,cancelable,canceledOnTouchOutside,0.8f,false);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @param cancelable    返回键是否可以取消,true为可以取消
     * @param canceledOnTouchOutside    是否能点击外面取消
     * @return
     */
    public DialogUtil create(Context context,@LayoutRes int layoutViewId,boolean cancelable,boolean canceledOnTouchOutside,float sw){
        return create(context,R.style.dialog_spring_style,layoutViewId,cancelable,canceledOnTouchOutside,sw,false);
    }

    /**
     * 创建最底层弹窗
     * @param context
     * @param layoutViewId
     * @return
     */
    public DialogUtil createGuide(Context context,@LayoutRes int layoutViewId){
        // Full screen width, closable by back key and by outside touch.
        return create(context,R.style.GSBL_BaseDialogStyle,layoutViewId,true,true,1.0f,false);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId  布局文件ID
     * @param cancelable    返回键是否可以取消,true为可以取消
     * @return
     */
    public DialogUtil create(Context context,@StyleRes int themeResId,@LayoutRes int layoutViewId,boolean cancelable,float sw){
        return create(context,themeResId,layoutViewId,cancelable,false,sw,false);
    }

    /**
     * 创建Dialog
     * @param context
     * @param layoutViewId          布局文件ID
     * @param cancelable            返回键是否可以取消,true为可以取消
     * @param canceledOnTouchOutside    是否能点击外面取消
     * @return
     */
    public DialogUtil create(Context context,@StyleRes int themeResId,@LayoutRes int layoutViewId,boolean cancelable,boolean canceledOnTouchOutside,float sw,boolean isAutoDismiss){
        // Only the main thread may create dialogs; any other thread gets a RuntimeException before
        // any state changes.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            throw new RuntimeException("Can't create DialogUtil inside thread");
        }
        // Closes and releases the previous dialog so only one is held.
        dismiss();
        this.default_sw=sw;                                                     // 记录宽度百分比
        mContext=context;                                                       // 记录上下文环境
        this.isAutoDismiss = isAutoDismiss;

        AlertDialog.Builder builder = new AlertDialog.Builder(context,themeResId);
        mView=LayoutInflater.from(context).inflate(layoutViewId,null);

        builder.setView(mView);
        builder.setCancelable(cancelable);                                      //设置返回键是否可以取消弹窗

        // The adapter, listeners and width are not set here; show(AbsAdapter) applies them.
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);         //设置是否能点击外面取消

        return this;
    }

    /**
     * 显示Dialog
     * @param absAdapter
     */
    public void show(AbsAdapter absAdapter){
        mAbsAdapter=absAdapter;
        // The adapter must get the root view before bindListener, because its view lookups search
        // that root.
        mAbsAdapter.setView(mView);                                             //设置根View
        mAbsAdapter.bindListener(this);
        // Set before show() so the show listener hears this showing.
        setListener();
        show();
        // Runs after show. It dereferences mAlertDialog, so calling show(AbsAdapter) without a
        // live dialog from create throws NullPointerException.
        setAttributes(default_sw);
    }

    private void show() {
        if(mAlertDialog!=null){
            // Showing an already visible dialog does nothing and posts no second auto-dismiss
            // task.
            if(!mAlertDialog.isShowing()){
                mAlertDialog.show();
                if(isAutoDismiss) {
                    mAutoDismissRunnable = createAutoDismissRunnable();
                    // Auto-dismiss fires 1500 ms after the dialog is shown.
                    mHandler.postDelayed(mAutoDismissRunnable, 1500);
                }
            }
        }
    }

    private Runnable createAutoDismissRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
    }

    /**
     * 退出窗口
     */
    public void dismiss(){
        // Cancels a pending auto-dismiss so it cannot close a later dialog.
        if(mAutoDismissRunnable!=null){
            mHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissRunnable=null;
        }

        if(mAlertDialog!=null){
            // A dialog that is not showing stays referenced; only a showing one is released below.
            if(mAlertDialog.isShowing()){
                try {
                    // A GSBaseActivity that is finishing or destroyed skips the dismiss call, yet
                    // the reference is still cleared in finally.
                    if(mContext instanceof GSBaseActivity){
                        if(!((GSBaseActivity)mContext).isFinishing()&&!((GSBaseActivity)mContext).isDestroyed()){
                            mAlertDialog.dismiss();
                        }
                    }else {
                        mAlertDialog.dismiss();
                    }
                }catch (IllegalArgumentException e){
                    return;
                }catch (Exception e){
                    return;
                } finally {
                    mAlertDialog=null;
                }

            }
        }
    }

    /**
     * 设置窗口属性
     * @param sw  宽度百分比
     */
    private void setAttributes(float sw) {
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参值

        // The width is truncated to int; for example, a width of 1080 with sw 0.8 gives 864.
        p.width = (int)(GSBaseConstants.deviceInfoBean.getScreenWidth() * sw);    //宽度为屏幕宽度乘以比例
        window.setAttributes(p);                                //设置生效
    }

    /**
     * 设置监听
     */
    private void setListener(){
        mAlertDialog.setOnDismissListener(this);
        mAlertDialog.setOnShowListener(this);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button closes the dialog without reaching the adapter; every other click goes
        // to the adapter.
        if (id == R.id.ibBack) {
            dismiss();
        } else {
            mAbsAdapter.onClick(v,this);
        }

    }

    /**
     * dialog消失事件
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on each dismissal of this dialog, including back-key and outside-touch cancels.
        mAbsAdapter.onDismiss();
    }

    /**
     * dialog显示事件
     * @param dialog
     */
    @Override
    public void onShow(DialogInterface dialog) {
        mAbsAdapter.onShow();
    }
}
