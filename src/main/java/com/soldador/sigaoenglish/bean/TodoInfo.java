/*
 * Holds one to-do: the message to show, its type code, and the lesson it concerns, given as class
 * id, class type id and lesson number.
 */
package com.soldador.sigaoenglish.bean;

import com.solvadex.base.bean.BaseData;

/**
 * 待办：提示语，类型（1 预约外教，2 预习课件）及其课程
 */
public class TodoInfo extends BaseData {
    private String msg;
    /**
     * An int code; nothing here rejects values other than those in the class note, and it reads 0
     * when never set.
     */
    private int type;
    private String classId;
    private String classTypeId;
    private int lessonNum;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassTypeId() {
        return classTypeId;
    }

    public void setClassTypeId(String classTypeId) {
        this.classTypeId = classTypeId;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }
}
