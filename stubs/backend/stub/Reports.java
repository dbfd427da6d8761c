package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend stand-in's report endpoints and the complaints booked on report rows. */
final class Reports {

    /** Every complaint booked, oldest first. */
    static final List<Map<String, Object>> COMPLAINTS = new ArrayList<>();

    static void register() {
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
    }
}
