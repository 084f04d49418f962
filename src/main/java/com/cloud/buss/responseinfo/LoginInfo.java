package com.cloud.buss.responseinfo;

import com.google.gson.annotations.SerializedName;

/**
 * The data of a successful cloud sign-in.
 */
public class LoginInfo {
    @SerializedName("Username")
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
