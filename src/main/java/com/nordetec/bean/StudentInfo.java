/*
 * Student record that GSTeacherConstants stores as JSON in preferences and reads back, so its
 * property names are the stored keys.
 */
package com.nordetec.bean;

import java.io.Serializable;

/**
 * 学员：编号、姓名、性别（0 女生，1 男生）。
 */
public class StudentInfo implements Serializable {
    /**
     * Becomes the process-wide userId when this student is chosen or restored.
     */
    private String id;
    private String name;
    private int sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
