/*
 * Stand-in for the Xiaomi GetApps referrer library, which is not served. The served AppsFlyer SDK
 * names this listener type when it starts; it asks for the referrer only where the GetApps store is
 * installed, which it never is here.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
