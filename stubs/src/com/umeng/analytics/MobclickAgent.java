/* Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service; nothing is sent). */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType { E_UM_NORMAL }

    public static void setDebugMode(boolean debug) { }

    public static void openActivityDurationTrack(boolean track) { }

    public static void setScenarioType(Context context, EScenarioType type) { }

    public static void setCatchUncaughtExceptions(boolean enabled) { }

    public static void onProfileSignIn(String userId) { }

    public static void onProfileSignOff() { }

    public static void onPageStart(String page) { }

    public static void onPageEnd(String page) { }

    /**
     * Empty here; the real SDK counts sessions via onResume and onPause.
     */
    public static void onResume(Context context) { }

    public static void onPause(Context context) { }
}
