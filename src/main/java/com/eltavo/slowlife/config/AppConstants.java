package com.eltavo.slowlife.config;

/**
 * Shared app-wide settings. They are mutable statics, so any class can change them at runtime.
 */
public class AppConstants {
    public static int stockImageCount = 100;
    public static float textSize = 15.5f;
    /**
     * An ARGB colour int: alpha 0x7f is about half-opaque black, used for the night-mode comment
     * shadow.
     */
    public static int shadowColor = 0x7f000000;
    public static String brightnessPrefsFile = "Light";
    public static String brightnessKey = "lightKey";
    /**
     * The password that LoginActivity registers and signs in every social sign-in account with.
     * The server's accounts were made with it, so it must keep this value.
     */
    public static String accountPassword = "12345678";

    public static String userPrefsFile = "USER_SP";
    public static String userIdKey = "USERID";
    public static String nickNameKey = "NickName";
    public static String iconUrlKey = "userIconUrl";
}
