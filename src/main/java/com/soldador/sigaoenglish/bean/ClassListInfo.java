/*
 * Beans for the course list response: an outer list of classItemInfo entries. Each entry is a
 * plain set of values with getters and setters and no logic linking its fields.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

/**
 * 我的课程列表
 */
public class ClassListInfo extends BaseData {
    /**
     * Null until it is set or filled by parsing; there is no empty default.
     */
    private ArrayList<classItemInfo> list;

    public ArrayList<classItemInfo> getList() {
        return list;
    }

    public void setList(ArrayList<classItemInfo> list) {
        this.list = list;
    }

    /**
     * Static nested, so instances need no outer ClassListInfo, which lets a JSON parser create
     * items on their own.
     */
    public static class classItemInfo extends BaseData {
        private String id;
        private String classTypeId;
        /**
         * Status is kept both as text and as a number; the setters keep the two separate, so they
         * can differ.
         */
        private String status;
        private int statusInt;
        /**
         * Stored as given, not computed from learnNum and totalNum, so learnNum 3 of totalNum 10
         * does not set 30 here.
         */
        private int learnPercent;
        private String name;
        /**
         * A date kept as text with no parsing.
         */
        private String showDate;
        private String teacherType;
        private String courseType;
        /**
         * Both counts read 0 when never set.
         */
        private int totalNum;
        private int learnNum;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClassTypeId() {
            return classTypeId;
        }

        public void setClassTypeId(String classTypeId) {
            this.classTypeId = classTypeId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getStatusInt() {
            return statusInt;
        }

        public void setStatusInt(int statusInt) {
            this.statusInt = statusInt;
        }

        public int getLearnPercent() {
            return learnPercent;
        }

        public void setLearnPercent(int learnPercent) {
            this.learnPercent = learnPercent;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShowDate() {
            return showDate;
        }

        public void setShowDate(String showDate) {
            this.showDate = showDate;
        }

        public String getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(String teacherType) {
            this.teacherType = teacherType;
        }

        public String getCourseType() {
            return courseType;
        }

        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(int learnNum) {
            this.learnNum = learnNum;
        }
    }
}
