/*
 * Stand-in for the Google Mobile Ads SDK's callback for a full-screen ad's life.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback
{
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}
}
