/*
 * Immutable value object for one enquiry product line, built by a single ten-argument constructor
 * and read through getters only. Nine of the arguments are Strings in one signature, so swapping
 * two of them still compiles and puts values in the wrong fields.
 */
package com.taldalix.bronetsales.bean;

/**
 * One product line of an enquiry. Every value is kept as the text it came in, except the total.
 */
public class AdditemBean {
    private String enquiryid;
    private String enquiryproductsid;
    private String productname;
    private String defaultprize;
    private String quantity;
    /**
     * The bean does not derive this from defaultprize and quantity. It holds whatever total the
     * caller computed, and nothing here keeps the three values consistent.
     */
    private float totalprize;
    private String productid;
    private String taxvalueid;
    /**
     * Raw text kept beside taxpercentage; how included or excluded tax affects the total is
     * decided outside this bean.
     */
    private String taxincludedexcluded;
    private String taxpercentage;

    public AdditemBean(String enquiryid, String enquiryproductsid, String productname, String defaultprize, String quantity, float totalprize, String productid, String taxvalueid, String taxincludedexcluded, String taxpercentage) {
        this.enquiryid = enquiryid;
        this.enquiryproductsid = enquiryproductsid;
        this.productname = productname;
        this.defaultprize = defaultprize;
        this.quantity = quantity;
        this.totalprize = totalprize;
        this.productid = productid;
        this.taxvalueid = taxvalueid;
        this.taxincludedexcluded = taxincludedexcluded;
        this.taxpercentage = taxpercentage;
    }

    public String getEnquiryid() {
        return enquiryid;
    }

    public String getEnquiryproductsid() {
        return enquiryproductsid;
    }

    public String getProductname() {
        return productname;
    }

    public String getDefaultprize() {
        return defaultprize;
    }

    public String getQuantity() {
        return quantity;
    }

    public float getTotalprize() {
        return totalprize;
    }

    public String getProductid() {
        return productid;
    }

    public String getTaxvalueid() {
        return taxvalueid;
    }

    public String getTaxincludedexcluded() {
        return taxincludedexcluded;
    }

    public String getTaxpercentage() {
        return taxpercentage;
    }
}
