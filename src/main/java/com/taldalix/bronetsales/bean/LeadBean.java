/*
 * Immutable record for one lead, filled by a single ten-argument constructor and read through one
 * getter per field. The lead id and client company id are ints. Names, status, priority, follow-up
 * date and time, and the contact are Strings kept as given. The bean never combines date and time,
 * so a caller that needs one timestamp joins them itself.
 */
package com.taldalix.bronetsales.bean;

/**
 * One lead row as the lead lists show it.
 */
public class LeadBean {
    private int lead_id;
    private String customer_name;
    private String client_company_name;
    private String assigned_user_name;
    private String lead_status_name;
    private String lead_priority_name;
    /**
     * Date and time are kept as separate text values; the bean neither parses them nor checks
     * their format.
     */
    private String lead_follow_up_date;
    private String lead_follow_up_time;
    /**
     * An int, unlike the text fields around it, so callers can compare it directly with
     * ClientCompanyBean's int company ids.
     */
    private int client_company_id;
    private String customer_contact;

    public LeadBean(int lead_id, String customer_name, String client_company_name, String assigned_user_name, String lead_status_name, String lead_priority_name, String lead_follow_up_date, String lead_follow_up_time, int client_company_id, String customer_contact) {
        this.lead_id = lead_id;
        this.customer_name = customer_name;
        this.client_company_name = client_company_name;
        this.assigned_user_name = assigned_user_name;
        this.lead_status_name = lead_status_name;
        this.lead_priority_name = lead_priority_name;
        this.lead_follow_up_date = lead_follow_up_date;
        this.lead_follow_up_time = lead_follow_up_time;
        this.client_company_id = client_company_id;
        this.customer_contact = customer_contact;
    }

    public int getLead_id() {
        return lead_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getClient_company_name() {
        return client_company_name;
    }

    public String getAssigned_user_name() {
        return assigned_user_name;
    }

    public String getLead_status_name() {
        return lead_status_name;
    }

    public String getLead_priority_name() {
        return lead_priority_name;
    }

    public String getLead_follow_up_date() {
        return lead_follow_up_date;
    }

    public String getLead_follow_up_time() {
        return lead_follow_up_time;
    }

    public int getClient_company_id() {
        return client_company_id;
    }

    public String getCustomer_contact() {
        return customer_contact;
    }
}
