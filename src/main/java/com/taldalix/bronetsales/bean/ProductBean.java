package com.taldalix.bronetsales.bean;

/**
 * One product line of a lead: its category and group.
 */
public class ProductBean {
    private String category;
    private String group;

    public String getCategory() {
        return category;
    }

    public String getGroup() {
        return group;
    }
}
