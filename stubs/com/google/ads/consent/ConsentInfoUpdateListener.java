package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's callback: the consent service is not rebuilt.
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
