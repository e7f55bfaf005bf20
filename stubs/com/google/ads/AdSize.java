// Stand-in for the ad SDK, which no registry serves: the size of a banner.
package com.google.ads;

public class AdSize {
	/** A banner as wide as the screen. */
	public static final AdSize SMART_BANNER = new AdSize();
}
