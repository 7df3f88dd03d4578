/*
 * Wraps a single private SharedPreferences file behind a lazily created singleton, with a typed
 * store and get method for each session value. Each store builds its own editor and calls apply,
 * so a later read sees the value at once while the file is written in the background. Every read
 * and write goes through prefs(), which depends on the context set by getInstance.
 */
package com.lordalix.telemed2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and selections, kept in one SharedPreferences file so every screen
 * reads the same values. Each get/store pair shares one key, also where the two names are spelled
 * differently (getcompnayID/storecompanyID, getcompnayname/storecompanyname,
 * getKeyCountryName/storeCountryName). Strings default to "", numbers to 0, flags to false.
 */
public class SharedPrefManager {

    /**
     * File name given to getSharedPreferences; renaming it makes every getter return its default,
     * since older values stay in the old file.
     */
    private static final String SHARED_PREF_NAME = "telemedsharedpref";

    /**
     * These key strings are what is saved on the device: changing one makes its getter return the
     * default until the value is stored again.
     */
    private static final String KEY_USER_ID = "keyuserid";
    private static final String KEY_USER_NAME = "keyusername";
    private static final String KEY_USER_TYPE = "keyusertype";
    private static final String KEY_USER_LEVEL_ID = "keyuserlevelid";
    private static final String KEY_USER_EMAIL = "keyuseremail";
    private static final String KEY_USER_LANG = "keyuserlang";
    private static final String KEY_PHONE_NUMBER = "keyphonenumber";
    private static final String KEY_TELEMED_ID = "keytelemedid";
    /**
     * KEY_CURRENT_ROLE_TYPE holds a String, while KEY_ROLE_TYPE and KEY_MH_ROLE_TYPE hold ints;
     * reading a key with a getter of another type throws ClassCastException, so each key must keep
     * one type.
     */
    private static final String KEY_CURRENT_ROLE_TYPE = "keycurrentroletype";
    private static final String KEY_ROLE_TYPE = "keyroletype";
    private static final String KEY_MH_ROLE_TYPE = "keymhroletype";
    private static final String KEY_GOD_USER = "keygoduser";
    private static final String KEY_VISIT_ID = "keyvisitid";
    private static final String KEY_VISIT_DATE = "keyvisitdate";
    private static final String KEY_DASHBOARD_TYPE = "keydashboardtype";
    private static final String KEY_DASHBOARD_POSITION = "keydashboardposition";
    private static final String KEY_COMPANY_ID = "keycompanyid";
    private static final String KEY_COMPANY_NAME = "keycompanyname";
    private static final String KEY_COMPANY_SELECTED = "keycompanyselected";
    private static final String KEY_MULTIPLE_COMPANIES = "keymultiplecompanies";
    private static final String KEY_BRANCH_ID = "keybranchid";
    private static final String KEY_ADD_DOC_BRANCH_ID = "keyadddocbranchid";
    private static final String KEY_DOC_COMPANY_ID = "keydoccompanyid";
    private static final String KEY_DOC_COMPANY_NAME = "keydoccompanyname";
    private static final String KEY_FUTURE_COMPANY_ID = "keyfuturecompanyid";
    private static final String KEY_FUTURE_BRANCH_ID = "keyfuturebranchid";
    private static final String KEY_TYPE_NAME = "keytypename";
    private static final String KEY_TYPE_NAME_ID = "keytypenameid";
    private static final String KEY_PURPOSE_ID = "keypurposeid";
    private static final String KEY_PURPOSE_NAME = "keypurposename";
    private static final String KEY_FOLLOWUP_ID = "keyfollowupid";
    private static final String KEY_FROI = "keyfroi";
    private static final String KEY_FROM_SR = "keyfromsr";
    private static final String KEY_COUNTRY_NAME = "keycountryname";
    /**
     * Nothing in the app stores the push token, so getToken reads its default ("").
     */
    private static final String KEY_TOKEN = "keytoken";
    private static final String KEY_PROVIDER_DASHBOARD_NAME = "keyproviderdashboardname";

    /**
     * Both fields are static, so every call reads through the context most recently passed to
     * getInstance.
     */
    private static SharedPrefManager mInstance;
    private static Context mCtx;

    /**
     * Private so that instances come only from getInstance.
     */
    private SharedPrefManager() {
    }

