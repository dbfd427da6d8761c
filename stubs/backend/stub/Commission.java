package stub;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app server's "my commission" tables: the signed-in retailer's commission and
 * charge plan, one array per service, in the shapes the app's commission screens read.
 */
final class Commission {

    /** The retailer plan (the same for every retailer here): rows by array name. */
    static final Map<String, Object> PLAN = Json.map(
            "recharge_commission", List.of(
                    Json.map("provider", "Airtel", "service", "Prepaid", "commisson", "2.5", "type", "%"),
                    Json.map("provider", "Jio", "service", "Prepaid", "commisson", "1.8", "type", "%"),
                    Json.map("provider", "Tata Play", "service", "DTH", "commisson", "3", "type", "%")),
            "fastag_commission", List.of(
                    Json.map("provider", "ICICI Fastag", "commission", "0.2", "type", "%")),
            "money_slab", List.of(
                    Json.map("slab", "100 - 1000", "charge", "10", "type", "rs"),
                    Json.map("slab", "1001 - 5000", "charge", "1", "type", "%")),
            "payout_slab", List.of(
                    Json.map("slab", "100 - 25000", "imps_charge", "7", "neft_charge", "5", "type", "rs"),
                    Json.map("slab", "25001 - 200000", "imps_charge", "12", "neft_charge", "8", "type", "rs")),
            "aeps_slab", List.of(
                    Json.map("slab", "100 - 3000", "commisson", "5", "type", "rs"),
                    Json.map("slab", "3001 - 10000", "commisson", "0.3", "type", "%")),
            "aadharpay_slab", List.of(
                    Json.map("slab", "100 - 10000", "charge", "0.5", "type", "%")),
            "pancard_commission", List.of(
                    Json.map("provider", "UTI PAN Coupon", "commisson", "10", "type", "rs")),
            "pancardRate", List.of(Json.map("rate", "107", "type", "rs")),
            "pancardAgentCharge", List.of(Json.map("charges", "99", "type", "rs")),
            "matm_slab", List.of(
                    Json.map("slab", "500 - 10000", "commisson", "4", "type", "rs")),
            "bbps_commission", List.of(
                    Json.map("provider", "Electricity", "commisson", "0.4", "offline", "0.2", "type", "%"),
                    Json.map("provider", "Water", "commisson", "1", "offline", "0.5", "type", "rs")));

    static void register() {
        Server.ROUTES.put("/api/v1/my-commission", (p, ex) -> {
            State.auth(p);
            return Json.write(PLAN);
        });
    }
}
