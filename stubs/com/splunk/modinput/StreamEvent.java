// Stand-in for the host's stream event; the real host brings this class.
package com.splunk.modinput;

public class StreamEvent {

	private String data;
	private String stanza;
	private String unbroken;
	private String done;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getStanza() {
		return stanza;
	}

	public void setStanza(String stanza) {
		this.stanza = stanza;
	}

	public String getUnbroken() {
		return unbroken;
	}

	public void setUnbroken(String unbroken) {
		this.unbroken = unbroken;
	}

	public String getDone() {
		return done;
	}

	public void setDone(String done) {
		this.done = done;
	}
}
