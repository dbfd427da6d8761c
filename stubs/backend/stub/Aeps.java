package stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AEPS and micro ATM: the e-KYC provider and the app's ekyc-update, AEPS agent onboarding, AEPS
 * transactions (service 14), the micro ATM order (outletapi), the card reader's transaction and
 * the micro ATM report. Customers' bank accounts (by Aadhaar and bank, or by card) start at Rs 10000.
 */
public final class Aeps {

    /** A customer's bank account: its balance and statement lines, newest first. */
    static final class Customer {
        double balance = 10000;
        final List<String> lines = new ArrayList<>();
    }

    static final Map<String, Customer> CUSTOMERS = new HashMap<>();
    /** Mobiles whose biometric e-KYC the provider has done, and those the app reported (ekyc-update). */
    public static final Set<String> KYC_DONE = ConcurrentHashMap.newKeySet(), KYC_REPORTED = ConcurrentHashMap.newKeySet();
    /** Mobile -> the day of the agent's last two-factor authentication. */
    public static final Map<String, String> TWO_FACTOR = new ConcurrentHashMap<>();
    /** Micro ATM orders by order_id: account mobile, amount, used. */
    static final Map<String, Map<String, Object>> ORDERS = new HashMap<>();
    static final String[] AEPS_SERVICES = {"cw3", "AEPS cash withdrawal", "be3", "AEPS balance enquiry",
            "mst3", "AEPS mini statement", "ap3", "AEPS aadhaar pay"};
    static final Map<Integer, String> MATM_TYPES = Map.of(2, "Cash Withdrawal", 3, "Cash Deposit", 4, "Balance Enquiry",
            7, "Mini Statement", 8, "Card PIN Change", 9, "Card Activation", 10, "PIN Reset");

    static String mask(String number) {
        return "XXXXXXXX" + number.substring(number.length() - 4);
    }

    static Customer customer(String key) {
        return CUSTOMERS.computeIfAbsent(key, k -> new Customer());
    }

    static void move(Customer c, double amount, String what) {
        c.balance += amount;
        c.lines.add(0, State.now().substring(0, 10) + " " + what + " " + (amount < 0 ? "Dr " : "Cr ") + State.money(Math.abs(amount)));
    }

    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** The account whose api_token (the AES key's material, as the app's UTLsData) opens json_data, with the text. */
    static Object[] decrypt(String base64) {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        for (State.Account a : State.ACCOUNTS.values()) {
            try {
                byte[] key = MessageDigest.getInstance("SHA-256").digest(a.apiToken.getBytes(StandardCharsets.UTF_8));
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
                String text = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
                if (a.mobile.equals(field(text, "mobile_number"))) return new Object[]{a, text};
            } catch (Exception wrongKey) {
                // not this account's key
            }
        }
        throw new State.Refused("Invalid request data");
    }

    static String mid(State.Account a) {
        return "FPM" + a.userId;
    }

    static String merchantPassword(State.Account a) {
        return Integer.toHexString((a.apiToken + "matm").hashCode());
    }

