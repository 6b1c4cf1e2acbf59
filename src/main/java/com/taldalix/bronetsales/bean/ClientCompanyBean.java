/*
 * Immutable record filled by one nine-argument constructor, with the three ids as ints and
 * everything else as Strings. Only name, designation and mobile number have getters.
 * ClientComapnyAdapter shows these three in each row and dials the mobile number on a tap.
 */
package com.taldalix.bronetsales.bean;

/**
 * One contact person of a client company, as the call dialog lists it.
 */
public class ClientCompanyBean {
    private int client_company_user_id;
    private int company_id;
    private int client_company_id;
    private String created_date;
    private String customer_name;
    private String customer_designation;
    /**
     * ClientComapnyAdapter appends this to "tel:" exactly as stored, so any spaces or symbols in
     * it go into the call URI unchanged.
     */
    private String customer_mobile_number;
    private String customer_email_id;
    private String customer_land_line;

    public ClientCompanyBean(int client_company_user_id, int company_id, int client_company_id, String created_date, String customer_name, String customer_designation, String customer_mobile_number, String customer_email_id, String customer_land_line) {
        this.client_company_user_id = client_company_user_id;
        this.company_id = company_id;
        this.client_company_id = client_company_id;
        this.created_date = created_date;
        this.customer_name = customer_name;
        this.customer_designation = customer_designation;
        this.customer_mobile_number = customer_mobile_number;
        this.customer_email_id = customer_email_id;
        this.customer_land_line = customer_land_line;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_designation() {
        return customer_designation;
    }

    public String getCustomer_mobile_number() {
        return customer_mobile_number;
    }
}
