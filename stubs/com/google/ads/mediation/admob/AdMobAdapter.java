package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network adapter: the app names its class as the key of the network extras.
 */
public class AdMobAdapter {
}
