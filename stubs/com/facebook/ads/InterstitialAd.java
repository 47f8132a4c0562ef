// Stand-in for Facebook's Audience Network SDK, which is not served here. No ad network can be
// reached, so each load is answered with onError, the way the SDK reports that no ad came, and
// there is never an ad to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onError(this, new AdError());
        }
    }

    /**
     * Always false here. The SDK returns true when it shows a loaded ad.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        mAdListener = null;
    }
}
