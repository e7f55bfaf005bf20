// Stand-in for the ad SDK, which no registry serves: an ad that a listener hears of.
package com.google.ads;

public interface Ad {
}
