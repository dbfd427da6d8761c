package com.pe.rupees;

/** Postpaid mobile bill: Water's bill-pay screen for service 4. */
public class Postpaid extends Water {
    {
        service_id = "4";
        service_name = "Postpaid";
    }
}
