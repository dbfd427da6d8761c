package com.pe.rupees.MicroATMDetails;

import com.pe.rupees.Reports.Recharge_Reports_Item;

public class MicroATMItems extends Recharge_Reports_Item {

}
