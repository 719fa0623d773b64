package com.veltaren.android.client.helper;

public class UdemyAPIConstants {

    /**
     * Sent as "Authorization: Bearer" with every API request while it is set.
     */
    public static String bearerToken;
}
