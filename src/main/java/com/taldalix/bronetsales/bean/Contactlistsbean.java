/*
 * Mutable bean built with the no-argument constructor and filled through one setter per field,
 * each field staying null until its setter runs. All seven values, ids included, are Strings kept
 * exactly as received rather than parsed.
 */
package com.taldalix.bronetsales.bean;

/**
 * One contact person of a client company, as the contact list shows it.
 */
public class Contactlistsbean {
    private String contactno;
    /**
     * These ids are text, while ClientCompanyBean stores its ids as int. Moving values between the
     * two beans therefore needs Integer.parseInt or String.valueOf.
     */
    private String clientcompanyuserid;
    private String clientcompanyid;
    private String companyid;
    private String contactname;
    private String designation;
    private String email;

    /**
     * Getters return exactly what was set, null included; no trimming or formatting happens in
     * this bean.
     */
    public String getContactno() {
        return contactno;
    }

    public void setContactno(String contactno) {
        this.contactno = contactno;
    }

    public String getClientcompanyuserid() {
        return clientcompanyuserid;
    }

    public void setClientcompanyuserid(String clientcompanyuserid) {
        this.clientcompanyuserid = clientcompanyuserid;
    }

    public String getClientcompanyid() {
        return clientcompanyid;
    }

    public void setClientcompanyid(String clientcompanyid) {
        this.clientcompanyid = clientcompanyid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
