/*
 * Drives class booking from the home screen against the test server, through the My Class tab and
 * today's lesson cards and their dialogs. Covers card contents, booking every open lesson,
 * adjusting a booked lesson (including a slot booked elsewhere in the meantime) and the prompts
 * shown when a dialog is closed with an unfinished choice. loaded waits until
 * AppointmentClassDialog has its lessons, dates and time slots, with no loading dialog on screen.
 * The list helpers lay each RecyclerView out again so rows exist as child views before they are
 * read. The tests rely on the server's data for student s1: two classes, the first booked and the
 * second open, and three lesson cards today.
 */
package com.soldador.sigaoenglish;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldador.sigaoenglish.activity.HomeActivity;
import com.soldador.sigaoenglish.rn.GSReactActivity;
import com.soldador.sigaoenglish.views.dialog.AppointConfirmDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentCancelDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentClassDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentSuccDialog;
import com.soldador.sigaoenglish.views.dialog.AppointmentTipsDialog;
import com.lzy.okgo.OkGo;
import com.solvadex.net.callback.GSStringCallback;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BookingTest extends AppTest {

    /** J13: the classes with progress, dates, types and counts; booked ones say so; detail opens. */
    @Test
    public void myClasses() throws Exception {
        // Logs in as student s1 on the phone number the server knows.
        HomeActivity home = loginToHome("13800000001");
        RecyclerView cards = myClasses(home);
        View booked = row(cards, 0);
        // A booked class shows the booked status text on the ordered tag image, and its button
        // offers to adjust.
        assertEquals("已预约", text(booked, R.id.tv_appointment_status));
        assertEquals(R.mipmap.class_tag_ordered, backgroundRes(booked.findViewById(R.id.tv_appointment_status)));
        assertEquals("调整预约", text(booked, R.id.btn_appointment));
        // Progress 25 matches the counts below: 1 lesson done out of 4 is 25%.
        assertEquals(25, ((ProgressBar) booked.findViewById(R.id.progress_class)).getProgress());
        assertEquals("25%", text(booked, R.id.tv_progress));
        assertEquals("新概念英语1", text(booked, R.id.tv_class_name));
        assertEquals("2026.12-2027.03", text(booked, R.id.tv_class_date));
        assertEquals("外教一对一", text(booked, R.id.tv_foreignTeacher_type));
        assertEquals("新概念", text(booked, R.id.tv_class_type));
        assertEquals("4次", text(booked, R.id.tv_total_number));
        assertEquals("1次", text(booked, R.id.tv_completed_number));
        View open = row(cards, 1);
        // The second class is not booked, so it gets the unordered tag and the book button.
        assertEquals(R.mipmap.class_tag_no_ordered, backgroundRes(open.findViewById(R.id.tv_appointment_status)));
        assertEquals("预约外教", text(open, R.id.btn_appointment));

        // Clears the one-second jump guard so that the detail click is not dropped.
        allowNextJump();
        click(booked.findViewById(R.id.btn_class_detail));
        // The started intent is read without launching the page, to check its target and extras.
        Intent detail = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(GSReactActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CourseDetail", detail.getStringExtra("url"));
        // The detail page gets the student and class ids as a JSON string.
        assertEquals("{\"studentId\":\"s1\",\"classId\":\"c1\"}", detail.getStringExtra("param"));
    }

    /** J14: a time for each open lesson, counted; all timed submits; the list then shows it booked. */
    @Test
    public void bookRemainingLessons() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        RecyclerView cards = myClasses(home);
        // The open class's button opens the booking dialog, which has 2 lessons to time.
        click(row(cards, 1).findViewById(R.id.btn_appointment));
        AppointmentClassDialog booking = loaded(2);
        TextView button = booking.findViewById(R.id.btn_appointment);
        RecyclerView times = list(booking, R.id.rlv_time);
        // Row 0 of the time list is a section header, so time slots start at row 1.
        assertEquals("上午", text(row(times, 0), R.id.tv_title));
        // The counter reads chosen over total lessons, starting at 0 of 2.
        assertEquals("预约外教（0/2）", button.getText().toString());

        // Choosing the first slot moves the counter to 1 of 2 and the progress bar to 1.
        click(row(times, 1));
        assertEquals("预约外教（1/2）", button.getText().toString());
        assertEquals(1, ((ProgressBar) booking.findViewById(R.id.pb_home_score)).getProgress());
        // Submit stays disabled until every lesson has a time.
        assertFalse(button.isEnabled());
        // Selecting the second lesson reloads its times; the wait covers that load before a slot
        // is picked.
        click(row(list(booking, R.id.rlv_lessons), 1));
        waitFor(() -> timesShown(booking));
        click(row(list(booking, R.id.rlv_time), 3));
        // With 2 of 2 timed, submit becomes enabled.
        assertEquals("预约外教（2/2）", button.getText().toString());
        assertTrue(button.isEnabled());

        // The success dialog's OK closes it together with the booking dialog.
        click(button);
        waitFor(() -> shown(AppointmentSuccDialog.class) != null);
        click(shown(AppointmentSuccDialog.class).findViewById(R.id.btn_ok));
        assertFalse(booking.isShowing());
        // The list is re-read until the second class shows the adjust label.
        waitFor(() -> "调整预约".equals(text(row(myClassesList(home), 1), R.id.btn_appointment)));
    }

    /** J15: the booked time sits in the header, not the list; a slot taken meanwhile is refused; a free one is confirmed and moved. */
    @Test
    public void adjustBookedLesson() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        // Waits for the three cards of today.
        RecyclerView cards = todayCards(home, 3);
        // Opens the third card's menu and picks its appointment entry, which opens the dialog in
        // adjust mode with 3 lessons.
        menu(cards, 2, R.id.ll_appointment);
        AppointmentClassDialog adjust = loaded(3);
        RecyclerView lessons = list(adjust, R.id.rlv_lessons);
        // The lesson being adjusted, the second one, starts selected.
        assertTrue(row(lessons, 1).isSelected());
        RecyclerView times = list(adjust, R.id.rlv_time);
        // In adjust mode, row 0 is a header showing the booked slot.
        assertEquals("已选时段：19:00-19:30", text(row(times, 0), R.id.tv_selected_time));
        // The booked slot must not appear again among the selectable rows after the header.
        for (int i = 1; i < list(times).getChildCount(); i++) {
            assertFalse("19:00-19:30".equals(text(row(times, i), R.id.tv_time)));
        }
        TextView button = adjust.findViewById(R.id.btn_appointment);
        // Submit stays disabled until another slot is chosen.
        assertFalse(button.isEnabled());
        // The last row is the latest slot, 20:00-20:30.
        View later = row(times, list(times).getChildCount() - 1);
        assertEquals("20:00-20:30", text(later, R.id.tv_time));
        click(later);
        assertTrue(button.isEnabled());

        // Today's date in the yyyy-MM-dd form the request sends; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean[] taken = {false};
        // Books the same slot for another class straight through OkGo, so the slot is taken once
        // the dialog submits.
        OkGo.<String>post("https://courses.example/course/appointmentClass")
                .upJson("[{\"fbClassId\":\"fb21\",\"studentId\":\"s1\",\"selectDate\":\"" + today + "\",\"selectTime\":\"20:00-20:30\"}]")
                .execute(new GSStringCallback() {
                    @Override
                    public void onResponseSuccess(com.lzy.okgo.model.Response response, int code, String result) {
                        taken[0] = true;
                    }

                    @Override
                    public void onResponseError(com.lzy.okgo.model.Response response, int code, String message) {
                    }
                });
        // The adjust is submitted only after the server has accepted that booking.
        waitFor(() -> taken[0]);
        click(button);
        click(shown(AppointConfirmDialog.class).findViewById(R.id.btn_ok));
        // The confirmed adjust is refused with a toast, and no success dialog appears.
        waitFor(() -> "该时段已有课程".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(AppointmentSuccDialog.class));

        // Counting back from the end, the third-from-last row is 15:00-15:30, a slot still free.
        View free = row(times, list(times).getChildCount() - 3);
        assertEquals("15:00-15:30", text(free, R.id.tv_time));
        click(free);
        click(button);
        click(shown(AppointConfirmDialog.class).findViewById(R.id.btn_ok));
        waitFor(() -> shown(AppointmentSuccDialog.class) != null);
        // The success text is the adjust wording, not the one used for a new booking.
        assertEquals("调整预约成功！记得按时上课哦！", text(shown(AppointmentSuccDialog.class).findViewById(R.id.tv_content)));
        click(shown(AppointmentSuccDialog.class).findViewById(R.id.btn_ok));
        // The card list is awaited at four items, one of them showing the new time.
        waitFor(() -> hasCard(todayCards(home, 4), "15:00-15:30"));
    }

    /** J15 guards: closing with an unfinished choice asks first, in both modes; an unchanged slot is refused. */
    @Test
    public void unfinishedChoicesAsk() throws Exception {
        HomeActivity home = loginToHome("13800000001");
        click(row(myClasses(home), 1).findViewById(R.id.btn_appointment));
        AppointmentClassDialog booking = loaded(2);
        // Closing a booking with no time chosen shows the cancel prompt with the booking title.
        click(booking.findViewById(R.id.img_close));
        AppointmentCancelDialog ask = shown(AppointmentCancelDialog.class);
        assertEquals("当前课程预约还未完成", text(ask.findViewById(R.id.tv_title)));
        // Confirming the prompt closes the booking dialog as well.
        click(ask.findViewById(R.id.btn_ok));
        assertFalse(booking.isShowing());

        // Row 0 is the booked class, so its button opens adjust mode.
        click(row(myClassesList(home), 0).findViewById(R.id.btn_appointment));
        AppointmentClassDialog adjust = loaded(3);
        click(adjust.findViewById(R.id.img_close));
        // In adjust mode, nothing has changed yet, so close shuts the dialog with no prompt.
        assertFalse(adjust.isShowing());
        assertNull(shown(AppointmentCancelDialog.class));

        click(row(myClassesList(home), 0).findViewById(R.id.btn_appointment));
        AppointmentClassDialog again = loaded(3);
        RecyclerView times = list(again, R.id.rlv_time);
        // Picking the last slot makes the adjust unfinished, so close now asks, using the adjust
        // title.
        click(row(times, list(times).getChildCount() - 1));
        click(again.findViewById(R.id.img_close));
        assertEquals("当前课次调整预约还未完成", text(shown(AppointmentCancelDialog.class).findViewById(R.id.tv_title)));
        // Cancel on the prompt keeps the adjust dialog open.
        click(shown(AppointmentCancelDialog.class).findViewById(R.id.btn_cancel));
        assertTrue(again.isShowing());

        // The booked slot is left out of the list, so only the confirm rule itself can be reached.
        again.initData("c1", 2, "t1", true);
        // Waits for the reloaded data after initData, with the original slot still selected.
        AppointmentClassDialog fresh = loaded(3);
        fresh.findViewById(R.id.btn_appointment).setEnabled(true);
        click(fresh.findViewById(R.id.btn_appointment));
        click(shown(AppointConfirmDialog.class).findViewById(R.id.btn_ok));
        // Submitting an unchanged slot is refused in a tips dialog instead of being sent.
        assertEquals("调整预约时段不能不变哦！", text(shown(AppointmentTipsDialog.class).findViewById(R.id.tv_tips_msg)));
    }

    /**
     * True when any laid-out card shows that appointment time.
     */
    private static boolean hasCard(RecyclerView cards, String time) {
        for (int i = 0; i < list(cards).getChildCount(); i++) {
            if (time.equals(text(row(cards, i), R.id.tv_appointmentTime))) {
                return true;
            }
        }
        return false;
    }

    /** The booking dialog once its lessons (count), dates and times are in. */
    private static AppointmentClassDialog loaded(int lessons) throws Exception {
        // Ready means the dialog is shown, has the expected lesson count, at least one date and
        // its time slots.
        waitFor(() -> {
            AppointmentClassDialog d = shown(AppointmentClassDialog.class);
            return d != null && count(d, R.id.rlv_lessons) == lessons && count(d, R.id.rlv_date) > 0 && timesShown(d);
        });
        return shown(AppointmentClassDialog.class);
    }

    private static boolean timesShown(Dialog d) {
        RecyclerView times = d.findViewById(R.id.rlv_time);
        // More than one item is needed because row 0 is a header, and a shown loading dialog means
        // the data is still on its way.
        return times.getAdapter() != null && times.getAdapter().getItemCount() > 1 && !loading();
    }

    private static boolean loading() {
        return shown(com.nordetec.util.LoadingDialog.class) != null;
    }

    private static int count(Dialog d, int id) {
        RecyclerView list = d.findViewById(id);
        // A list with no adapter yet counts as 0 items.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(Dialog d, int id) {
        return list((RecyclerView) d.findViewById(id));
    }

    private static RecyclerView myClasses(HomeActivity home) throws Exception {
        // Switching to the My Class tab loads the class list, which is awaited at its two classes.
        click(home.findViewById(R.id.tab_my_class));
        waitFor(() -> {
            RecyclerView cards = home.findViewById(R.id.rlv_my_class);
            return cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2;
        });
        return myClassesList(home);
    }

    private static RecyclerView myClassesList(HomeActivity home) {
        return list(home.findViewById(R.id.rlv_my_class));
    }

    private static int backgroundRes(View view) {
        // The resource id that the view's background drawable was created from.
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Reads a TextView under any parent view, such as a list row; the inherited text() takes an
     * Activity.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
