// Stand-in for the MoPub SDK's banner error codes (none are raised).
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
