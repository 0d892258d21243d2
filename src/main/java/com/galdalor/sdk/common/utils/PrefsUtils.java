/*
 * Stores SDK settings and a list of saved accounts in Android SharedPreferences. Every helper
 * resolves its Context through getContext(), which asks the UserSession singleton, so that session
 * must hold a context before any call. Single-key helpers work on the SDK_PREFS_NAME file, while
 * saveAll, getAllFrom and removeFrom take a file name from the caller. The account helpers keep
 * all records as one string under ACCOUNT_INFO_KEY: getAccountList splits it, the entries are
 * decrypted with CipherHelper to find a user id, and removeAccount and addAccount write the whole
 * list back through saveString.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdalor.sdk.common.storage.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefsUtils {
    
    /**
     * Name of the preferences file used by every single-key helper and by the account list.
     */
    public static final String SDK_PREFS_NAME = "lg_-sdk";
    public static Context context;
    
    /**
     * Holds the whole account list as one string of encrypted entries joined by "&".
     */
    public static final String ACCOUNT_INFO_KEY = "account_info";
    
    public static void saveString(String key, String value) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().putString(key, value).apply();
    }
    
    /**
     * Returns "" both when the key is absent and when it stores an empty string, so callers cannot
     * tell the two apart; getValue reads the same way, as saveValue writes the same way as
     * saveString.
     */
    public static String getString(String key) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getString(key, "");
    }
    
    public static String getValue(String key) {
        SharedPreferences spf = getContext()
                .getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getString(key, "");
    }
    
    public static void saveValue(String key, String value) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().putString(key, value).apply();
    }
    
    public static void saveInt(String key, int value) {
        SharedPreferences spf = getContext()
                .getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().putInt(key, value).apply();
    }
    
    /**
     * A missing key reads as -1, so a stored -1 cannot be told from an absent key.
     */
    public static int getInt(String key) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getInt(key, -1);
    }
    
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().putBoolean(key, value).apply();
    }
    
    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        return spf.getBoolean(key, false);
    }
    
    public static void removeKey(String key) {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().remove(key).apply();
    }
    
    /**
     * Clears only the SDK_PREFS_NAME file, so the account list under ACCOUNT_INFO_KEY goes with
     * it.
     */
    public static void clearAll() {
        SharedPreferences spf = getContext().getSharedPreferences(SDK_PREFS_NAME, Context.MODE_PRIVATE);
        spf.edit().clear().apply();
    }

    public static Context getContext() {
        return UserSession.getInstance().getContext();
    }
    
    /**
     * Silently does nothing for a null or empty file name or map; otherwise writes every entry in
     * one editor and uses commit, which writes synchronously, unlike the apply calls elsewhere.
     */
    public static void saveAll(String prefsName, HashMap<String, String> data) {
        if (prefsName == null || prefsName.length() < 1) {
            return;
        }
        if (data == null || data.isEmpty()) {
            return;
        }
        SharedPreferences spf = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Returns null for a null or empty file name; otherwise returns every entry of the named file,
     * cast to a string map.
     */
    public static HashMap<String, String> getAllFrom(String prefsName){
        if (prefsName == null || prefsName.length() < 1) {
            return null;
        }
        SharedPreferences spf = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        //noinspection unchecked
        return (HashMap<String, String>) spf.getAll();
    }
    
    public static void removeFrom(String prefsName, String key){
        SharedPreferences spf = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        spf.edit().remove(key).apply();
    }

    /**
     * Stored entries decrypt to "userId:info". Any entry starting with "userId:" is dropped before
     * the new one is written, so each user keeps one record.
     */
    public static void saveAccount(String userId, String accountInfo) {
        List<String> list = getAccountList();
        for (String ss:list) {
            String s = CipherHelper.getInstance().decrypt(ss, LGTools.method03(""));
            if (s.startsWith(userId + ":")) {
                removeAccount(userId);
            }
        }
        // addAccount repeats the removal by user id before writing, so the new record ends up
        // first in the list.
        addAccount(userId + ":" + accountInfo);
    }


    /**
     * Decrypts entries in stored order and returns the first match as the full "userId:info" text,
     * prefix included, or "" if none matches; since addAccount inserts at the front, the newest
     * record is found first.
     */
    public static String findAccount(String userId){
        List<String> list = getAccountList();
        for(String s : list){
            s = CipherHelper.getInstance().decrypt(s, LGTools.method03(""));
            if (s.startsWith(userId + ":")) {
                return s;
            }
        }
        return "";
    }

    /**
     * Drops only the first entry whose decrypted text starts with "userId:", then rewrites the whole
     * list.
     */
    public static void removeAccount(String userId){
        List<String> list = getAccountList();
        for(String s : list){
            String ss = CipherHelper.getInstance().decrypt(s, LGTools.method03(""));
            if(ss.startsWith(userId + ":")){
                list.remove(s);
                break;
            }
        }
        // Joins the remaining entries with "&", e.g. [A, B, C] gives "A&B&C"; an empty list saves
        // "", which getAccountList reads back as an empty list.
        StringBuilder accountListStr = new StringBuilder();

        for(String s : list){
            accountListStr.append(s);
            if(list.indexOf(s) != list.size()-1){
                accountListStr.append("&");
            }
        }
        saveString(ACCOUNT_INFO_KEY, accountListStr.toString());
    }

    public static void addAccount(String accountInfo){
        if(TextUtils.isEmpty(accountInfo)){
            return;
        }

        // The user id is the text before the first ":"; an info string with no ":" uses the whole
        // string as its id.
        String userId = accountInfo.split(":")[0];

        removeAccount(userId);

        List<String> list = getAccountList();
        // Encrypted record goes to the front: a stored "A&B" becomes "E&A&B" with E the new entry.
        list.add(0, CipherHelper.getInstance().encrypt(accountInfo, LGTools.method03("")));

        StringBuilder accountListStr = new StringBuilder();

        for(String s : list){
            accountListStr.append(s);
            if(list.indexOf(s) != list.size()-1){
                accountListStr.append("&");
            }
        }
        saveString(ACCOUNT_INFO_KEY, accountListStr.toString());
    }

    /**
     * Returns a new ArrayList rather than the fixed-size Arrays.asList view, so callers may add
     * and remove entries; nothing is saved until the list is rejoined and written back.
     */
    public static List<String> getAccountList(){
        String accountInfo = getString(ACCOUNT_INFO_KEY);
        List<String> list = new ArrayList<>();
        if(TextUtils.isEmpty(accountInfo)){
            return list;
        }
        list.addAll(Arrays.asList(accountInfo.split("&")));
        return list;
    }
    
}
