package stub;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/** Sign-in, sign-up, password reset, the providers and BBPS services lists, the banner images and the balance check. */
final class Accounts {

    /** Recharge and bill-pay services with their providers: {service_id, service_name, providers}. */
    static final Object[][] SERVICES = {
            {"1", "Prepaid", new String[]{"Airtel", "Jio", "Vi", "BSNL"}},
            {"2", "DTH", new String[]{"Tata Play", "Dish TV", "Sun Direct"}},
            {"3", "Datacard", new String[]{"Jio Fi", "Airtel Data"}},
            {"4", "Postpaid", new String[]{"Airtel Postpaid", "Jio Postpaid"}},
            {"5", "Electricity", new String[]{"MSEDCL", "Tata Power"}},
            {"6", "Landline", new String[]{"BSNL Landline", "Airtel Landline"}},
            {"7", "Water", new String[]{"Pune Municipal Water", "Delhi Jal Board"}},
            {"8", "Gas", new String[]{"Mahanagar Gas", "Indraprastha Gas"}},
            {"35", "Fastag", new String[]{"ICICI Fastag", "Paytm Fastag"}},
            {"42", "TMW", new String[]{"TMW Wallet"}},
    };

    /** BBPS billers by category; electricity (24) has its billers by circle instead (Recharge.CIRCLES). */
    static final Object[][] BBPS = {
            {"24", "Electricity Bill", new String[]{}},
            {"26", "Piped Gas", new String[]{"Gujarat Gas", "Adani Total Gas"}},
            {"29", "Water Bill", new String[]{"Bangalore Water Supply", "Hyderabad Metro Water"}},
            {"34", "LPG Cylinder", new String[]{"Bharat Gas", "HP Gas", "Indane"}},
            {"36", "Cable TV", new String[]{"Hathway", "Den Networks"}},
            {"38", "Municipal Tax", new String[]{"Pune Municipal Corporation"}},
    };

    /** The operator list sign-in saves: every service, the BBPS ones with their billers too. */
    static String providers() {
        List<Object[]> all = new ArrayList<>(List.of(SERVICES));
        all.addAll(List.of(BBPS));
        return services(all.toArray(new Object[0][]));
    }

    static String services(Object[][] table) {
        List<Object> services = new ArrayList<>();
        for (Object[] s : table) {
            List<Object> providers = new ArrayList<>();
            // every provider a payment may name for the service, electricity's circle billers included
            new TreeMap<>(Recharge.PROVIDERS).forEach((id, provider) -> {
                if (provider[0].equals(s[0])) providers.add(Json.map("provider_id", id, "provider_name", provider[1], "provider_image", ""));
            });
            services.add(Json.map("service_id", s[0], "service_name", s[1], "providers", providers));
        }
        return Json.obj("status", "success", "services", services);
    }

    static String loginReply(State.Account a) {
        return Json.obj("status", "success", "message", "Login successful",
                "user_details", Json.map("status_id", "1", "user_id", a.userId, "name", a.name,
                        "balance", State.money(a.balance), "aeps_balance", State.money(a.aepsBalance), "email", a.email,
                        "role", "8", "oultet_id", a.outletId, "merchant_outlet_id", "M" + a.outletId,
                        "money", "1", "recharge", "1", "pancard", "1", "aeps", "1",
                        "session_id", "s" + a.apiToken, "login_ip", "127.0.0.1"),
                "company_details", Json.map("company_name", "Retail Pay Services", "company_email", "care@retail.example",
                        "company_address", "1 Finance Street", "company_address_two", "Mumbai", "support_number", "1800123456",
                        "whatsapp_number", "9000000000", "company_logo", "", "website_url", "https://portal.example/",
                        "news", "Welcome", "recharge", "1", "money", "1", "money2", "1", "aeps", "1", "pan", "1",
                        "bus", "0", "payout", "1"),
                "company_banner", List.of("https://portal.example/banner/1.png", "https://portal.example/banner/2.png"));
    }

