/*
 * Holds one order row as plain strings: ids, client name, follow-up date, status, price, totals,
 * assigned user, balance and two enquiry status ids. Fields are public and also have getters and
 * setters. Setters assign directly with no checks or conversion, so null or non-numeric amounts
 * pass through unchanged.
 */
package com.taldalix.bronetsales.bean;

public class OrderlistBean {
    public String clientid;
    public String orderid;
    public String clientname;
    public String followupdate;
    public String status;
    /**
     * Only setprice fills this; the constructor leaves it null.
     */
    public String price;
    public String grandtotal;
    public String assigneduser;
    public String orderbalance;
    public String enquirystatusid;
    public String enquirystatusmasterid;
    public void setGrandtotal(String grandtotal) {
        this.grandtotal = grandtotal;
    }
    public String getGrandtotal() {
        return grandtotal;
    }
    public void setAssigneduser(String assigneduser) {
        this.assigneduser = assigneduser;
    }
    public String getAssigneduser() {
        return assigneduser;
    }
    /**
     * Sets every field except clientid and price, which stay null until setClientid or setprice is
     * called.
     */
    public OrderlistBean(String orderid, String clientname, String followupdate, String status, String grandtotal, String assigneduser, String orderbalance, String enquirystatusid, String enquirystatusmasterid) {
        this.orderid = orderid;
        this.clientname=clientname;
        this.followupdate=followupdate;
        this.status = status;
        this.grandtotal = grandtotal;
        this.assigneduser = assigneduser;
        this.orderbalance = orderbalance;
        this.enquirystatusid = enquirystatusid;
        this.enquirystatusmasterid = enquirystatusmasterid;
    }
    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
    public String getClientid() {
        return clientid;
    }
    /**
     * The orderid, clientname, status and price accessors keep a lowercase letter after get/set,
     * unlike the other accessors, so callers must use these exact spellings.
     */
    public void setorderid(String orderid) {
        this.orderid = orderid;
    }
    public String getorderid() {
        return orderid;
    }
    public void setclientname(String clientname) {
        this.clientname = clientname;
    }
    public String getclientname() {
        return clientname;
    }
    public void setFollowupdate(String followupdate) {
        this.followupdate = followupdate;
    }
    public String getFollowupdate() {
        return followupdate;
    }
    public void setstatus(String status) {
        this.status = status;
    }
    public String getstatus() {
        return status;
    }
    public void setprice(String price) {
        this.price = price;
    }
    public String getprice() {
        return price;
    }
    public String getOrderbalance() {
        return orderbalance;
    }
    public void setOrderbalance(String orderbalance) {
        this.orderbalance = orderbalance;
    }
    public String getEnquirystatusid() {
        return enquirystatusid;
    }
    public void setEnquirystatusid(String enquirystatusid) {
        this.enquirystatusid = enquirystatusid;
    }
    public String getEnquirystatusmasterid() {
        return enquirystatusmasterid;
    }
    public void setEnquirystatusmasterid(String enquirystatusmasterid) {
        this.enquirystatusmasterid = enquirystatusmasterid;
    }
}
