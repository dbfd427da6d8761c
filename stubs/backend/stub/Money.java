package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's money endpoints: money transfer (four routes) and its report, fund
 * request and the add-money report, the downline members and fund transfer to them, wallet pay.
 */
final class Money {
    static final String MONEY_SERVICE = "9", MEMBER_SERVICE = "10", FUND_REQUEST_SERVICE = "11", WALLET_SERVICE = "15";
    static final double IMPS_CHARGE = 10, NEFT_CHARGE = 5;
    /** The routes of the four money-transfer screens; "neft" sends by NEFT, the others by IMPS. */
    static final String[] DMT_ROUTES = {"money1", "money2", "neft", "imps"};
    /** Downline: member mobile → the mobile of the account above it. */
    static final Map<String, String> PARENT = new LinkedHashMap<>();

    static {
        member("9876500001", "Anil Traders", "102");
        member("9876500002", "Sita Stores", "103");
    }

    private static void member(String mobile, String name, String userId) {
        State.Account m = new State.Account(mobile, "member@123", "4321", name, userId);
        m.shopName = name;
        m.balance = 500;
        State.ACCOUNTS.put(mobile, m);
        PARENT.put(mobile, State.SEED_MOBILE);
    }

    static String need(Map<String, String> p, String key, String label) {
        String v = p.getOrDefault(key, "").trim();
        if (v.isEmpty()) throw new State.Refused("Please enter " + label);
        return v;
    }

    /** One page of rows of the given services, as the report screens read them. */
    static String report(State.Account a, String... services) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> t : State.txns(a)) {
            if (List.of(services).contains(t.get("service_id"))) rows.add(t);
        }
        return Json.obj("status", "success", "pages", 1, "reports", rows);
    }

    static void register() {
        for (String route : DMT_ROUTES) {
            Server.ROUTES.put("/api/v1/money-transfer/" + route, (p, ex) -> {
                State.Account a = State.auth(p);
                String sender = need(p, "sender_number", "sender mobile"), name = need(p, "name", "beneficiary name"),
                        account = need(p, "account", "account number"), ifsc = need(p, "ifsc", "IFSC"), bank = need(p, "bank", "bank");
                double amount = State.amount(p.get("amount"));
                State.checkPin(a, p.get("pin"));
                boolean neft = route.equals("neft");
                Map<String, Object> t = State.debit(a, MONEY_SERVICE, bank, account, amount, neft ? NEFT_CHARGE : IMPS_CHARGE);
                t.put("account", account);
                t.put("bank", bank);
                t.put("name", name);
                t.put("ifsc", ifsc.toUpperCase());
                t.put("mode", neft ? "NEFT" : "IMPS");
                t.put("sender_number", sender);
                t.put("sender_name", a.shopName);
                t.put("dmt_type", route);
                return Json.obj("status", "success", "message", "Transfer successful", "data", t);
            });
        }
        Server.ROUTES.put("/api/v1/money-transfer-report", (p, ex) -> report(State.auth(p), MONEY_SERVICE));

        Server.ROUTES.put("/api/v1/fund-request", (p, ex) -> {
            State.Account a = State.auth(p);
            double amount = State.amount(p.get("amount"));
            String mode = need(p, "payment_mode", "payment mode"), ref = need(p, "bank_ref", "bank reference");
            String date = need(p, "date", "deposit date");
            Map<String, Object> t = State.record(a, FUND_REQUEST_SERVICE, mode, ref, amount, 0, a.balance, a.balance);
            t.put("status", "pending");
            t.put("date", date);
            return Json.obj("status", "success", "message", "Fund request of Rs " + State.money(amount) + " submitted for approval");
        });
        Server.ROUTES.put("/api/v1/add-money-report", (p, ex) -> report(State.auth(p), FUND_REQUEST_SERVICE));

        Server.ROUTES.put("/api/v1/members", (p, ex) -> {
            State.Account a = State.auth(p);
            List<Object> members = new ArrayList<>();
            for (Map.Entry<String, String> e : PARENT.entrySet()) {
                if (!e.getValue().equals(a.mobile)) continue;
                State.Account m = State.find(e.getKey());
                members.add(Json.map("user_id", m.userId, "name", m.name, "mobile", m.mobile, "balance", State.money(m.balance)));
            }
            return Json.obj("status", "success", "members", members);
        });
        Server.ROUTES.put("/api/v1/member-fund-transfer", (p, ex) -> {
            State.Account a = State.auth(p);
            String mobile = p.getOrDefault("mobile", "");
            if (!a.mobile.equals(PARENT.get(mobile))) throw new State.Refused("Not your member");
            Map<String, Object> t = pay(a, State.find(mobile), MEMBER_SERVICE, "Fund Transfer", p);
            return Json.obj("status", "success", "message", "Rs " + t.get("amount") + " sent to " + t.get("customer_name"));
        });
        Server.ROUTES.put("/api/v1/wallet-pay", (p, ex) -> {
            State.Account a = State.auth(p);
            State.Account to = Accounts.byMobile(need(p, "mobile", "mobile number"));
            Map<String, Object> t = pay(a, to, WALLET_SERVICE, "Wallet Pay", p);
            return Json.obj("status", "success", "message", "Rs " + t.get("amount") + " sent to " + to.name, "details", t);
        });
    }

    /** Checks the PIN, takes the amount off a and adds it to the other account, recording both sides. */
    private static Map<String, Object> pay(State.Account a, State.Account to, String service, String provider, Map<String, String> p) {
        double amount = State.amount(p.get("amount"));
        State.checkPin(a, p.get("pin"));
        Map<String, Object> t = State.debit(a, service, provider, to.mobile, amount, 0);
        t.put("customer_name", to.name);
        double opening = to.balance;
        to.balance += amount;
        State.record(to, service, provider, a.mobile, amount, 0, opening, to.balance).put("status", "credit");
        return t;
    }
}
