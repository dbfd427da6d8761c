package com.pe.rupees;

/** Landline bill: Water's bill-pay screen for service 6. */
public class Telephone extends Water {
    {
        service_id = "6";
        service_name = "Telephone";
    }
}
