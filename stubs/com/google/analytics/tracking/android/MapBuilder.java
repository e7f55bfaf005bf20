// Stand-in for the analytics SDK, which no registry serves: builds the map of an event's fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Plain key names here; the SDK builder uses its Fields keys.
		builder.fields.put("hitType", "event");
		builder.fields.put("eventCategory", category);
		builder.fields.put("eventAction", action);
		builder.fields.put("eventLabel", label);
		builder.fields.put("eventValue", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
