// Stand-in for Google Mobile Ads' native ad: never delivered.
package com.google.android.gms.ads;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
