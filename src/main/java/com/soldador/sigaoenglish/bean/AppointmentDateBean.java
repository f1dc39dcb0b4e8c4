/*
 * Data holder for a list of appointment dates, each entry carrying a full date string, a shorter
 * date string, a weekday label and an integer make-up lesson flag, all exposed directly through
 * getters and setters.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

/**
 * Description:日期列表
 */

public class AppointmentDateBean extends BaseData {

    /**
     * Returned and replaced by reference rather than copied, so changes made to the list from
     * getList show in this bean; null until set.
     */
    private ArrayList<DateItem> list;

    public ArrayList<DateItem> getList() {
        return list;
    }

    public void setList(ArrayList<DateItem> list) {
        this.list = list;
    }

    public static class DateItem  {
        private String wholeDate;
        private String partDate;
        private String week;
        /**
         * Plain int, 0 until set.
         */
        private int isMakeUpLesson;

        public String getWholeDate() {
            return wholeDate;
        }

        public void setWholeDate(String wholeDate) {
            this.wholeDate = wholeDate;
        }

        public String getPartDate() {
            return partDate;
        }

        public void setPartDate(String partDate) {
            this.partDate = partDate;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public int getIsMakeUpLesson() {
            return isMakeUpLesson;
        }

        public void setIsMakeUpLesson(int isMakeUpLesson) {
            this.isMakeUpLesson = isMakeUpLesson;
        }
    }
}
