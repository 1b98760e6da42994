/*
 * Pins SecurityUtils' masking, hashing, query splitting and time formatting with small fixed
 * inputs.
 */
package com.velbetor.string.utils;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class SecurityUtilsTest {

	@Test
	public void masksNames() {
		assertEquals("Che*", SecurityUtils.sanitizeNames("Cher"));
		// Only the first and last words survive, and the middle name is dropped.
		assertEquals("Joh* Tol***", SecurityUtils.sanitizeNames("John Ronald Tolkien"));
		// A two-letter name is too short to mask and comes back as is.
		assertEquals("Al", SecurityUtils.sanitizeName("Al"));
		assertEquals("Nan*", SecurityUtils.sanitizeName("Nana"));
	}

	@Test
	public void masksEmails() {
		assertEquals("ab**@***b.com", SecurityUtils.sanitizeEmail("abab@abab.com"));
		assertEquals("am**@**a.com", SecurityUtils.sanitizeEmail("amai@ama.com"));
		// Text without an @, or a domain without a dot, is returned unmasked.
		assertEquals("abab.abab.com", SecurityUtils.sanitizeEmail("abab.abab.com"));
		assertEquals("john.doe@localhost", SecurityUtils.sanitizeEmail("john.doe@localhost"));
	}

	@Test
	public void hashKeepsLeadingZeros() {
		// The leading zeros of the hex digest are kept, so the result stays 32 characters.
		assertEquals("006e76b8c00fcb58f5397b8fab9cecd9", SecurityUtils.getHash("abab@abab.com"));
	}

	@Test
	public void splitsAndDecodesUrl() {
		Map<String, String> map = SecurityUtils.splitAndDecodeUrl("message=Paid%20in%20full&note=a%3Db=c&error=");
		assertEquals("Paid in full", map.get("message"));
		// Only the first = splits key from value, and an empty value maps to the text null.
		assertEquals("a=b=c", map.get("note"));
		assertEquals("null", map.get("error"));
	}

	@Test
	public void translatesTime() {
		assertEquals("2025-12-12T09:00:00.000Z", SecurityUtils.translateTime("1765530000000"));
	}

	@Test(expected = RuntimeException.class)
	public void translateTimeRejectsNonNumber() {
		SecurityUtils.translateTime("yesterday");
	}
}
