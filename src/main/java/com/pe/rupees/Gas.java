package com.pe.rupees;

/** Gas bill: Water's bill-pay screen for service 8. */
public class Gas extends Water {
    {
        service_id = "8";
        service_name = "Gas";
    }
}
