/*
 * Two constructors fill the same fields: the longer one sets all six, and the three-argument one
 * sets only name, number and designation text. The bean has no setters, so a contact made with the
 * short constructor keeps null in the other three fields for good.
 */
package com.taldalix.bronetsales.bean;

/**
 * One contact person of a client. Contacts added on the phone have no id, designation id or
 * influence yet.
 */
public class NewClientContactBean {
    private String id;
    private String contactname;
    private String contactnumber;
    private String contactdesignation;
    private String contactdesignationid;
    private String influenceid;

    public NewClientContactBean(String id, String contactname, String contactnumber, String contactdesignation, String contactdesignationid, String clientmasterid, String influenceid) {
        this.id = id;
        this.contactname = contactname;
        this.contactnumber = contactnumber;
        this.contactdesignation = contactdesignation;
        this.contactdesignationid = contactdesignationid;
        this.influenceid = influenceid;
    }

    /**
     * id, contactdesignationid and influenceid stay null, so getid, getContactdesignationid and
     * getInfluenceid return null for such contacts, and callers must check before using them.
     */
    public NewClientContactBean(String contactname, String contactnumber, String contactdesignation) {
        this.contactname = contactname;
        this.contactnumber = contactnumber;
        this.contactdesignation = contactdesignation;
    }

    public String getid() {
        return id;
    }

    public String getContactname() {
        return contactname;
    }

    public String getContactnumber() {
        return contactnumber;
    }

    public String getContactdesignation() {
        return contactdesignation;
    }

    public String getContactdesignationid() {
        return contactdesignationid;
    }

    public String getInfluenceid() {
        return influenceid;
    }
}