    /**
     * Keeps the application context of the latest caller, so the instance outlives the activity
     * that created it. A null context keeps the one already held.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        // The synchronized method makes creation and the context swap one step, so two threads
        // can't create two instances.
        if (mInstance == null) {
            mInstance = new SharedPrefManager();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            // Falls back to the given context when it reports no application context.
            mCtx = app != null ? app : context;
        }
        return mInstance;
    }

    /**
     * Looks the preferences up on every call; mCtx must have been set by a getInstance call with a
     * non-null context, or this throws NullPointerException.
     */
    private SharedPreferences prefs() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each write opens and applies its own editor, so storing three values means three separate
     * applies; apply updates the in-memory values at once and writes the file later.
     */
    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * A key that holds a non-String value throws ClassCastException here instead of returning the
     * default.
     */
    private String getString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * Passing null stores nothing and removes the key, since a null value in putString acts as
     * remove, so getUserID then returns the default.
     */
    public void storeUserID(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getUserID() {
        return getString(KEY_USER_ID);
    }

    public void storeUserName(String userName) {
        putString(KEY_USER_NAME, userName);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void storeUserType(String userType) {
        putString(KEY_USER_TYPE, userType);
    }

    public String getUserType() {
        return getString(KEY_USER_TYPE);
    }

    public void storeuserlevelid(String userlevelid) {
        putString(KEY_USER_LEVEL_ID, userlevelid);
    }

    public String getuserlevelid() {
        return getString(KEY_USER_LEVEL_ID);
    }

    public void storeUserEmail(String email) {
        putString(KEY_USER_EMAIL, email);
    }

    public void storeUserLang(String lang) {
        putString(KEY_USER_LANG, lang);
    }

    public void storePhoneNumber(String phoneNumber) {
        putString(KEY_PHONE_NUMBER, phoneNumber);
    }

    public void storeTelemedID(String telemedId) {
        putString(KEY_TELEMED_ID, telemedId);
    }

    public String getTelemedID() {
        return getString(KEY_TELEMED_ID);
    }

    public void storeCurrentRoleType(String roleType) {
        putString(KEY_CURRENT_ROLE_TYPE, roleType);
    }

    public String getCurrentRoleType() {
        return getString(KEY_CURRENT_ROLE_TYPE);
    }

    /**
     * Read back with default 0, so a role that was never stored and a stored 0 look the same.
     */
    public void storeRoleType(int roleType) {
        putInt(KEY_ROLE_TYPE, roleType);
    }

    public int getRoleType() {
        return prefs().getInt(KEY_ROLE_TYPE, 0);
    }

    public void storeMHRoleType(int roleType) {
        putInt(KEY_MH_ROLE_TYPE, roleType);
    }

    public int getMHRoleType() {
        return prefs().getInt(KEY_MH_ROLE_TYPE, 0);
    }

    public void storegoduser(String goduser) {
        putString(KEY_GOD_USER, goduser);
    }

    public String getgoduser() {
        return getString(KEY_GOD_USER);
    }

    public void storeVisitID(String visitId) {
        putString(KEY_VISIT_ID, visitId);
    }

    public String getVisitID() {
        return getString(KEY_VISIT_ID);
    }

    public void storeVisitDate(String visitDate) {
        putString(KEY_VISIT_DATE, visitDate);
    }

    public String getVisitDate() {
        return getString(KEY_VISIT_DATE);
    }

    /**
     * Shares KEY_DASHBOARD_TYPE with storeDashBoardTypeSM, so whichever of the two ran last
     * decides getDashBoardType.
     */
    public void storeDashBoardType(int type) {
        putInt(KEY_DASHBOARD_TYPE, type);
    }

    public int getDashBoardType() {
        return prefs().getInt(KEY_DASHBOARD_TYPE, 0);
    }

    /**
     * Same key and type as storeDashBoardType: storeDashBoardType(2) then storeDashBoardTypeSM(3)
     * makes getDashBoardType return 3.
     */
    public void storeDashBoardTypeSM(int type) {
        putInt(KEY_DASHBOARD_TYPE, type);
    }

    /**
     * Kept as a String, unlike the int dashboard type, so it must be read with getString.
     */
    public void storeDashBoardPosition(String position) {
        putString(KEY_DASHBOARD_POSITION, position);
    }

    public String getDashBoardPosition() {
        return getString(KEY_DASHBOARD_POSITION);
    }

    public void storecompanyID(String companyId) {
        putString(KEY_COMPANY_ID, companyId);
    }

    public String getcompnayID() {
        return getString(KEY_COMPANY_ID);
    }

    public void storecompanyname(String companyName) {
        putString(KEY_COMPANY_NAME, companyName);
    }

    public String getcompnayname() {
        return getString(KEY_COMPANY_NAME);
    }

    public void storeCompanySelected(boolean selected) {
        putBoolean(KEY_COMPANY_SELECTED, selected);
    }

    /**
     * getBoolean returns a primitive that is boxed here, so the result is never null and is false
     * when nothing was stored.
     */
    public Boolean getCompanySelected() {
        return prefs().getBoolean(KEY_COMPANY_SELECTED, false);
    }

    public void storeMultipleCompanies(boolean multiple) {
        putBoolean(KEY_MULTIPLE_COMPANIES, multiple);
    }

    public boolean getMultipleCompanies() {
        return prefs().getBoolean(KEY_MULTIPLE_COMPANIES, false);
    }

    /**
     * The branch, document-company and future company and branch values each have their own key,
     * so storing one leaves the others as they were.
     */
    public void storebranchID(String branchId) {
        putString(KEY_BRANCH_ID, branchId);
    }

    public String getbranchID() {
        return getString(KEY_BRANCH_ID);
    }

    public void storeAddDocBranchID(String branchId) {
        putString(KEY_ADD_DOC_BRANCH_ID, branchId);
    }

    public String getAddDocBranchID() {
        return getString(KEY_ADD_DOC_BRANCH_ID);
    }

    public void storeDocCompanyID(String companyId) {
        putString(KEY_DOC_COMPANY_ID, companyId);
    }

    public String getDocCompanyID() {
        return getString(KEY_DOC_COMPANY_ID);
    }

    public void storeDocCompanyName(String companyName) {
        putString(KEY_DOC_COMPANY_NAME, companyName);
    }

    public String getDocCompanyName() {
        return getString(KEY_DOC_COMPANY_NAME);
    }

    public void storeFutureCompanyID(String companyId) {
        putString(KEY_FUTURE_COMPANY_ID, companyId);
    }

    public String getFutureCompanyID() {
        return getString(KEY_FUTURE_COMPANY_ID);
    }

    public void storeFutureBranchID(String branchId) {
        putString(KEY_FUTURE_BRANCH_ID, branchId);
    }

    public String getFutureBranchID() {
        return getString(KEY_FUTURE_BRANCH_ID);
    }

    public void storetypename(String typeName) {
        putString(KEY_TYPE_NAME, typeName);
    }

    public String gettypename() {
        return getString(KEY_TYPE_NAME);
    }

    public void storetypenameID(String typeId) {
        putString(KEY_TYPE_NAME_ID, typeId);
    }

    public String gettypenameID() {
        return getString(KEY_TYPE_NAME_ID);
    }

    public void storepurposeid(String purposeId) {
        putString(KEY_PURPOSE_ID, purposeId);
    }

    public String getpurposeid() {
        return getString(KEY_PURPOSE_ID);
    }

    public void storepurposename(String purposeName) {
        putString(KEY_PURPOSE_NAME, purposeName);
    }

    public String getpurposename() {
        return getString(KEY_PURPOSE_NAME);
    }

    /**
     * Stored as a boolean, unlike the String id values, and read back with default false.
     */
    public void storefollowupid(boolean followup) {
        putBoolean(KEY_FOLLOWUP_ID, followup);
    }

    public boolean getfollowupid() {
        return prefs().getBoolean(KEY_FOLLOWUP_ID, false);
    }

    public void storeFROI(boolean froi) {
        putBoolean(KEY_FROI, froi);
    }

    public boolean getFROI() {
        return prefs().getBoolean(KEY_FROI, false);
    }

    /**
     * Written with putBoolean, so KEY_FROM_SR can only be read back with getBoolean.
     */
    public void storeFromSR(boolean fromSR) {
        putBoolean(KEY_FROM_SR, fromSR);
    }

    public void storeCountryName(String countryName) {
        putString(KEY_COUNTRY_NAME, countryName);
    }

    /**
     * Returns the default until storeCountryName has run on this install.
     */
    public String getKeyCountryName() {
        return getString(KEY_COUNTRY_NAME);
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void storeProviderDashboardName(String name) {
        putString(KEY_PROVIDER_DASHBOARD_NAME, name);
    }

    /**
     * Returns the default until storeProviderDashboardName has run; a stored value stays until it
     * is overwritten or the app's data is cleared.
     */
    public String getProviderDashboardName() {
        return getString(KEY_PROVIDER_DASHBOARD_NAME);
    }
}
