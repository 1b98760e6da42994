// Stand-in for the host's stream of events; the real host brings this class.
package com.splunk.modinput;

import java.util.List;

public class Stream {

	private List<StreamEvent> events;

	public List<StreamEvent> getEvents() {
		return events;
	}

	public void setEvents(List<StreamEvent> events) {
		this.events = events;
	}
}
