package com.telberen.client.oauth2;

/**
 * The reply of the token endpoint; error names why no token was given.
 */
public class AccessTokenResponse {
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
