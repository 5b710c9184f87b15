/*
 * Key names for the sp_app_data preferences file, which holds the measured splash image size and
 * related values; SplashSpInfo keeps its splash ad fields in the same file.
 */
package com.zalnonex.jieshanyuanyh;

public class AppSpConfig {

    // 保存整个应用相关参数的sp
    public static final String SP_APP_DATA = "sp_app_data";
    // 闪屏页的宽
    public static final String SP_SPLASH_WIDTH = "splashImageWidth";
    // 闪屏页的高
    public static final String SP_SPLASH_HEIGHT = "splashImageHeight";
    // 当前屏幕的宽
    public static final String SP_SCREEN_WIDTH = "screenImageWidth";
    // 当前屏幕的高
    public static final String SP_SCREEN_HEIGHT = "screenImageHeight";
    // 手机厂商
    public static final String SP_MANUFACTURER = "manufacturer";
}
