package com.soldador.sigaoenglish.bean;

import java.io.Serializable;

/**
 * Description:调课 API 请求参数
 */

public class VAdjustLessonsBean implements Serializable {

    //	用户 ID
    public String studentId;
    public String fbClassId;
    //	学生上课的 axx 班级 id
    public String axxClassId;
    //	接单状态
    public int appointmentStatus;
    //	预约日期
    public String selectDate;
    //	预约时间
    public String selectTime;

    //课程是否是补课
    public int isMakeUpLesson;
}
