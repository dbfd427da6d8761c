/*
 * Holds the server root URL; its trailing slash means appended request paths start without one.
 */
package com.pe.rupees.BaseURL;

public class BaseURL {

    public static final String BASEURL = "https://csp.payments-portal.example/";
}
