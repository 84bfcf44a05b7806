package com.qq.qcloud.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.common.QQDiskLoginInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The login info of each account that signed in on this device, newest first, kept in the
 * device's preferences; the first one is the current account.
 */
public class CacheHelper {

    private static final String PREFS = "qqdisk.login_cache";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_INFO = "info_";

    private static CacheHelper instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CacheHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CacheHelper getInstance() {
        if (instance == null) {
            instance = new CacheHelper(VelneliaApplication.getInstance());
        }
        return instance;
    }

    /** The accounts that signed in here, newest first. */
    public synchronized ArrayList<String> getAccounts() {
        String joined = prefs.getString(KEY_ACCOUNTS, "");
        ArrayList<String> accounts = new ArrayList<String>();
        if (joined.length() > 0) {
            accounts.addAll(Arrays.asList(joined.split("\n")));
        }
        return accounts;
    }

    /** The saved info of account, or null when it never signed in here. */
    public synchronized QQDiskLoginInfo getLoginInfo(String account) {
        if (account == null) {
            return null;
        }
        String json = prefs.getString(KEY_INFO + account, null);
        return json == null ? null : gson.fromJson(json, QQDiskLoginInfo.class);
    }

    /** The account that signed in last, or null. */
    public synchronized QQDiskLoginInfo getCurrentLoginInfo() {
        ArrayList<String> accounts = getAccounts();
        return accounts.isEmpty() ? null : getLoginInfo(accounts.get(0));
    }

    /** Saves info and puts its account first. */
    public synchronized void saveLoginInfo(QQDiskLoginInfo info) {
        String account = info.getLoginAccount();
        ArrayList<String> accounts = getAccounts();
        accounts.remove(account);
        accounts.add(0, account);
        StringBuilder joined = new StringBuilder();
        for (String a : accounts) {
            if (joined.length() > 0) {
                joined.append('\n');
            }
            joined.append(a);
        }
        prefs.edit().putString(KEY_ACCOUNTS, joined.toString())
                .putString(KEY_INFO + account, gson.toJson(info)).apply();
    }
}
