/*
 * Mutable bean filled through setters; only the file name can be read back, and any field not set
 * stays null.
 */
package com.taldalix.bronetsales.bean;

/**
 * One uploaded document of a lead.
 */
public class Uploadlistbean {
    private String id;
    private String filename;
    private String uploadeddate;

    public void setId(String id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setUploadeddate(String uploadeddate) {
        this.uploadeddate = uploadeddate;
    }
}
