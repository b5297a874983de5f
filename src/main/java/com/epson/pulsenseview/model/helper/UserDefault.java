/*
 * Holds the signed-in user's session values as static state. The username and password live only
 * in memory, and the access and refresh tokens live only in preferences. The user id and the token
 * expiry are cached in static fields and backed by preferences. The expiry is kept in epoch
 * seconds: it is computed when a token is set and compared with the current time when the token is
 * checked.
 */
package com.epson.pulsenseview.model.helper;

import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

import java.util.Calendar;

public class UserDefault {
    private static String username;
    private static String password;
    private static String userId;
    /**
     * Expiry in epoch seconds; zero means not loaded yet, which makes isAccessTokenExpiresIn read
     * it from preferences.
     */
    private static long accessTokenExpires;

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        UserDefault.username = username;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        UserDefault.password = password;
    }

    public static String getCountryCode() {
        return EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getCountry());
    }

    public static String getAccessToken() {
        return PreferencesUtils.getString("access_token");
    }

    /**
     * True only while a stored token exists and the current epoch second is still before the
     * cached expiry.
     */
    public static boolean isAccessTokenExpiresIn() {
        if (getAccessToken() == null) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        // Lazy reload, so the expiry survives a process restart through the persisted value.
        if (accessTokenExpires == 0) {
            accessTokenExpires = PreferencesUtils.getLong("access_token_expires");
        }
        LogUtils.f(LogUtils.m() + ":" + (calendar.getTime().getTime() / 1000) + ":" + accessTokenExpires);

        return calendar.getTime().getTime() / 1000 < accessTokenExpires;
    }

    public static void setAccessToken(String accessToken, Calendar refreshedAt, int expiresIn) {
        // A null token leaves both the stored token and its expiry unchanged.
        if (accessToken != null) {
            PreferencesUtils.setString("access_token", accessToken);
            // Treat the token as expired 10 minutes early to leave some margin
            accessTokenExpires = refreshedAt.getTime().getTime() / 1000 + expiresIn - 600;
            // Example: refreshedAt at 1,000,000 s with expiresIn 3600 stores 1,000,000 + 3600 -
            // 600 = 1,003,000.
            LogUtils.f(LogUtils.m() + ":" + accessTokenExpires);
            PreferencesUtils.setLong("access_token_expires", accessTokenExpires);
        }
    }

    public static String getRefreshToken() {
        return PreferencesUtils.getString("refresh_token");
    }

    public static void setRefreshToken(String refreshToken) {
        if (refreshToken != null) {
            PreferencesUtils.setString("refresh_token", refreshToken);
        }
    }

    public static String getUserId() {
        // If preferences hold no id, the cache stays null and preferences are read again on the
        // next call.
        if (userId == null) {
            userId = PreferencesUtils.getString("userId");
        }
        return userId;
    }

    /**
     * Passing null clears only the in-memory cache, so a later getUserId reloads the id still held
     * in preferences.
     */
    public static void setUserId(String userId) {
        UserDefault.userId = userId;
        if (userId != null) {
            PreferencesUtils.setString("userId", userId);
        }
    }
}
