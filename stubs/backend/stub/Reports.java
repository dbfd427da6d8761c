package stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The backend stand-in's report endpoints (all built from State.TXNS) and the complaints booked on report rows. */
final class Reports {

    /** Every complaint booked, oldest first. */
    static final List<Map<String, Object>> COMPLAINTS = new ArrayList<>();

    /** Rows per page of the paged reports. */
    static final int PAGE = 10;

    /** The account's transactions (newest first) that `keep` accepts, as report rows. */
    static List<Map<String, Object>> rows(State.Account a, Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : State.txns(a)) {
            if (!keep.test(t)) continue;
            Map<String, Object> r = new LinkedHashMap<>(t);
            r.remove("user");
            list.add(r);
        }
        return list;
    }

    /** One page (param `page`, from 1) of the rows, with the number of pages. */
    static String paged(List<Map<String, Object>> rows, Map<String, String> p) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min((page - 1) * PAGE, rows.size());
        return Json.obj("pages", Math.max(1, (rows.size() + PAGE - 1) / PAGE),
                "reports", rows.subList(from, Math.min(from + PAGE, rows.size())));
    }

    static boolean service(Map<String, Object> t, String id) {
        return id.equals(t.get("service_id"));
    }

    static boolean aadhaarPay(Map<String, Object> t) {
        return service(t, "aadhaar") || service(t, "14") && String.valueOf(t.get("provider")).contains("aadhaar");
    }

    /** A date of the app's pickers ("2026-12-5") or of a row ("2026-12-05 10:00:00"). */
    static LocalDate day(String text) {
        return LocalDate.parse(text.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"));
    }

    static void register() {
        // recharge and bill payments: every service but those with a report of their own (AEPS, Aadhaar Pay, PAN)
        Server.ROUTES.put("/api/v1/recharge-report", (p, ex) -> paged(rows(State.auth(p),
                t -> !service(t, "14") && !service(t, "12") && !service(t, "aadhaar")), p));
        Server.ROUTES.put("/api/v1/aeps-report", (p, ex) ->
                Json.obj("reports", rows(State.auth(p), t -> service(t, "14"))));
        Server.ROUTES.put("/api/v1/aadhar-pay-report", (p, ex) ->
                Json.obj("reports", rows(State.auth(p), Reports::aadhaarPay)));
        Server.ROUTES.put("/api/v1/pancard-report", (p, ex) ->
                Json.obj("reports", rows(State.auth(p), t -> service(t, "12"))));
        // BBPS payments of the service asked for (BBPSReports sends the screen's service id)
        Server.ROUTES.put("/api/v1/bbps-report", (p, ex) -> {
            String id = p.getOrDefault("service_id", "");
            return paged(rows(State.auth(p), t -> id.isEmpty() || service(t, id)), p);
        });
        // every transaction, by page, optionally between two days (both included)
        Server.ROUTES.put("/api/v1/account-statement", (p, ex) -> {
            State.Account a = State.auth(p);
            if (p.containsKey("fromdate") && p.containsKey("todate")) {
                LocalDate from = day(p.get("fromdate")), to = day(p.get("todate"));
                return paged(rows(a, t -> {
                    LocalDate d = day((String) t.get("date"));
                    return !d.isBefore(from) && !d.isAfter(to);
                }), p);
            }
            return paged(rows(a, t -> true), p);
        });
        // the same rows, by page and days, for the roles that have no account statement
        Server.ROUTES.put("/api/v1/all-transaction-report", Server.ROUTES.get("/api/v1/account-statement"));
        Server.ROUTES.put("/api/v1/book-complain", (p, ex) -> {
            State.Account a = State.auth(p);
            Map<String, Object> txn = null;
            for (Map<String, Object> t : State.txns(a)) if (t.get("id").equals(p.get("report_id"))) txn = t;
            if (txn == null) throw new State.Refused("Transaction not found");
            if (p.getOrDefault("remark", "").isEmpty()) throw new State.Refused("Please enter remark");
            Map<String, Object> c = Json.map("id", String.valueOf(COMPLAINTS.size() + 1), "ticket_number", "TKT" + (5000 + COMPLAINTS.size()),
                    "user", a.mobile, "username", a.name, "report_id", txn.get("id"), "provider_id", txn.get("provider"),
                    "number", txn.get("number"), "amount", txn.get("amount"), "txnid", txn.get("txnid"),
                    "txn_status", txn.get("status"), "message", p.get("remark"), "admin_reply", "", "status", "pending",
                    "date", txn.get("date"), "created_at", State.now());
            COMPLAINTS.add(c);
            return Json.obj("status", "success", "message", "Complaint registered, ticket " + c.get("ticket_number"));
        });
        // the account's complaints, newest first; "id" is the transaction's id, "date" the complaint's
        Server.ROUTES.put("/api/v1/complaint-history", (p, ex) -> {
            State.Account a = State.auth(p);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : COMPLAINTS) {
                if (!a.mobile.equals(c.get("user"))) continue;
                Map<String, Object> r = new LinkedHashMap<>(c);
                r.remove("user");
                r.put("id", c.get("txnid"));
                r.put("date", c.get("created_at"));
                r.put("created_at", c.get("date"));
                list.add(0, r);
            }
            return Json.obj("reports", list);
        });
    }
}
