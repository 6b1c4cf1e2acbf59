package com.taldalix.bronetsales.bean;

/**
 * One product line of a lead: its category and group.
 */
public class ProductBean {
    private String category;
    private String group;

    public ProductBean(String category, String group) {
        this.category = category;
        this.group = group;
    }

    public String getCategory() {
        return category;
    }

    public String getGroup() {
        return group;
    }
}
