package com.pe.rupees.AccountStatementDetails;

import android.content.Context;

import com.pe.rupees.Reports.Account_Statement_CardAdapter;
import com.pe.rupees.Reports.Money_Transfer_Items;

import java.util.List;

/** The rows of AccountStatementNew (printed with it): the statement's rows, without a receipt per row. */
public class AccountStatementCardAdapterNew extends Account_Statement_CardAdapter {

    public AccountStatementCardAdapterNew(Context context, List<AccountStatementItems> items) {
        super(context, items);
    }

    @Override
    protected void mOpen(Money_Transfer_Items item) {
    }

    @Override
    protected void mCallNextPage() {
        if (!AccountStatementNew.last_array_empty) {
            ((AccountStatementNew) context).mCallNextPage();
        }
    }
}