    static String aepsTransaction(Map<String, String> p) {
        State.Account a = State.auth(p);
        if (!a.aepsAgent) throw new State.Refused("AEPS agent not onboarded");
        if (!("M" + a.outletId).equals(p.get("outlet_id"))) throw new State.Refused("Invalid outlet id");
        String service = p.getOrDefault("service", ""), aadhaar = p.getOrDefault("aadhaar", "");
        if (!aadhaar.matches("[2-9]\\d{11}")) throw new State.Refused("Invalid Aadhaar number");
        String today = State.now().substring(0, 10);
        if (service.equals("2f")) {
            TWO_FACTOR.put(a.mobile, today);
            return Json.obj("status", "success", "message", "Two factor authentication successful");
        }
        int i = Arrays.asList(AEPS_SERVICES).indexOf(service);
        if (i < 0 || i % 2 == 1) throw new State.Refused("Invalid service");
        if (!today.equals(TWO_FACTOR.get(a.mobile))) throw new State.Refused("Please complete two factor authentication for today");
        String bank = p.getOrDefault("bank", "");
        if (bank.isEmpty()) throw new State.Refused("Please select a bank");
        Customer c = customer(aadhaar + "|" + bank);
        double amount = 0, opening = a.aepsBalance;
        if (service.equals("cw3") || service.equals("ap3")) {
            amount = State.amount(p.get("amount"));
            if (amount > 10000) throw new State.Refused("Maximum amount per transaction is Rs 10000");
            if (amount > c.balance) throw new State.Refused("Insufficient funds in customer account");
            move(c, -amount, service.equals("cw3") ? "AEPS withdrawal" : "Aadhaar Pay");
            a.aepsBalance += amount;
        }
        Map<String, Object> t = State.record(a, "14", AEPS_SERVICES[i + 1], mask(aadhaar), amount, 0, opening, a.aepsBalance);
        t.put("aadhar_number", mask(aadhaar));
        t.put("bank", bank);
        return Json.obj("status", "success", "message", "Transaction successful", "txnid", t.get("txnid"),
                "rrn", "RRN" + t.get("id"), "amount", State.money(amount), "balance", State.money(c.balance),
                "aeps_balance", State.money(a.aepsBalance), "aadhaar", mask(aadhaar), "bank", bank,
                "statement", service.equals("mst3") ? c.lines.subList(0, Math.min(5, c.lines.size())) : List.of());
    }

    /** The card reader's transaction for a micro ATM order; withdrawal and deposit move the AEPS balance. */
    static String microAtmTransaction(Map<String, String> p) {
        Map<String, Object> order = ORDERS.get(p.getOrDefault("TXN_ID", ""));
        if (order == null || Boolean.TRUE.equals(order.get("used"))) throw new State.Refused("Invalid order");
        State.Account a = State.find((String) order.get("mobile"));
        if (!mid(a).equals(p.get("MERCHANT_USERID")) || !merchantPassword(a).equals(p.get("MERCHANT_PASSWORD"))) {
            throw new State.Refused("Invalid merchant credentials");
        }
        String type = MATM_TYPES.get(Integer.parseInt(p.getOrDefault("TYPE", "0")));
        if (type == null) throw new State.Refused("Invalid transaction type");
        String card = p.getOrDefault("card", "");
        if (!card.matches("\\d{16}")) throw new State.Refused("Card could not be read");
        Customer c = customer("card|" + card);
        double amount = 0, opening = a.aepsBalance;
        if (type.startsWith("Cash")) {
            amount = (Double) order.get("amount");
            if (amount > 10000) throw new State.Refused("Maximum amount per transaction is Rs 10000");
            boolean withdrawal = type.equals("Cash Withdrawal");
            if (withdrawal && amount > c.balance) throw new State.Refused("Insufficient funds in card account");
            if (!withdrawal && amount > a.aepsBalance) throw new State.Refused("Insufficient AEPS balance");
            move(c, withdrawal ? -amount : amount, "Micro ATM " + type);
            a.aepsBalance += withdrawal ? amount : -amount;
        }
        order.put("used", true);
        String message = type + " successful";
        if (type.equals("Mini Statement")) message += "\n" + String.join("\n", c.lines.subList(0, Math.min(5, c.lines.size())));
        Map<String, Object> t = State.record(a, "14", "Micro ATM " + type, mask(card), amount, 0, opening, a.aepsBalance);
        t.put("aadhar_number", mask(card));
        t.put("bank", "Card");
        t.put("matm", true);
        return Json.obj("status", "success", "message", message, "rrn", "RRN" + t.get("id"), "amount", amount,
                "balance", c.balance, "type", type);
    }

