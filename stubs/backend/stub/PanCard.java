package stub;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the PAN card server: agent (PSA) onboarding and PAN coupon purchase (service "12"). */
final class PanCard {
    static final double COUPON_PRICE = 107;

    static void register() {
        Server.ROUTES.put("/api/v1/pancard-coupon", (p, ex) -> {
            State.Account a = State.auth(p);
            if (!a.panAgent) throw new State.Refused("PAN card agent onboarding is pending");
            State.checkPin(a, p.get("transaction_pin"));
            String q = p.getOrDefault("quantity", "");
            int quantity = q.matches("\\d{1,3}") ? Integer.parseInt(q) : 0;
            if (quantity < 1 || quantity > 100) throw new State.Refused("Quantity must be 1 to 100");
            Map<String, Object> t = State.debit(a, "12", "PAN Card Digital Coupon", a.mobile, COUPON_PRICE * quantity, 0);
            t.put("quantity", String.valueOf(quantity));
            return Json.obj("status", "success", "message", quantity + " PAN coupon(s) purchased",
                    "details", Payout.details(a, t, a.balance));
        });
        Server.ROUTES.put("/api/v1/pancard-agent-onboarding", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> errors = new LinkedHashMap<>();
            if (!p.getOrDefault("pan", "").matches("[A-Z]{5}[0-9]{4}[A-Z]")) errors.put("pan", List.of("The pan format is invalid."));
            if (!p.getOrDefault("aadhaar", "").matches("\\d{12}")) errors.put("aadhaar", List.of("The aadhaar must be 12 digits."));
            if (!p.getOrDefault("pincode", "").matches("\\d{6}")) errors.put("pincode", List.of("The pincode must be 6 digits."));
            if (!errors.isEmpty()) return Json.obj("status", "failure", "message", "The given data was invalid.", "errors", errors);
            a.panAgent = true;
            return Json.obj("status", "success", "message", "PSA " + p.get("psaname") + " onboarded");
        });
    }
}
