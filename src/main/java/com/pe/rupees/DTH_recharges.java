package com.pe.rupees;

/** DTH recharge: Water's bill-pay screen for service 2. */
public class DTH_recharges extends Water {
    {
        service_id = "2";
        service_name = "DTH";
    }
}
