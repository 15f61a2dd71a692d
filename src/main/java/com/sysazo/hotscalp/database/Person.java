package com.sysazo.hotscalp.database;

import java.io.Serializable;

/**
 * One member row of the person table; passed between screens as a Serializable extra.
 * sex is "0" (man), "1" (woman) or "-" (guest), "" until it is set; it is never null.
 */
public class Person implements Serializable {

    private int _id;
    private String name;
    private String age;
    private String sex = "";
    private String phone;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
