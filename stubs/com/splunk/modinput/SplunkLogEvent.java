// Stand-in for the host's log event; the real host brings this class.
package com.splunk.modinput;

import java.util.ArrayList;
import java.util.List;

public class SplunkLogEvent {

	private final List<String> pairs = new ArrayList<String>();

	public void addPair(String key, Object value) {
		pairs.add(key + "=\"" + value + "\"");
	}

	@Override
	public String toString() {
		return String.join(" ", pairs);
	}
}
