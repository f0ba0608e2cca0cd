/*
 * Only onAdClosed here; the library's AdListener has more callbacks.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (stubs/, see README): told when an ad is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
