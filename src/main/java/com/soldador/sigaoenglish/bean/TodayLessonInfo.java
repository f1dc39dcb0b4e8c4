/*
 * Models today's lessons as a list of items. Each item is a plain holder of ids, names, statuses
 * and times, with one getter and one setter per field. The outer list is stored and handed back as
 * the same ArrayList instance, so a change made through either side shows in the other.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

/**
 * 今日课程列表
 */
public class TodayLessonInfo extends BaseData {
    /**
     * Null until setList is called, and getList returns it as it is, so callers check for null
     * before iterating.
     */
    private ArrayList<LessonInfoItem> list;

    public ArrayList<LessonInfoItem> getList() {
        return list;
    }

    public void setList(ArrayList<LessonInfoItem> list) {
        this.list = list;
    }

    /**
     * Static nested, so items can be created without an outer TodayLessonInfo; like the outer
     * type, it extends BaseData.
     */
    public static class LessonInfoItem extends BaseData {
        private String classId;
        private String fbClassId;
        private String classTypeId;
        /**
         * The only int count field; num beside it is kept as a String, and nothing here converts
         * between the two.
         */
        private int realNum;
        private String num;
        private String name;
        private String className;
        private String teacherName;
        /**
         * appointmentStatus and classStatus are free strings; no set of allowed values is enforced
         * here.
         */
        private String appointmentStatus;
        private String classStatus;
        private String showDate;
        /**
         * classTime, classEndTime and now are longs that read 0 when never set; nothing here
         * compares or converts them.
         */
        private long classTime;
        private long classEndTime;
        private long now;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getFbClassId() {
            return fbClassId;
        }

        public void setFbClassId(String fbClassId) {
            this.fbClassId = fbClassId;
        }

        public String getClassTypeId() {
            return classTypeId;
        }

        public void setClassTypeId(String classTypeId) {
            this.classTypeId = classTypeId;
        }

        public int getRealNum() {
            return realNum;
        }

        public void setRealNum(int realNum) {
            this.realNum = realNum;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }

        public String getClassStatus() {
            return classStatus;
        }

        public void setClassStatus(String classStatus) {
            this.classStatus = classStatus;
        }

        public String getShowDate() {
            return showDate;
        }

        public void setShowDate(String showDate) {
            this.showDate = showDate;
        }

        public long getClassTime() {
            return classTime;
        }

        public void setClassTime(long classTime) {
            this.classTime = classTime;
        }

        public long getClassEndTime() {
            return classEndTime;
        }

        public void setClassEndTime(long classEndTime) {
            this.classEndTime = classEndTime;
        }

        public long getNow() {
            return now;
        }

        public void setNow(long now) {
            this.now = now;
        }
    }
}