    static State.Account byMobile(String mobile) {
        State.Account a = State.find(mobile);
        if (a == null) throw new State.Refused("Mobile number is not registered");
        return a;
    }

    static void register() {
        Server.ROUTES.put("/application/v2/login", (p, ex) -> {
            State.Account a = State.auth(p);
            String device = p.getOrDefault("device_id", "");
            if (a.devices.contains(device)) return loginReply(a);
            a.otp = String.format("%06d", new Random().nextInt(1000000));
            System.out.println("[backend] OTP for " + a.mobile + ": " + a.otp);
            return Json.obj("status", "pending", "message", "OTP sent to your registered mobile");
        });
        Server.ROUTES.put("/application/v2/validate-login", (p, ex) -> {
            State.Account a = State.auth(p);
            if (a.otp.isEmpty() || !a.otp.equals(p.get("otp"))) throw new State.Refused("Invalid OTP");
            a.otp = "";
            a.devices.add(p.getOrDefault("device_id", ""));
            return loginReply(a);
        });
        // company_banner's two banners, a colour each so that they tell apart
        Server.ROUTES.put("/banner/1.png", (p, ex) -> Server.image(ex, new Color(0x1565C0)));
        Server.ROUTES.put("/banner/2.png", (p, ex) -> Server.image(ex, new Color(0xEF6C00)));
        Server.ROUTES.put("/api/v1/get-providers", (p, ex) -> providers());
        Server.ROUTES.put("/api/bbps/v1/services", (p, ex) -> services(BBPS));
        Server.ROUTES.put("/application/v2/sign-up", (p, ex) -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("\\d{10}")) throw new State.Refused("Invalid mobile number");
            if (State.find(mobile) != null) throw new State.Refused("Mobile number already registered");
            if (p.getOrDefault("password", "").length() < 6) throw new State.Refused("Password must have at least 6 characters");
            State.Account a = new State.Account(mobile, p.get("password"), String.format("%04d", new Random().nextInt(10000)),
                    p.getOrDefault("name", ""), String.valueOf(100 + State.ACCOUNTS.size() + 1));
            a.email = p.getOrDefault("email", "");
            a.shopName = p.getOrDefault("shop_name", "");
            a.officeAddress = a.address = "";
            State.ACCOUNTS.put(mobile, a);
            return Json.obj("status", "success", "message", "Registration successful, please login");
        });
        Server.ROUTES.put("/api/v1/forgot-password", (p, ex) -> {
            State.Account a = byMobile(p.getOrDefault("number", ""));
            a.otp = String.format("%06d", new Random().nextInt(1000000));
            System.out.println("[backend] password OTP for " + a.mobile + ": " + a.otp);
            return Json.obj("status", "1", "otpid", "otp" + a.userId, "message", "OTP sent to your registered mobile");
        });
        Server.ROUTES.put("/api/v1/forgot-password-store", (p, ex) -> {
            State.Account a = byMobile(p.getOrDefault("mobile", ""));
            if (a.otp.isEmpty() || !a.otp.equals(p.get("otp")) || !("otp" + a.userId).equals(p.get("id"))) {
                throw new State.Refused("Invalid OTP");
            }
            a.otp = "";
            a.password = p.get("password");
            return Json.obj("status", "1", "message", "Password changed successfully");
        });
        Server.ROUTES.put("/api/v1/check-balance", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> user = Json.map("balance", State.money(a.balance), "aeps_balance", State.money(a.aepsBalance),
                    "api_token", a.apiToken, "shop_name", a.shopName, "office_address", a.officeAddress, "address", a.address,
                    "agentonboarding", a.aepsAgent ? "1" : "0", "pancardagents", a.panAgent ? "1" : "0", "pan_number", a.panNumber);
            for (String k : Home.KYC_KEYS) user.put(k, Home.kyc(a, k));
            return Json.obj("status", "success", "user_details", user);
        });
    }
}
