/*
 * Wraps the list of students found under one phone number; the list is stored and returned as the
 * same instance and is null until set.
 */
package com.soldador.sigaoenglish.bean;

import com.nordetec.bean.StudentInfo;
import com.solvadex.base.bean.BaseData;

import java.util.ArrayList;

/**
 * 手机号下的学员列表
 */
public class UserInfo extends BaseData {
    private ArrayList<StudentInfo> list;

    public ArrayList<StudentInfo> getList() {
        return list;
    }

    public void setList(ArrayList<StudentInfo> list) {
        this.list = list;
    }
}
