package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: the ad service is not rebuilt. It serves no ad; once
 * loaded it shows a plain placeholder line that says whether the request asked for
 * non-personalised ads.
 */
public class AdView extends TextView {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        boolean nonPersonalised = adRequest.isNonPersonalised();
        // Sets placeholder text, whereas the real AdView fetches an ad over the network.
        setText("Ad banner " + adUnitId + (nonPersonalised ? " (non-personalised)" : " (personalised)"));
    }
}
