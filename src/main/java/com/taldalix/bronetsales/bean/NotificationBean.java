/*
 * Immutable notification record set in one five-argument constructor. Title, message, date and
 * time are Strings kept as given; only the type is numeric.
 */
package com.taldalix.bronetsales.bean;

/**
 * One notification: its type picks the icon, its date (yyyy-MM-dd) and time are shown.
 */
public class NotificationBean {
    private String title;
    private String message;
    private String date;
    /**
     * An int code for whoever picks the icon; this bean places no range on it.
     */
    private int type;
    private String time;

    public NotificationBean(String title, String message, String date, int type, String time) {
        this.title = title;
        this.message = message;
        this.date = date;
        this.type = type;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
