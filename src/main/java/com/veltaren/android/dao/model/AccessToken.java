/*
 * Holds the token field read from the back end's auth responses.
 */
package com.veltaren.android.dao.model;

public class AccessToken {

    private String token;

    public String getToken() {
        return token;
    }
}
