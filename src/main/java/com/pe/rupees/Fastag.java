package com.pe.rupees;

/** Fastag recharge: Water's bill-pay screen for service 35. */
public class Fastag extends Water {
    {
        service_id = "35";
        service_name = "Fastag";
    }
}
