package com.google.ads.consent;

/**
 * Stand-in for the consent SDK's status. With no consent service, the status is unknown.
 */
public enum ConsentStatus {
    /**
     * This enum has only UNKNOWN; the real enum also has PERSONALIZED and NON_PERSONALIZED.
     */
    UNKNOWN
}
