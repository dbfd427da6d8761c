package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payout server: AEPS balance to the wallet, the bank list, the beneficiary,
 * bank payouts from the AEPS balance and the settlement report (service "23").
 */
final class Payout {
    /** {bank_id, bank_name, IFSC of its main branch}. */
    static final String[][] BANKS = {{"1", "State Bank of India", "SBIN0000300"}, {"2", "HDFC Bank", "HDFC0000001"},
            {"3", "ICICI Bank", "ICIC0000011"}, {"4", "Punjab National Bank", "PUNB0001000"}};
    static final double IMPS_CHARGE = 5;
    /** Per account, its beneficiary (the app lists one). */
    static final Map<String, Map<String, Object>> BENEFICIARY = new HashMap<>();

    /** The receipt's "details": the "rr" keys of a transaction row. */
    static Map<String, Object> details(State.Account a, Map<String, Object> t, double remaining) {
        Map<String, Object> d = Json.map("remaining_balance", State.money(remaining), "agent_name", a.name,
                "agent_mobile", a.mobile, "outlet_name", a.shopName, "outlet_address", a.officeAddress);
        for (String k : new String[]{"report_id", "created_at", "amount", "number", "provider", "ip_address", "status", "txnid", "profit"}) {
            d.put(k, t.get(k));
        }
        return d;
    }

    /** Moves amount plus charge out of the AEPS balance, into the wallet when toWallet. */
    static Map<String, Object> fromAeps(State.Account a, Map<String, String> p, String provider, String number, double charge, boolean toWallet) {
        State.checkPin(a, p.get("transaction_pin"));
        double amount = State.amount(p.get("amount"));
        if (amount + charge > a.aepsBalance) throw new State.Refused("Insufficient AEPS balance");
        double opening = a.aepsBalance;
        a.aepsBalance -= amount + charge;
        if (toWallet) a.balance += amount;
        return State.record(a, "23", provider, number, amount, charge, opening, a.aepsBalance);
    }

    static String bank(String id, int field) {
        for (String[] b : BANKS) if (b[0].equals(id)) return b[field];
        return null;
    }

    static void register() {
        Server.ROUTES.put("/api/v1/aeps-to-wallet", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> t = fromAeps(a, p, "Pay\u20b9 Wallet", a.mobile, 0, true);
            t.put("payment_mode", "wallet");
            return Json.obj("status", "success", "message", "Rs " + t.get("amount") + " moved to your wallet",
                    "details", details(a, t, a.aepsBalance));
        });
        Server.ROUTES.put("/api/v1/payout-bank-list", (p, ex) -> {
            State.auth(p);
            List<Object> banks = new ArrayList<>();
            for (String[] b : BANKS) banks.add(Json.map("bank_id", b[0], "bank_name", b[1], "ifsc", b[2]));
            return Json.obj("status", "success", "banks", banks);
        });
        Server.ROUTES.put("/api/v1/payout-add-beneficiary", (p, ex) -> {
            State.Account a = State.auth(p);
            String ifsc = p.getOrDefault("ifsc_code", "").trim().toUpperCase(), account = p.getOrDefault("account_number", "").trim();
            String holder = p.getOrDefault("holder_name", "").trim(), bankName = bank(p.get("bank_id"), 1);
            Map<String, Object> errors = new LinkedHashMap<>();
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) errors.put("ifsc_code", List.of("The ifsc code format is invalid."));
            if (bankName == null) errors.put("bank_id", List.of("The selected bank is invalid."));
            if (!account.matches("\\d{9,18}")) errors.put("account_number", List.of("The account number must be 9 to 18 digits."));
            if (holder.isEmpty()) errors.put("holder_name", List.of("The holder name field is required."));
            if (!errors.isEmpty()) return Json.obj("status", "failure", "message", "The given data was invalid.", "errors", errors);
            BENEFICIARY.put(a.mobile, Json.map("account_number", account, "bank_name", bankName, "ifsc_code", ifsc,
                    "holder_name", holder, "mobile_number", a.mobile));
            return Json.obj("status", "success", "message", "Beneficiary added");
        });
        Server.ROUTES.put("/api/v1/payout-beneficiary-list", (p, ex) -> {
            Map<String, Object> b = BENEFICIARY.get(State.auth(p).mobile);
            if (b == null) throw new State.Refused("No beneficiary added");
            Map<String, Object> reply = Json.map("status", "success");
            reply.putAll(b);
            return Json.write(reply);
        });
        Server.ROUTES.put("/api/v1/payout-transfer", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> b = BENEFICIARY.get(a.mobile);
            if (b == null || !b.get("account_number").equals(p.get("account_number"))) throw new State.Refused("Beneficiary not found");
            Map<String, Object> t = fromAeps(a, p, (String) b.get("bank_name"), (String) b.get("account_number"), IMPS_CHARGE, false);
            t.put("payment_mode", "imps");
            t.put("accountDetails", b);
            return Json.obj("status", "success", "message", "Rs " + t.get("amount") + " sent to " + b.get("holder_name"),
                    "details", details(a, t, a.aepsBalance));
        });
        Server.ROUTES.put("/api/v1/settlement-report", (p, ex) -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : State.txns(State.auth(p))) if ("23".equals(t.get("service_id"))) rows.add(t);
            return Json.obj("status", "1", "message", rows.isEmpty() ? "Record not found" : "Settlement report", "reports", rows);
        });
    }
}
