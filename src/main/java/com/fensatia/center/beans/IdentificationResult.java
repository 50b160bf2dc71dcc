package com.fensatia.center.beans;

/**
 * Real-name answer with the birthday and age read from the id number.
 */
public class IdentificationResult extends ResponseBeanCenter {
    private String birthday;
    private int age;

    public String getBirthday() {
        return birthday;
    }

    public int getAge() {
        return age;
    }
}
