/*
 * Stores and reads the signed-in user's session, company profile, feature flags and KYC data as
 * strings in one private SharedPreferences file, reached through a single lazily created instance.
 * Login data is saved in one batch by mSaveUserData, and further keys arrive one at a time through
 * mSaveSingleData or mSaveSingleDataLong. Every getter reopens the same file and returns "", false
 * or 0 when its key is absent. mCheckLogin derives the logged-in state from the stored name, and
 * mLogout clears every key, so all getters fall back to their defaults afterward. getInstance must
 * be called before any other method, since all of them use the context it stores.
 */
package com.pe.rupees;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefManager
{

    /**
     * Name of the preferences file. Every method opens this same file, so all keys below share one
     * namespace and mLogout wipes them together.
     */
    private static final String SHARE_PREFRERENCE = "user";
    /**
     * Static and set only when the instance is first created; every read and write goes through
     * this context.
     */
    private static Context mContext;
    private static SharePrefManager mInstance;

    private SharePrefManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so two threads can't each build an instance. Only the first context passed is
     * stored; later calls return the existing instance and ignore their argument.
     */
    public static synchronized SharePrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharePrefManager(context);
        }
        return mInstance;
    }

    /**
     * Login is inferred only from a non-empty "name". Example: a stored name "x" gives true, while
     * a missing key returns the default "" and so false. This also returns false after mLogout,
     * before any save, or when mSaveUserData was given an empty name.
     */
    public boolean mCheckLogin() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "");
        if (!name.equals("")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * No getter here reads "baseurl" by name; it can be read back through
     * mGetSingleData("baseurl").
     */
    public void mSetBaseUrl(String baseurl) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("baseurl", baseurl);
        editor.apply();
    }

    /**
     * The balance is kept as the string the caller saved, not as a number, so callers parse it and
     * must handle "" when nothing was saved.
     */
    public String mGetMainBalance() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String main_balance = sharedPreferences.getString("balance", "");
        return main_balance;
    }

    public String mGetAEPSBalance() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String aeps_balance = sharedPreferences.getString("aeps_balance", "");
        return aeps_balance;
    }

    /**
     * Saves the whole login data in one editor, so all 32 keys are applied together. Arguments map
     * to keys by position, so a caller that swaps two strings stores each under the other's key.
     * Keys not listed here, such as session_id or api_token, keep their old values. Under
     * SharedPreferences rules, passing null for a value removes that key.
     */
    public void mSaveUserData(String username, String password, String status_id, String user_id, String name, String balance, String aeps_balance, String email, String role, String money, String recharge, String pancard, String aeps, String company_name, String company_email, String company_address, String company_address_two, String support_number, String whatsapp_number, String company_logo, String website_url, String news, String company_recharge, String company_money, String company_money2, String company_aeps, String pan, String bus, String payout, String banners, String outlet_id,String merchant_outlet_id) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("user_id", user_id);
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("status_id", status_id);
        editor.putString("balance", balance);
        editor.putString("aeps_balance", aeps_balance);
        editor.putString("role", role);
        editor.putString("money", money);
        editor.putString("recharge", recharge);
        editor.putString("pancard", pancard);
        editor.putString("aeps", aeps);
        editor.putString("company_name", company_name);
        editor.putString("company_email", company_email);
        editor.putString("company_address", company_address);
        editor.putString("company_address_two", company_address_two);
        editor.putString("support_number", support_number);
        editor.putString("whatsapp_number", whatsapp_number);
        editor.putString("company_logo", company_logo);
        editor.putString("website_url", website_url);
        editor.putString("news", news);
        editor.putString("company_recharge", company_recharge);
        editor.putString("company_money", company_money);
        editor.putString("company_money2", company_money2);
        editor.putString("company_aeps", company_aeps);
        editor.putString("pan", pan);
        editor.putString("bus", bus);
        editor.putString("payout", payout);
        editor.putString("banners", banners);
        editor.putString("outlet_id", outlet_id);
        editor.putString("merchant_outlet_id", merchant_outlet_id);
        // apply updates the in-memory copy at once, so later getters in this process see the new
        // values, and writes to disk in the background.
        editor.apply();
    }

    /**
     * Clears every key in the file, not just the login fields, so operators, KYC data, stored
     * longs and the base URL are lost too; mCheckLogin then returns false.
     */
    public void mLogout() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }


    public String mGetName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("name", "");
        return name;
    }

    public String mGetOutLetID() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String outlet_id = sharedPreferences.getString("outlet_id", "");
        return outlet_id;
    }

    public String mGetMerchantOutLetID() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String merchant_outlet_id = sharedPreferences.getString("merchant_outlet_id", "");
        return merchant_outlet_id;
    }

    /**
     * Stores the operator list under "operator" as one string in whatever format the caller
     * passes; mGetOperators returns it unchanged.
     */
    public void mSaveOperators(String  operators) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("operator", operators);
        editor.apply();
    }

    /**
     * Generic writer for keys that mSaveUserData does not cover. Because all keys share one file,
     * it can also overwrite any key that method wrote.
     */
    public void mSaveSingleData(String key, String value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }


    /**
     * mSaveUserData does not set session_id; in this class only mSaveSingleData can store it, so
     * this returns "" until that is called.
     */
    public String mGetSessionId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String session_id = sharedPreferences.getString("session_id", "");
        return session_id;
    }

    /**
     * True only for the exact string "1"; "0", "", "true" or a missing key all give false. The key
     * is set through mSaveSingleData, not by the login save.
     */
    public boolean mGetAEPSAgentOnboard() {
        boolean estatus = false;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences.getString("agentonboarding", "").equals("1")) {
            estatus = true;
        }
        return estatus;
    }

    /**
     * Same rule as mGetAEPSAgentOnboard, applied to the "pancardagents" key.
     */
    public boolean mGetPANCardAgentOnboard() {
        boolean estatus = false;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        if (sharedPreferences.getString("pancardagents", "").equals("1")) {
            estatus = true;
        }
        return estatus;
    }

    public String mGetOperators() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String op = sharedPreferences.getString("operator", "");
        return op;
    }

    /**
     * Latitude and longitude are kept as strings under user_latitude and user_longitude, and this
     * class writes them only through mSaveSingleData. "" means no location was saved.
     */
    public String mGetLatitude() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String latitude = sharedPreferences.getString("user_latitude", "");
        return latitude;
    }

    public String mGetLongitude() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String longitude = sharedPreferences.getString("user_longitude", "");
        return longitude;
    }


    public String mGetUsername() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", "");
        return username;
    }

    /**
     * Returns the password exactly as mSaveUserData stored it, or "" when none was saved.
     */
    public String getPassword() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String password = sharedPreferences.getString("password", "");
        return password;
    }

    public String mGetUserId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        return user_id;
    }

    public String mGetBanners() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String banner = sharedPreferences.getString("banners", "");
        return banner;
    }

    public String mGetCompanyName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("company_name", "");
        return name;
    }

    public String mGetCompanyAddress() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String company_address = sharedPreferences.getString("company_address", "");
        return company_address;
    }

    /**
     * Reads "address", which mSaveUserData does not write. It is a different key from
     * "company_address", which mGetCompanyAddress reads.
     */
    public String mGetAddress() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String address = sharedPreferences.getString("address", "");
        return address;

    }

    /**
     * Behaves the same as mGetSingleData: a string read with "" as the default. A key saved with
     * mSaveSingleDataLong must not be read here, because SharedPreferences throws
     * ClassCastException when the stored type differs.
     */
    public String mGetSharePrefSingleData(String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "");
        return data;
    }

    public String mGetShopName() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString("shop_name", "");
        return name;
    }

    public String mGetRole() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String role = sharedPreferences.getString("role", "");
        return role;
    }

    public String mGetEmail() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        return email;
    }

    /**
     * Compares with "1" ignoring case. "1" has no letters, so the result is the same as the plain
     * equals used in mRecharge.
     */
    public boolean mGetAEPS() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String status = sharedPreferences.getString("aeps", "");
        return status.equalsIgnoreCase("1");
    }

    public String mGetNews() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String news = sharedPreferences.getString("news", "");
        return news;
    }

    public String mGetApiToken() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("api_token", "");
        return data;
    }

    public String mGetOfficeAddress() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("office_address", "");
        return data;
    }

    /**
     * news1 through news3 are separate from "news", which mSaveUserData writes. In this class
     * these three are set only through mSaveSingleData.
     */
    public String mGetNews1() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("news1", "");
        return data;
    }

    public String mGetNews2() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("news2", "");
        return data;
    }

    public String mGetNews3() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("news3", "");
        return data;
    }

    /**
     * Reads the key "money", the tenth login argument, while mGetCompanyMoney2 reads
     * "company_money2". Both return true only for "1".
     */
    public boolean mGetCompanyMoney1() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String status = sharedPreferences.getString("money", "");
        return status.equalsIgnoreCase("1");
    }

    public boolean mGetCompanyMoney2() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String status = sharedPreferences.getString("company_money2", "");
        return status.equalsIgnoreCase("1");
    }

    /**
     * The "recharge" and "pancard" flags are on only when the saved value is exactly "1"; any
     * other value, including "", means off.
     */
    public boolean mRecharge() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("recharge", "").equals("1");
    }

    public boolean mPanCard() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getString("pancard", "").equals("1");
    }

    /**
     * Unlike the other flags, payout is returned as the raw string, so the caller decides what
     * counts as enabled.
     */
    public String mPayout() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String payout = sharedPreferences.getString("payout", "");
        return payout;
    }

    /**
     * Writes the twelve KYC document and status strings in one apply; mLogout removes them along
     * with everything else.
     */
    public void mSaveUserKyc(String kyc_pancard, String kyc_pan_status, String kyc_photo, String kyc_photo_status, String kyc_aadhaar, String kyc_aadhaar_status, String kyc_gst, String kyc_gst_status, String kyc_cancel_checque, String kyc_cancel_status, String kyc_shop, String kyc_shop_status) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("kyc_pancard", kyc_pancard);
        editor.putString("kyc_pan_status", kyc_pan_status);
        editor.putString("kyc_photo", kyc_photo);
        editor.putString("kyc_photo_status", kyc_photo_status);
        editor.putString("kyc_aadhaar", kyc_aadhaar);
        editor.putString("kyc_aadhaar_status", kyc_aadhaar_status);
        editor.putString("kyc_gst", kyc_gst);
        editor.putString("kyc_gst_status", kyc_gst_status);
        editor.putString("kyc_cancel_checque", kyc_cancel_checque);
        editor.putString("kyc_cancel_status", kyc_cancel_status);
        editor.putString("kyc_shop", kyc_shop);
        editor.putString("kyc_shop_status", kyc_shop_status);
        editor.apply();
    }

    /**
     * Reads any string key. A missing key gives "", so callers can't tell an absent value from one
     * saved as empty.
     */
    public String mGetSingleData(String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(key, "");
        return data;
    }


    /**
     * Returns 0 when the key is missing, so a stored 0 and no value look the same. It can read
     * only values written with putLong, for example through mSaveSingleDataLong; a string stored
     * under the key throws ClassCastException.
     */
    public long mGetSharePrefSingleDataLong(String key) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0L);
    }


    /**
     * Stores a long under the given key. Use a name that is not also written as a string, because
     * the last write decides the stored type that both kinds of reader see.
     */
    public void mSaveSingleDataLong(String key, long value) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARE_PREFRERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
