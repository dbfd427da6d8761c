package com.pe.rupees.MoneyTransfer2;

import com.pe.rupees.Money_Transfers.Money_Transfer;

public class Money_Transfer2 extends Money_Transfer {
    {
        route = "money2";
    }
}
