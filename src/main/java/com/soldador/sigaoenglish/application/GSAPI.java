/*
 * Holds the server endpoint strings as interface constants. Most are BASE_URL plus a path. The
 * login and message-code endpoints use a different host, and sendLog is only a relative path with
 * no scheme or host, so its caller must supply one.
 */
package com.soldador.sigaoenglish.application;

public interface GSAPI {


    /**
     * The scheme shared by every full address here, so changing it switches all of them at once.
     */
    String HTTP_TYPE = "https";
    /**
     * Prefix for the detail, lesson, record, class and appointment endpoints below.
     */
    String BASE_URL = HTTP_TYPE + "://english.eduplatform.example/";
    String PASSPORT_BASE_URL = HTTP_TYPE + "://passport.test.schoolgroup.example";

    //登录
    String login = HTTP_TYPE + "://www.eduplatform.example/surrogates/student/passwordLogin";
    String getMessageCode = HTTP_TYPE + "://www.eduplatform.example/surrogates/validate/code/generate";
    String codeLogin = HTTP_TYPE + "://www.eduplatform.example/surrogates/student/smsLogin";
    //课程详情
    String student_detail = BASE_URL + "student/detail";
    //gpa
    String student_list = BASE_URL + "student/list";
    //日志
    String sendLog = "log/receiveLog";
    //今日课程
    String lessonToday = BASE_URL + "student/today";
    //课程预览
    String preview_lesson = BASE_URL + "student/preview";
    //入口
    String class_entrance = BASE_URL + "student/app/entrance";
    //上课历史
    String class_record = BASE_URL + "student/class/record";
    //所有课程
    String class_list = BASE_URL + "student/classes";
    //更多数据
    String todo = BASE_URL+"student/todo";

//    课程预约
    String appointment_lesson= BASE_URL + "course/appointmentClass/selectLesson";//1. 第一步提交起始课次接口
    String appointment_date= BASE_URL + "course/appointmentClass/selectDate";//2.第二步选择上课日期
    String appointment_time= BASE_URL + "course/appointmentClass/selectTime";//3.选择上课时间
    String submit_appointment_class= BASE_URL + "course/appointmentClass";//4.提交选课
    String adjust_appointment_class= BASE_URL + "course/adjustClass";//5.调整预约

    String check_adjustClass=BASE_URL+"course/adjustClass/isAdjustClass";// 是否显示调整预约
}
