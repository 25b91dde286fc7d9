// Stand-in for the one-tap phone sign-in SDK (not served by any registry): the environment check's answer.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
    private final boolean can4GAuth;
    private final String simPhoneNumber;

    public InitResult(boolean can4GAuth, String simPhoneNumber) { this.can4GAuth = can4GAuth; this.simPhoneNumber = simPhoneNumber; }
    public boolean isCan4GAuth() { return can4GAuth; }
    public String getSimPhoneNumber() { return simPhoneNumber; }
}
