/*
 * Immutable holder for one activity-history entry: all six values are set once in the constructor
 * and read through getters, with no setters. Every field is a String, date and time included.
 */
package com.taldalix.bronetsales.bean;

/**
 * One entry of a lead's activity history.
 */
public class ActivitiesBean {
    private String activitytype;
    private String updateduserfullname;
    private String dateandtime;
    private String customername;
    /**
     * Stored as given; the bean neither parses nor escapes the markup, so whoever shows it decides
     * how to render it.
     */
    private String htmldata;
    private String comments;

    public ActivitiesBean(String activitytype, String updateduserfullname, String dateandtime, String customername, String htmldata, String comments) {
        this.activitytype = activitytype;
        this.updateduserfullname = updateduserfullname;
        this.dateandtime = dateandtime;
        this.customername = customername;
        this.htmldata = htmldata;
        this.comments = comments;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public String getUpdateduserfullname() {
        return updateduserfullname;
    }

    public String getDateandtime() {
        return dateandtime;
    }

    public String getCustomername() {
        return customername;
    }

    public String getHtmldata() {
        return htmldata;
    }

    public String getComments() {
        return comments;
    }
}
