package com.pe.rupees;

/**
 * TMW: Water's bill-pay screen. The first commit gives TMW no service id; 42 is one no other
 * service uses (the backend stand-in lists TMW's providers under it).
 */
public class TMW extends Water {
    {
        service_id = "42";
        service_name = "TMW";
    }
}
