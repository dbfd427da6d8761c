package com.pe.rupees.MoneyV4;

import com.pe.rupees.Money_Transfers.Money_Transfer;

public class Money_TransferV4 extends Money_Transfer {
    {
        route = "imps";
    }
}
