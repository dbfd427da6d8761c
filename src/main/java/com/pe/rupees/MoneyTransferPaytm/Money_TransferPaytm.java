package com.pe.rupees.MoneyTransferPaytm;

import com.pe.rupees.Money_Transfers.Money_Transfer;

public class Money_TransferPaytm extends Money_Transfer {
    {
        route = "neft";
    }
}