    static void register() {
        // the e-KYC provider (called by the EKYC SDK stand-in): PAN check, then the biometric e-KYC
        Server.ROUTES.put("/api/application/v1/ekyc-status", (p, ex) -> {
            State.Account a = State.find(p.getOrDefault("mobile", ""));
            if (a == null || !("M" + a.outletId).equals(p.get("outlet_id"))) throw new State.Refused("Invalid outlet id");
            String pan = p.getOrDefault("pan_number", "");
            if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]") || !pan.equals(a.panNumber)) {
                return Json.obj("status", "0", "message", "PAN verification failed",
                        "pan_number", pan.isEmpty() ? "PAN number missing" : "PAN does not match the agent's records");
            }
            if (!KYC_DONE.add(a.mobile)) return Json.obj("status", "0", "message", "Ekyc already Verified");
            return Json.obj("status", "1", "message", "Ekyc completed successfully");
        });
        Server.ROUTES.put("/api/application/v1/ekyc-update", (p, ex) -> {
            State.Account a = State.auth(p);
            if (!"1".equals(p.get("ekyc_status")) || !KYC_DONE.contains(a.mobile)) throw new State.Refused("E-KYC not completed");
            KYC_REPORTED.add(a.mobile);
            return Json.obj("status", "success", "message", "E-KYC status updated");
        });
        Server.ROUTES.put("/api/v1/aeps-agent-onboarding", (p, ex) -> {
            State.Account a = State.auth(p);
            if (a.aepsAgent) throw new State.Refused("AEPS agent already onboarded");
            Map<String, Object> errors = new HashMap<>();
            String[][] rules = {{"name", ".*\\S.*", "Name is required"}, {"shop_name", ".*\\S.*", "Shop name is required"},
                    {"pan", "[A-Z]{5}\\d{4}[A-Z]", "Invalid PAN number"}, {"aadhaar", "[2-9]\\d{11}", "Invalid Aadhaar number"},
                    {"address", ".*\\S.*", "Address is required"}, {"pincode", "[1-9]\\d{5}", "Invalid PIN code"},
                    {"state", ".*\\S.*", "State is required"}};
            for (String[] r : rules) if (!p.getOrDefault(r[0], "").matches(r[1])) errors.put(r[0], List.of(r[2]));
            if (!errors.isEmpty()) return Json.obj("status", "failure", "message", "Please correct the form", "errors", errors);
            a.aepsAgent = true;
            return Json.obj("status", "success", "message", "AEPS agent onboarded successfully");
        });
        Server.ROUTES.put("/api/application/v1/aeps-transaction", (p, ex) -> aepsTransaction(p));
        Server.ROUTES.put("/api/v1/outletapi", (p, ex) -> {
            Object[] opened = decrypt(p.getOrDefault("json_data", ""));
            State.Account a = (State.Account) opened[0];
            String json = (String) opened[1];
            if (!("M" + a.outletId).equals(field(json, "outlet_id"))) throw new State.Refused("Invalid outlet id");
            String orderId = "MO" + State.nextId++;
            ORDERS.put(orderId, Json.map("mobile", a.mobile, "amount", State.amount(field(json, "amount")), "used", false));
            return Json.obj("order_id", orderId, "super_mid", "FPSM100", "mid", mid(a), "password", merchantPassword(a),
                    "callback", "https://csp.example/api/v1/microatm-callback/" + orderId);
        });
        Server.ROUTES.put("/api/v1/microatm-transaction", (p, ex) -> microAtmTransaction(p));
        Server.ROUTES.put("/api/v1/microatm-report", (p, ex) -> {
            State.Account a = State.auth(p);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : State.txns(a)) if (t.containsKey("matm")) rows.add(t);
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))), from = Math.min(rows.size(), (page - 1) * Reports.PAGE);
            return Json.obj("status", "success", "pages", Math.max(1, (rows.size() + Reports.PAGE - 1) / Reports.PAGE),
                    "reports", rows.subList(from, Math.min(rows.size(), from + Reports.PAGE)));
        });
    }
}
