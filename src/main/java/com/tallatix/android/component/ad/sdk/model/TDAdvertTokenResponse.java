package com.tallatix.android.component.ad.sdk.model;

/**
 * Token handed out by the ad platform for a session; sent with later strategy requests.
 */
public class TDAdvertTokenResponse {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
