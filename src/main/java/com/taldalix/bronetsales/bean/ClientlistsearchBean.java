/*
 * Immutable record of four Strings set in the constructor; Clintlistsearchadapter reads the name,
 * location and mobile number through the getters.
 */
package com.taldalix.bronetsales.bean;

/**
 * One client search result.
 */
public class ClientlistsearchBean {
    private String clients_id;
    private String client_name;
    private String client_location;
    private String client_mobile_number;

    /**
     * Arguments are stored in the given order, id first, with no checks; a null value reaches the
     * row's TextView, which shows it as empty.
     */
    public ClientlistsearchBean(String clients_id, String client_name, String client_location, String client_mobile_number) {
        this.clients_id = clients_id;
        this.client_name = client_name;
        this.client_location = client_location;
        this.client_mobile_number = client_mobile_number;
    }

    public String getClient_name() {
        return client_name;
    }

    public String getClient_location() {
        return client_location;
    }

    public String getClient_mobile_number() {
        return client_mobile_number;
    }
}
