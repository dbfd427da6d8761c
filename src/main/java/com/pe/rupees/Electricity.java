package com.pe.rupees;

/** Electricity bill: Water's bill-pay screen for service 5. */
public class Electricity extends Water {
    {
        service_id = "5";
        service_name = "Electricity";
    }
}
