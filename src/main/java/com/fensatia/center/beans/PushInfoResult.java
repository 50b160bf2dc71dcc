/*
 * Holds popup fields read from JSON; unlike the centre's answers it has no code or msg, and
 * toString prints all three fields.
 */
package com.fensatia.center.beans;

/**
 * The activity popup: shown num seconds after login.
 */
public class PushInfoResult {
    private String title;
    private String content;
    private int num;

    @Override
    public String toString() {
        return "PushInfoResult: { title = " + title + " ,content = " + content + " ,num = " + num + " }";
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }
}
