package com.taldalix.bronetsales.bean;

/**
 * One entry of a lead's activity history.
 */
public class ActivitiesBean {
    private String activitytype;
    private String updateduserfullname;
    private String dateandtime;
    private String customername;
    private String htmldata;
    private String comments;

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
