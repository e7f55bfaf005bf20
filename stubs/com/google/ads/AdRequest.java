// Stand-in for the ad SDK, which no registry serves: a request for an ad and the devices that
// get test ads.
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		/**
		 * The SDK enum has more codes.
		 */
		NO_FILL
	}

	private final Set<String> testDevices = new HashSet<String>();

	public void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}
}
