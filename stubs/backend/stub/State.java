package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The backend stand-in's memory: the retailer accounts and every transaction they made. */
public final class State {
    public static final String SEED_MOBILE = "9876543210";
    public static final String SEED_PASSWORD = "retail@123";
    public static final String SEED_PIN = "1234";

    /** A request the server turns down: answered as {"status":"failure","message":…}. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    public static final class Account {
        public final String mobile;
        public String password, pin, name, email, shopName, officeAddress, address, panNumber = "ABCDE1234F";
        public final String userId, outletId, apiToken;
        public double balance, aepsBalance;
        public boolean aepsAgent, panAgent;
        public String otp = "", online = "0";
        final Set<String> devices = new HashSet<>();

        Account(String mobile, String password, String pin, String name, String userId) {
            this.mobile = mobile;
            this.password = password;
            this.pin = pin;
            this.name = name;
            this.userId = userId;
            this.outletId = "OUT" + userId;
            this.apiToken = "tk" + Long.toHexString(new Random().nextLong());
        }
    }

    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** Every transaction, newest last; each a row with the keys the reports read. */
    public static final List<Map<String, Object>> TXNS = new ArrayList<>();
    static int nextId = 1000;

    static {
        Account a = new Account(SEED_MOBILE, SEED_PASSWORD, SEED_PIN, "Ravi Kumar", "101");
        a.email = "ravi@shop.example";
        a.shopName = "Ravi Mobile Point";
        a.officeAddress = "12 Market Road, Pune";
        a.address = "4 Lake View, Pune";
        a.balance = 5000;
        a.aepsBalance = 2000;
        ACCOUNTS.put(a.mobile, a);
    }

    public static synchronized Account find(String mobile) {
        return ACCOUNTS.get(mobile);
    }

    /** The account named by username/password, or by api_token; refused otherwise. */
    static Account auth(Map<String, String> p) {
        String token = p.get("api_token");
        for (Account a : ACCOUNTS.values()) {
            if (token != null && token.equals(a.apiToken)) return a;
            if (a.mobile.equals(p.get("username")) && a.password.equals(p.get("password"))) return a;
        }
        throw new Refused("Invalid credentials");
    }

    static void checkPin(Account a, String pin) {
        if (!a.pin.equals(pin)) throw new Refused("Invalid transaction PIN");
    }

    static double amount(String text) {
        try {
            double v = Double.parseDouble(text);
            if (v > 0) return v;
        } catch (RuntimeException ignored) {
        }
        throw new Refused("Invalid amount");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(double v) {
        return String.format("%.2f", v);
    }

    /**
     * Takes amount (plus charge) off the main balance and records the transaction; refused when
     * the balance is short. The row holds the keys every report reads.
     */
    static Map<String, Object> debit(Account a, String serviceId, String provider, String number, double amount, double charge) {
        if (amount + charge > a.balance) throw new Refused("Insufficient balance");
        double opening = a.balance;
        a.balance -= amount + charge;
        return record(a, serviceId, provider, number, amount, charge, opening, a.balance);
    }

    static Map<String, Object> record(Account a, String serviceId, String provider, String number, double amount,
                                      double charge, double opening, double closing) {
        int id = nextId++;
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", String.valueOf(id));
        t.put("report_id", String.valueOf(id));
        t.put("user", a.mobile);
        t.put("service_id", serviceId);
        t.put("provider", provider);
        t.put("number", number);
        t.put("amount", money(amount));
        t.put("commisson", money(charge));
        t.put("profit", money(charge));
        t.put("opening_bal", money(opening));
        t.put("total_balance", money(closing));
        t.put("status", "success");
        t.put("txnid", "TXN" + id);
        t.put("date", now());
        t.put("created_at", t.get("date"));
        t.put("ip_address", "127.0.0.1");
        t.put("customer_name", a.name);
        TXNS.add(t);
        return t;
    }

    /** The transactions of one account, newest first. */
    static List<Map<String, Object>> txns(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : TXNS) if (a.mobile.equals(t.get("user"))) list.add(0, t);
        return list;
    }
}
