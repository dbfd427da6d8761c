package com.pe.rupees;

/** Datacard recharge: Water's bill-pay screen for service 3. */
public class Datacard__Recharge extends Water {
    {
        service_id = "3";
        service_name = "Datacard";
    }
}
