// Stand-in for the MoPub SDK's native ad positions: keeps nothing, since no ads are placed.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {
    public static class MoPubClientPositioning {
        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }
    }

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }
}
