/*
 * Plain mutable holder of account data: name, password, balance, monthly records and two record
 * strings, with a getter and a setter for each.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's account as the reader shows it. */
public class AppConfig {
    /**
     * userName and password start as empty strings, but the two record strings start null, so
     * their readers must handle null.
     */
    private String userName = "", password = "", rechargeRecords, consumptionRecords;
    private int balance;
    /**
     * Starts as an empty list. setMonthlyRecords stores whatever it is given, null included, and
     * the getter returns that same list rather than a copy.
     */
    private List<MonthlyRecord> monthlyRecords = new ArrayList<>();

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public List<MonthlyRecord> getMonthlyRecords() { return monthlyRecords; }
    public void setMonthlyRecords(List<MonthlyRecord> monthlyRecords) { this.monthlyRecords = monthlyRecords; }
    public String getRechargeRecords() { return rechargeRecords; }
    public void setRechargeRecords(String rechargeRecords) { this.rechargeRecords = rechargeRecords; }
    public String getConsumptionRecords() { return consumptionRecords; }
    public void setConsumptionRecords(String consumptionRecords) { this.consumptionRecords = consumptionRecords; }
}
