package com.taldalix.bronetsales.bean;

/**
 * One row of a plain name/lead/location list.
 */
public class ListBean {
    private String name;
    private String leadid;
    private String location;

    public String getName() {
        return name;
    }

    public String getLeadid() {
        return leadid;
    }

    public String getLocation() {
        return location;
    }
}
