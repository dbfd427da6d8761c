package stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app server's business services: the catalogue, an application for a service
 * (with the customer OTP when the service asks for one), the service report with its details, and
 * the chat with the service desk on each application.
 */
public final class Business {

    static final List<Map<String, Object>> GROUPS = List.of(
            Json.map("main_service_id", "1", "name", "Government Services"),
            Json.map("main_service_id", "2", "name", "Business Registration"));
    static final List<Map<String, Object>> SERVICES = List.of(
            service("201", "1", "PAN Card Application", "107", "0"),
            service("202", "1", "Passport Assistance", "250", "1"),
            service("203", "2", "GST Registration", "499", "1"),
            service("204", "2", "MSME Registration", "199", "0"));
    /** The OTP last sent to each customer number. */
    public static final Map<String, String> OTPS = new HashMap<>();
    /** The chat of each application, by report id. */
    static final Map<String, List<Map<String, Object>>> CHATS = new HashMap<>();
    static final String DESK = "1";

    static Map<String, Object> service(String id, String main, String name, String charge, String otp) {
        return Json.map("id", id, "main_service_id", main, "service_name", name, "service_type", "lead",
                "service_charge", charge, "customer_number_otp_verification_req", otp, "service_logo", "",
                "service_banner", "", "service_banner2", "", "service_banner3", "");
    }

    static Map<String, Object> find(String id) {
        for (Map<String, Object> s : SERVICES) if (s.get("id").equals(id)) return s;
        throw new State.Refused("Unknown service");
    }

    static String number(Map<String, String> p) {
        String n = p.getOrDefault("customer_number", "");
        if (!n.matches("\\d{10}")) throw new State.Refused("Invalid customer number");
        return n;
    }

    /** An application of this account, by report id. */
    static Map<String, Object> application(State.Account a, String reportId) {
        for (Map<String, Object> t : State.txns(a)) {
            if (t.containsKey("service_name") && t.get("report_id").equals(reportId)) return t;
        }
        throw new State.Refused("Report not found");
    }

    static Map<String, Object> message(String userId, String text, String read) {
        return Json.map("message_type", "text", "message", text, "created_at", State.now(), "user_id", userId, "is_read", read);
    }

    static String apply(Map<String, String> p) {
        State.Account a = State.auth(p);
        Map<String, Object> s = find(p.get("service_id"));
        String name = p.getOrDefault("customer_name", "").trim();
        if (name.isEmpty()) throw new State.Refused("Customer name required");
        String number = number(p);
        if (s.get("customer_number_otp_verification_req").equals("1")) {
            String otp = OTPS.get(number);
            if (otp == null || !otp.equals(p.get("otp"))) throw new State.Refused("Invalid OTP");
            OTPS.remove(number);
        }
        String service = (String) s.get("service_name");
        Map<String, Object> t = State.debit(a, (String) s.get("id"), service, number, State.amount((String) s.get("service_charge")), 0);
        t.put("status", "pending");
        t.put("service_name", service);
        t.put("customer_name", name);
        t.put("remark", "Application received");
        t.put("payid", "PAY" + t.get("id"));
        List<Map<String, Object>> chat = new ArrayList<>();
        chat.add(message(DESK, "We received the " + service + " application for " + name + ".", "1"));
        CHATS.put((String) t.get("report_id"), chat);
        return Json.obj("status", "success", "message", service + " application submitted", "order_id", t.get("report_id"),
                "details", Json.map("report_id", t.get("report_id"), "created_at", t.get("created_at"), "amount", t.get("amount"),
                        "number", number, "provider", service, "status", "pending", "txnid", t.get("txnid"), "profit", t.get("profit"),
                        "ip_address", t.get("ip_address"), "agent_name", a.name, "agent_mobile", a.mobile,
                        "outlet_name", a.shopName, "outlet_address", a.officeAddress));
    }

    static String report(Map<String, String> p) {
        State.Account a = State.auth(p);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("y-M-d");
        LocalDate from = LocalDate.parse(p.get("fromdate"), day), to = LocalDate.parse(p.get("todate"), day);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : State.txns(a)) {
            LocalDate d = LocalDate.parse(((String) t.get("created_at")).substring(0, 10));
            if (!t.containsKey("service_name") || d.isBefore(from) || d.isAfter(to)) continue;
            rows.add(Json.map("report_id", t.get("report_id"), "created_at", t.get("created_at"), "provider", t.get("provider"),
                    "number", t.get("number"), "txnid", t.get("txnid"), "amount", t.get("amount"), "profit", t.get("profit"),
                    "total_balance", t.get("total_balance"), "status", t.get("status"), "remark", t.get("remark"),
                    "opening_balance", t.get("opening_bal"), "payid", t.get("payid")));
        }
        int size = Reports.PAGE, page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        List<Map<String, Object>> shown = page > pages ? List.of() : rows.subList((page - 1) * size, Math.min(rows.size(), page * size));
        return Json.obj("pages", pages, "reports", shown);
    }

    static void register() {
        Server.ROUTES.put("/api/services/list", (p, ex) -> {
            State.auth(p);
            return Json.obj("main_services_list", GROUPS, "services_list", SERVICES);
        });
        Server.ROUTES.put("/api/services/send-otp", (p, ex) -> {
            State.auth(p);
            find(p.get("service_id"));
            String otp = String.format("%06d", new Random().nextInt(1000000));
            OTPS.put(number(p), otp);
            return Json.obj("status", "success", "message", "OTP sent to the customer");
        });
        Server.ROUTES.put("/api/services/apply", (p, ex) -> apply(p));
        Server.ROUTES.put("/api/services/report", (p, ex) -> report(p));
        Server.ROUTES.put("/api/services/report/get-service-details", (p, ex) -> {
            Map<String, Object> t = application(State.auth(p), p.get("report_id"));
            return Json.obj("details", List.of(
                    Json.map("key", "Service", "value", t.get("service_name")),
                    Json.map("key", "Customer Name", "value", t.get("customer_name")),
                    Json.map("key", "Customer Number", "value", t.get("number")),
                    Json.map("key", "Acknowledgement", "value", "https://api.example/files/ack-" + t.get("report_id") + ".pdf")));
        });
        Server.ROUTES.put("/api/services/chat", (p, ex) -> {
            Map<String, Object> t = application(State.auth(p), p.get("report_id"));
            return Json.obj("status", "success", "messages", CHATS.get(t.get("report_id")));
        });
        Server.ROUTES.put("/api/services/chat/send", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> t = application(a, p.get("report_id"));
            String text = p.getOrDefault("message", "").trim();
            if (text.isEmpty()) throw new State.Refused("Please enter a message");
            CHATS.get(t.get("report_id")).add(message(a.userId, text, "0"));
            return Json.obj("status", "success", "message", "Message sent");
        });
    }
}
