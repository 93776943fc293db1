package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK: the consent service is not rebuilt. With no consent server to ask,
 * the honest answer is that the user's consent status and location are unknown, and a location
 * that is unknown is treated as in the EEA.
 */
public class ConsentInformation {

    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Calls back at once with UNKNOWN, whereas the real SDK first queries its consent server.
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
