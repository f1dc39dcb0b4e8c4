/*
 * Data holder for a list of lessons to book, each with a name, a status code, two forms of lesson
 * number, a chosen time and date, a second time and date held next to them, and a class ID. Dates
 * reuse the DateItem type of the date list bean, so one DateItem object can sit in both beans.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

public class AppointmentLessonBean extends BaseData {

    private ArrayList<LessonInfoItem> list;

    public ArrayList<LessonInfoItem> getList() {
        return list;
    }

    public void setList(ArrayList<LessonInfoItem> list) {
        this.list = list;
    }

    public static class LessonInfoItem  {
        private String lessonName;
        private int appointmentStatus;
        private String selectTime;
        /**
         * The lesson number is kept twice, as this int and as the display string below; the
         * setters do not keep the two in step.
         */
        private int realLessonNum;
        private String displayLessonNum;
        /**
         * Paired with tempDate as a second time and date held next to selectTime and selectDate;
         * nothing in this class copies one pair into the other.
         */
        private String tempTime;
        private String fbClassId;
        /**
         * Stored by reference, so a DateItem taken from a date list and set here is the same
         * object, and edits through either side show in both.
         */
        private AppointmentDateBean.DateItem selectDate;
        private AppointmentDateBean.DateItem tempDate;
        public String getLessonName() {
            return lessonName;
        }

        public void setLessonName(String lessonName) {
            this.lessonName = lessonName;
        }

        public int getAppointmentStatus() {
            return appointmentStatus;
        }

        public void setAppointmentStatus(int appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }



        public String getSelectTime() {
            return selectTime;
        }

        public void setSelectTime(String selectTime) {
            this.selectTime = selectTime;
        }

        public int getRealLessonNum() {
            return realLessonNum;
        }

        public void setRealLessonNum(int realLessonNum) {
            this.realLessonNum = realLessonNum;
        }

        public String getDisplayLessonNum() {
            return displayLessonNum;
        }

        public void setDisplayLessonNum(String displayLessonNum) {
            this.displayLessonNum = displayLessonNum;
        }

        public String getTempTime() {
            return tempTime;
        }

        public void setTempTime(String tempTime) {
            this.tempTime = tempTime;
        }

        public AppointmentDateBean.DateItem getSelectDate() {
            return selectDate;
        }

        public void setSelectDate(AppointmentDateBean.DateItem selectDate) {
            this.selectDate = selectDate;
        }

        public AppointmentDateBean.DateItem getTempDate() {
            return tempDate;
        }

        public void setTempDate(AppointmentDateBean.DateItem tempDate) {
            this.tempDate = tempDate;
        }

        public String getFbClassId() {
            return fbClassId;
        }

        public void setFbClassId(String fbClassId) {
            this.fbClassId = fbClassId;
        }
    }
}
