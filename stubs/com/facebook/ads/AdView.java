// Stand-in for Facebook's Audience Network SDK, which is not served here. No ad network can be
// reached, so each load is answered with onError, the way the SDK reports that no ad came.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener mAdListener;

    /**
     * The placement id and size are ignored here, unlike the SDK, which requests its ad with them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * onError runs before loadAd returns, while the SDK answers later.
     */
    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onError(this, new AdError());
        }
    }

    public void destroy() {
        mAdListener = null;
    }
}
