/*
 * Shows the booking flow's dialogs on one Context and wires them together: showAppointmentDialog
 * or showAdjustClassDialog opens the booking dialog, whose callbacks open a cancel confirmation, a
 * success dialog or an error tips dialog. Each dialog sits in a field and is rebuilt only when it
 * is missing or no longer showing, so most repeated calls made while one is up are ignored; the
 * tips dialog swaps its text instead. Confirming the success dialog closes the booking dialog and
 * then calls the IAppointListener given to setListener, if one is set.
 */
package com.soldador.sigaoenglish.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.soldador.sigaoenglish.views.dialog.AppointmentCancelDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentClassDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentSuccDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentTipsDialog;
import com.soldador.sigaoenglish.views.dialog.TimeAdapterDialog;

/**************************************
 **************************************
 **预约弹窗相关的dialog弹框处理
 **************************************
 *************************************/
public class AppointmentManager {

    /**
     * The Context every dialog is built with.
     */
    private Context mContext;
    private AppointmentClassDialog appointmentDialog;
    private AppointmentCancelDialog cancelDialog;
    private TimeAdapterDialog timeAdapterDialog;
    private AppointmentSuccDialog succDialog;
    private AppointmentTipsDialog tipsDialog;

    /**
     * Notified after the user confirms the success dialog; it may stay null, and then nobody is
     * notified.
     */
    private IAppointListener mListener;

    public interface IAppointListener {
        void appointSucc();
    }

    public AppointmentManager(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * A message that arrives while the tips dialog is up replaces its text rather than stacking a
     * second dialog; otherwise a new dialog gets the text before show().
     */
    private void showTipsDialog(String msgStr) {
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.setTipsMsg(msgStr);
        } else {
            tipsDialog = new AppointmentTipsDialog(mContext);
            tipsDialog.setTipsMsg(msgStr);
            tipsDialog.show();
        }
    }

    private void showSuccDialog(String tips) {
        // If a success dialog is already visible, the new tips are dropped. The text is set after
        // show(), once the dialog's onCreate has run during its first show.
        if (succDialog == null || !succDialog.isShowing()) {
            succDialog = new AppointmentSuccDialog(mContext, new AppointmentSuccDialog.ISuccConfirmListener() {
                @Override
                public void ok() {
                    // The booking dialog is dismissed before the host hears of the success, so the
                    // host's refresh runs with the dialog already gone.
                    hideAppointmentDialog();
                    if (mListener != null) {
                        mListener.appointSucc();
                    }
                }
            });
            succDialog.show();
            succDialog.setContent(tips);
        }

    }

    /**
     * isClose true closes the whole booking dialog on confirm. False keeps it open and switches
     * lesson. This is only opened from the booking dialog's callbacks, so appointmentDialog is set
     * by then.
     */
    private void showCancelDialog(String title,final boolean isClose) {
        // A cancel dialog that is already visible keeps its old title and its old isClose choice.
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            cancelDialog = new AppointmentCancelDialog(mContext, new AppointmentCancelDialog.ICancelConfirmListener() {
                @Override
                public void cancel() {
                    if (isClose) {
                        hideAppointmentDialog();
                    } else {
                        appointmentDialog.switchLesson();
                    }
                }
            });
            cancelDialog.show();
            cancelDialog.setTitle(title);
        }

    }

    private void showTimeAdapterDialog() {
        if (timeAdapterDialog == null || !timeAdapterDialog.isShowing()) {
            timeAdapterDialog = new TimeAdapterDialog(mContext);
            timeAdapterDialog.setAdapterLessons("07、08、09、10、11、12、 13、14、15 课次");
            timeAdapterDialog.show();
        }

    }

    /**
     * A new booking passes lessonNum -1 and isAdjust false, while showAdjustClassDialog passes the
     * real lesson number and true.
     */
    public void showAppointmentDialog(String classId,String classTypeId) {
        showAppointmentDialog(classId, -1,classTypeId, false);
    }

    public void showAdjustClassDialog(String classId, int lessonNum,String classTypeId) {
        showAppointmentDialog(classId, lessonNum,classTypeId, true);
    }

    private void showAppointmentDialog(String classId, int lessonNum,String classTypeId, boolean isAdjust) {
        // While the booking dialog is showing, a second request is ignored and its ids are never
        // loaded.
        if (appointmentDialog == null || !appointmentDialog.isShowing()) {
            appointmentDialog = new AppointmentClassDialog(mContext, new AppointmentClassDialog.IAppointmentListener() {
                @Override
                public void close(String tips) {
                    showCancelDialog(tips, true);
                }

                @Override
                public void cancel(String tips) {
                    showCancelDialog(tips, false);
                }

                // The booking dialog's time-adjust callback opens nothing here.
                @Override
                public void adapterTimes(String tips) {
                }

                @Override
                public void succ(String tips) {
                    showSuccDialog(tips);
                }

                @Override
                public void fault(String msg) {
                    showTipsDialog(msg);
                }
            });
            appointmentDialog.show();
            // initData runs after show(), so the dialog is already on screen when its data is
            // loaded.
            appointmentDialog.initData(classId, lessonNum, classTypeId,isAdjust);
        }
    }


    /**
     * Does nothing if the booking dialog was never created or is already dismissed.
     */
    private void hideAppointmentDialog() {
        if (appointmentDialog != null && appointmentDialog.isShowing()) {
            appointmentDialog.dismiss();
        }
    }

    public void setListener(IAppointListener listener) {
        this.mListener = listener;
    }
}
