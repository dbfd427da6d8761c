package stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's server, home part: offers, notifications, online status,
 * profile update, the KYC documents and adding members (listed by Money's members endpoint).
 */
public final class Home {

    /** The offers every retailer sees. */
    public static final List<Map<String, Object>> OFFERS = new ArrayList<>(List.of(
            Json.map("images", "", "title", "Cashback on DTH", "content", "2% extra on every DTH recharge",
                    "start_date", "2026-12-01", "end_date", "2026-12-31"),
            Json.map("images", "", "title", "AEPS bonus", "content", "Rs 5 on every withdrawal above Rs 3000",
                    "start_date", "2026-12-10", "end_date", "2027-01-10")));

    /** KYC uploads: path, form field, URL key, status key. A new upload is pending ("3") until reviewed. */
    static final String[][] UPLOADS = {
            {"upload-passport-size-photo", "photo", "kyc_photo", "kyc_photo_status"},
            {"upload-shop-photo", "business_photo", "kyc_shop", "kyc_shop_status"},
            {"upload-gst-registration", "gst_photo", "kyc_gst", "kyc_gst_status"},
            {"upload-pancard", "pancard", "kyc_pancard", "kyc_pan_status"},
            {"upload-cancelled-cheque", "cheque_photo", "kyc_cancel_checque", "kyc_cancel_status"},
            {"upload-aadhar-card", "aadhar_card", "kyc_aadhaar", "kyc_aadhaar_status"},
    };

    static final String[] KYC_KEYS = {"kyc_photo", "kyc_pancard", "kyc_aadhaar", "kyc_gst", "kyc_cancel_checque", "kyc_shop",
            "kyc_photo_status", "kyc_pan_status", "kyc_aadhaar_status", "kyc_gst_status", "kyc_cancel_status", "kyc_shop_status"};
    /** Per account, the KYC values by key; a missing status is "0" (not uploaded), a missing URL "". */
    public static final Map<String, Map<String, String>> KYC = new HashMap<>();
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
            return Json.obj("offers", OFFERS);
        });
        Server.ROUTES.put("/api/services/chat-notification", (p, ex) -> notifications(p));
        Server.ROUTES.put("/api/v1/check-isUserOnline", (p, ex) -> {
            State.Account a = State.auth(p);
            if (p.containsKey("isUserOnline")) a.online = p.get("isUserOnline");
            return Json.obj("status", "success", "isUserOnline", a.online);
        });
        Server.ROUTES.put("/application/v2/update-profile", (p, ex) -> {
            State.Account a = State.auth(p);
            String shop = p.getOrDefault("shop_name", "").trim(), office = p.getOrDefault("office_address", "").trim(),
                    address = p.getOrDefault("address", "").trim();
            if (shop.isEmpty() || office.isEmpty() || address.isEmpty()) throw new State.Refused("All fields are required");
            a.shopName = shop;
            a.officeAddress = office;
            a.address = address;
            return Json.obj("status", "success", "message", "Profile updated successfully");
        });
        for (String[] u : UPLOADS) {
            Server.ROUTES.put("/application/v2/" + u[0], (p, ex) -> {
                State.Account a = State.auth(p);
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(p.getOrDefault(u[1], ""));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length < 3 || image[0] != (byte) 0xFF || image[1] != (byte) 0xD8) throw new State.Refused("Please upload a JPEG image");
                if (kyc(a, u[3]).equals("1")) throw new State.Refused("Document already approved");
                Map<String, String> kyc = KYC.get(a.mobile);
                kyc.put(u[2], "https://csp.kyc-portal.example/uploads/" + a.userId + "/" + u[1] + "-" + State.nextId++ + ".jpg");
                kyc.put(u[3], "3");
                return Json.obj("status", "success", "message", "Document uploaded successfully");
            });
        }
        Server.ROUTES.put("/api/v1/down-roles", (p, ex) -> {
            State.Account a = State.auth(p);
            // a member (a retailer below another account) adds no members of its own
            return Json.obj("roles", Money.PARENT.containsKey(a.mobile) ? List.of() : List.of(Json.map("role_id", 9, "role_title", "Retailer")));
        });
        Server.ROUTES.put("/api/v1/add-member", (p, ex) -> addMember(State.auth(p), p));
    }

    static String addMember(State.Account parent, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (p.getOrDefault("name", "").isBlank()) throw new State.Refused("Please enter member name");
        if (!p.getOrDefault("email", "").matches("[^@\\s]+@[^@\\s]+\\.[a-z]+")) throw new State.Refused("Invalid email");
        if (!mobile.matches("\\d{10}")) throw new State.Refused("Invalid mobile number");
        if (State.find(mobile) != null) throw new State.Refused("Mobile number already registered");
        if (p.getOrDefault("member_password", "").length() < 6) throw new State.Refused("Password must have at least 6 characters");
        if (!p.getOrDefault("pin_code", "").matches("\\d{6}")) throw new State.Refused("Invalid postal code");
        if (!p.getOrDefault("pan_number", "").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) throw new State.Refused("Invalid PAN number");
        State.Account m = new State.Account(mobile, p.get("member_password"), String.format("%04d", new Random().nextInt(10000)),
                p.get("name").trim(), String.valueOf(100 + State.ACCOUNTS.size() + 1));
        m.email = p.get("email");
        m.shopName = p.getOrDefault("shopename", "");
        m.officeAddress = m.address = p.getOrDefault("address", "");
        m.panNumber = p.get("pan_number").toUpperCase();
        State.ACCOUNTS.put(mobile, m);
        Money.PARENT.put(mobile, parent.mobile);
        return Json.obj("status", "success", "message", "Member added successfully");
    }
}
