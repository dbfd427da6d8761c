package com.pe.rupees;

/**
 * TMW: Water's bill-pay screen for service 42.
 */
public class TMW extends Water {
    {
        service_id = "42";
        service_name = "TMW";
    }
}
