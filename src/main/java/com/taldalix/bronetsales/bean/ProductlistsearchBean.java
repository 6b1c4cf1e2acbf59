/*
 * Carries one product search result: id, name, unit price, path, tax id, tax include/exclude flag
 * and tax percentage, all as unparsed strings. The constructor fills all seven package-private
 * fields, and the accessors read or overwrite them without validation.
 */
package com.taldalix.bronetsales.bean;

public class ProductlistsearchBean {
    String productid;
    String productname;
    String unitprize;
    String path;
    String taxid;
    String taxinclude_excluded;

    String taxpercentage;

    public String getTaxpercentage() {
        return taxpercentage;
    }

    public void setTaxpercentage(String taxpercentage) {
        this.taxpercentage = taxpercentage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTaxid() {
        return taxid;
    }

    /**
     * Writes taxid even though it is named setTax, so it pairs with getTaxid.
     */
    public void setTax(String tax) {
        this.taxid = tax;
    }

    public String getTaxinclude_excluded() {
        return taxinclude_excluded;
    }

    public void setTaxinclude_excluded(String taxinclude_excluded) {
        this.taxinclude_excluded = taxinclude_excluded;
    }

    public String getProductid() {
        return productid;
    }
    public void setProductid(String productid) {
        this.productid = productid;
    }
    public String getProductname() {
        return productname;
    }
    public void setProductname(String productname) {
        this.productname = productname;
    }
    public String getUnitprize() {
        return unitprize;
    }
    public void setUnitprize(String unitprize) {
        this.unitprize = unitprize;
    }
    /**
     * Values are stored exactly as given, so an empty or null price or percentage is kept as is.
     */
    public ProductlistsearchBean(String productid, String productname, String unitprize, String path, String taxid, String taxinclude_excluded,String taxpercentage) {
        this.productid = productid;
        this.productname = productname;
        this.unitprize = unitprize;
        this.path=path;
        this.taxid=taxid;
        this.taxinclude_excluded=taxinclude_excluded;
        this.taxpercentage=taxpercentage;
    }
}
