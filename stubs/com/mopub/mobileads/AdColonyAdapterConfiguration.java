// Stand-in for MoPub's AdColony mediation adapter: only its class name is used.
package com.mopub.mobileads;

public class AdColonyAdapterConfiguration {
}
