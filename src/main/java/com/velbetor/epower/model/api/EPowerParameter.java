package com.velbetor.epower.model.api;

/**
 * Request parameters of the ePower payment gateway, by their gateway codes.
 */
public enum EPowerParameter {

	/**
	 * Codes are the gateway's field names; getCode returns them.
	 */
	CARDHOLDER_FULL_NAME("c1"),
	CARDHOLDER_EMAIL("c3");

	private final String code;

	private EPowerParameter(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
