package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Home: offers, BBPS services, notifications, online status and the KYC documents. */
final class Home {

    static final String[] KYC_KEYS = {"kyc_photo", "kyc_pancard", "kyc_aadhaar", "kyc_gst", "kyc_cancel_checque", "kyc_shop",
            "kyc_photo_status", "kyc_pan_status", "kyc_aadhaar_status", "kyc_gst_status", "kyc_cancel_status", "kyc_shop_status"};
    /** Per account, the KYC values by key; a missing status is "0" (not uploaded), a missing URL "". */
    static final Map<String, Map<String, String>> KYC = new HashMap<>();
    /** Per account, the notifications shown in the list. */
    static final Map<String, List<Map<String, Object>>> NOTIFICATIONS = new HashMap<>();

    static {
        notify(State.find(State.SEED_MOBILE), "Retail Pay Services", "Welcome! Your retailer account is active.");
    }

    static String kyc(State.Account a, String key) {
        return KYC.computeIfAbsent(a.mobile, m -> new HashMap<>()).getOrDefault(key, key.endsWith("_status") ? "0" : "");
    }

    static void notify(State.Account a, String name, String message) {
        NOTIFICATIONS.computeIfAbsent(a.mobile, m -> new ArrayList<>()).add(0, Json.map("report_id",
                String.valueOf(State.nextId++), "created_at", State.now(), "name", name, "message", message));
    }

    static String notifications(Map<String, String> p) {
        State.Account a = State.auth(p);
        List<Map<String, Object>> list = NOTIFICATIONS.getOrDefault(a.mobile, List.of());
        return Json.obj("total_notification", String.valueOf(list.size()), "Notification_list", list);
    }

    static void register() {
        Server.ROUTES.put("/application/v2/my-offers", (p, ex) -> {
            State.auth(p);
            return Json.obj("offers", List.of(
                    Json.map("images", "", "title", "Cashback on DTH", "content", "2% extra on every DTH recharge",
                            "start_date", "2026-12-01", "end_date", "2026-12-31"),
                    Json.map("images", "", "title", "AEPS bonus", "content", "Rs 5 on every withdrawal above Rs 3000",
                            "start_date", "2026-12-10", "end_date", "2027-01-10")));
        });
        Server.ROUTES.put("/api/services/chat-notification", (p, ex) -> notifications(p));
        Server.ROUTES.put("/api/v1/check-isUserOnline", (p, ex) -> {
            State.auth(p);
            return Json.obj("status", "success", "isUserOnline", p.get("isUserOnline"));
        });
    }
}
