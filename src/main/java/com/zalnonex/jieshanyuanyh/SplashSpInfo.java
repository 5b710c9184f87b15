/*
 * Holds the current splash ad as a single shared instance backed by the sp_app_data preferences
 * file. Each setter writes its value to both the file and a field, and returns this so calls can
 * be chained as saveSplash does. The getters read the file in different ways: the id is always
 * read from the file, the time is read from the file when it holds 3 or more, and the link and
 * image URL are read from the file when their field is empty. Values saved in an earlier run are
 * therefore seen after a restart. clear() resets both the file and the fields.
 */
package com.zalnonex.jieshanyuanyh;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

/**
 * 闪屏页存在与否以及基本信息
 */

public class SplashSpInfo {
    public static final String SPLASH_ID = "splashId";
    public static final String SPLASH_TIME = "splashTime";
    public static final String SPLASH_LINK = "splashLink";
    public static final String SPLASH_IMAGE_URL = "splashImageUrl";
    public static final String SPLASH_APPLICATION_ID = "applicationId";

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static SplashSpInfo mSplashInfo = null;
    private int splashId = 0;
    private int splashTime = 5;
    private String splashLink;
    private String splashImageUrl;
    private boolean isAdvertising = false;


    public static SplashSpInfo getInstance() {
        if (mSplashInfo == null) {
            synchronized (SplashSpInfo.class) {
                if (mSplashInfo == null) {
                    mSplashInfo = new SplashSpInfo();
                }
            }
        }
        return mSplashInfo;
    }

    public boolean isAdvertising() {
        // Becomes true once both the image URL and the link are non-empty.
        if (TextUtils.isEmpty(getSplashImageUrl()) || TextUtils.isEmpty(getSplashLink())) {
            // Once the flag is true it stays true for this instance until clear(), even if the URL
            // or link is emptied later.
            return isAdvertising;
        } else {
            isAdvertising = true;
            return isAdvertising;
        }
    }

    public int getSplashId() {
        // Always read from the file, so a saved id survives restarts; after clear() it reads as
        // -1.
        splashId = SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_ID);
        return splashId;
    }

    public SplashSpInfo setSplashId(int splashId) {
        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_ID, splashId);
        this.splashId = splashId;
        return this;
    }

    public int getSplashTime() {
        // A stored value below 3, including a missing key, falls back to the field, which is 5 by
        // default. Example: stored 8 returns 8; nothing stored returns 5.
        if (SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_TIME) < 3) {
            return splashTime;
        } else {
            return SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_TIME);
        }
    }

    public SplashSpInfo setSplashTime(int splashTime) {
        // Values below 3 are raised to 3, so a server value of 1 is stored as 3.
        if (splashTime < 3) {
            splashTime = 3;
        }
        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_TIME, splashTime);
        this.splashTime = splashTime;
        return this;
    }

    public String getSplashLink() {
        // An empty field falls back to the stored value; clear() resets the fields too.
        return TextUtils.isEmpty(splashLink) ? SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getString(SPLASH_LINK) : splashLink;
    }

    public SplashSpInfo setSplashLink(String splashLink) {
        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_LINK, splashLink);
        this.splashLink = splashLink;
        return this;
    }

    public String getSplashImageUrl() {
        // Unlike getSplashLink, this passes an explicit default to the file lookup.
        return TextUtils.isEmpty(splashImageUrl) ? SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getString(SPLASH_IMAGE_URL, "") : splashImageUrl;
    }

    public SplashSpInfo setSplashImageUrl(String splashImageUrl) {
        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_IMAGE_URL, splashImageUrl);
        this.splashImageUrl = splashImageUrl;
        return this;
    }

    public void clear() {
        // Clears every key in sp_app_data, not only the splash keys, so the measured splash size
        // is lost and the stored id resets.
        SPUtils.getInstance(AppSpConfig.SP_APP_DATA).clear();
        // The fields go back to their defaults; the splashId field is not reset, but getSplashId
        // reads the file anyway.
        splashTime = 5;
        splashLink = null;
        splashImageUrl = null;
        isAdvertising = false;
    }

}
