package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's recharge and bill-pay server: payments, the transaction PIN, the plans
 * of an operator and the BBPS circles with their providers.
 */
final class Recharge {

    /** Every provider a payment may name: provider_id → {service_id, provider_name}. */
    static final Map<String, String[]> PROVIDERS = new HashMap<>();
    /** BBPS electricity (service 24) circles: {circle_id, circle_name, providers...}. */
    static final String[][] CIRCLES = {
            {"1", "Maharashtra", "MSEDCL", "Tata Power Mumbai", "BEST Mumbai"},
            {"2", "Delhi", "BSES Rajdhani", "Tata Power Delhi"},
            {"3", "Karnataka", "BESCOM", "MESCOM"},
    };

    static {
        // every provider's id, as get-providers and the BBPS services list them (Accounts.services)
        for (Object[][] table : new Object[][][]{Accounts.SERVICES, Accounts.BBPS}) {
            for (Object[] s : table) {
                String[] names = (String[]) s[2];
                for (int i = 0; i < names.length; i++) PROVIDERS.put(s[0] + "0" + (i + 1), new String[]{(String) s[0], names[i]});
            }
        }
        for (String[] c : CIRCLES) {
            for (int i = 2; i < c.length; i++) PROVIDERS.put("24" + c[0] + "0" + (i - 1), new String[]{"24", c[i]});
        }
    }

    static String[] provider(String id) {
        String[] provider = PROVIDERS.get(id);
        if (provider == null) throw new State.Refused("Invalid operator");
        return provider;
    }

    static List<Object> plans(String provider, String[][] plans) {
        List<Object> list = new ArrayList<>();
        for (String[] plan : plans) list.add(Json.map("rs", plan[0], "desc", provider + " " + plan[1], "validity", plan[2]));
        return list;
    }

    static void register() {
        Server.ROUTES.put("/api/v1/recharge", (p, ex) -> {
            State.Account a = State.auth(p);
            State.checkPin(a, p.get("transaction_pin"));
            String[] provider = provider(p.getOrDefault("company", ""));
            String number = p.getOrDefault("number", "");
            if (number.isEmpty()) throw new State.Refused("Invalid number");
            Map<String, Object> t = State.debit(a, provider[0], provider[1], number, State.amount(p.get("amount")), 0);
            return Json.obj("status", "success", "message", provider[1] + " payment of Rs. " + t.get("amount") + " successful",
                    "details", Json.map("report_id", t.get("report_id"), "created_at", t.get("created_at"),
                            "amount", t.get("amount"), "number", number, "provider", provider[1], "ip_address", t.get("ip_address"),
                            "agent_name", a.name, "agent_mobile", a.mobile, "outlet_name", a.shopName,
                            "outlet_address", a.officeAddress, "status", t.get("status"), "txnid", t.get("txnid"),
                            "profit", t.get("profit")));
        });
        Server.ROUTES.put("/api/v1/set-transaction-pin", (p, ex) -> {
            State.Account a = State.auth(p);
            String pin = p.getOrDefault("transaction_pin", "");
            if (!pin.matches("\\d{4}")) throw new State.Refused("PIN must have 4 digits");
            a.pin = pin;
            return Json.obj("status", "success", "message", "Transaction PIN updated");
        });
        Server.ROUTES.put("/api/v1/browse-plan", (p, ex) -> {
            String[] provider = provider(p.getOrDefault("provider", ""));
            if (!provider[0].equals("1")) throw new State.Refused("No plans for this operator");
            return Json.obj("status", "success",
                    "internet_2g", plans(provider[1], new String[][]{{"19", "1 GB data", "1 day"}, {"98", "6 GB data", "28 days"}}),
                    "sms", plans(provider[1], new String[][]{{"21", "100 SMS", "28 days"}, {"49", "300 SMS", "56 days"}}));
        });
        Server.ROUTES.put("/api/bbps/v1/get-circle", (p, ex) -> {
            List<Object> circles = new ArrayList<>();
            for (String[] c : CIRCLES) circles.add(Json.map("circle_id", Integer.parseInt(c[0]), "circle_name", c[1]));
            return Json.obj("circles", circles);
        });
        Server.ROUTES.put("/api/bbps/v1/get-provider-by-circle", (p, ex) -> {
            List<Object> providers = new ArrayList<>();
            for (String[] c : CIRCLES) {
                if (!c[0].equals(p.get("circle_id"))) continue;
                for (int i = 2; i < c.length; i++) {
                    providers.add(Json.map("provider_id", "24" + c[0] + "0" + (i - 1), "provider_name", c[i], "provider_icon", ""));
                }
            }
            return Json.obj("providers", providers);
        });
    }
}
