/*
 * Holds one subscription record: its name, charges, status and expiry date. All four are kept as
 * plain strings and filled through setters.
 */
package com.tallatix.android.model;

/** One monthly (book bag) subscription of the user. */
public class MonthlyRecord {
    /**
     * Strings as received. Charges and dates are not parsed or checked here.
     */
    private String name, charges, status, expireDate;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCharges() { return charges; }
    public void setCharges(String charges) { this.charges = charges; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getExpireDate() { return expireDate; }
    public void setExpireDate(String expireDate) { this.expireDate = expireDate; }
}
