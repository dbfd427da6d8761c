package com.pe.rupees.AccountStatementDetails;

import com.pe.rupees.Reports.Money_Transfer_Items;

/** A row of AccountStatementNew: the same fields as the account statement's rows. */
public class AccountStatementItems extends Money_Transfer_Items {
}
