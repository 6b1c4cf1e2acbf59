/*
 * Immutable holder of three Strings set in the constructor and read through getters; the lead id
 * stays text, so callers parse it if they need a number.
 */
package com.taldalix.bronetsales.bean;

/**
 * One row of a plain name/lead/location list.
 */
public class ListBean {
    private String name;
    private String leadid;
    private String location;

    public ListBean(String name, String leadid, String location) {
        this.name = name;
        this.leadid = leadid;
        this.location = location;
    }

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
