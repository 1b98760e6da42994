/*
 * Static helpers for audit fields: masking names and email addresses, MD5 hashing, parsing
 * URL-encoded key/value strings and formatting epoch milliseconds as UTC text. Each method works
 * alone, and checked exceptions are rethrown as RuntimeException.
 */
package com.velbetor.string.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class SecurityUtils {

	public static String sanitizeName(String name) {
		
		// Keeps the first three characters and replaces the rest with one star per character,
		// capped at three. "Anna" becomes "Ann*", "Alexander" becomes "Ale***", and names of three
		// characters or fewer are unchanged.
		if (name.length() > 3) {
			String subs = name.substring(3);
			name = name.substring(0, 3) + (subs.length() < 3 ? StringUtils.repeat("*", subs.length()) : "***");
		}
		
		return name;
	}
	
	public static String sanitizeEmail(String email) {
		// The address is returned unchanged when it has no "@" or no "." after the "@".
		if (!email.contains("@") || email.lastIndexOf(".") < email.indexOf("@"))
			return email;

		String eid = email.split("@")[0];
		String domain = email.substring(email.indexOf("@") + 1, email.lastIndexOf("."));

		if (eid.length() > 2 && domain.length() > 1) {
			
			int elength = eid.length();
			int dlength = domain.length();

			email = eid.substring(0, 2) + StringUtils.repeat("*", elength - 2) + "@"
					+ StringUtils.repeat("*", dlength - 1) + email.substring(email.lastIndexOf(".") - 1);
		}

		return email;
	}
	
	public static Map<String, String> splitAndDecodeUrl(String raw) {
		
		List<String> rawlist = new ArrayList<String>(Arrays.asList(raw.split("&")));
		Map<String, String> map = new HashMap<String, String>();
		try {
			for (int i = 0; i < rawlist.size(); i++) {
				// Splitting on the first "=" only keeps any "=" inside values. Missing or empty
				// values become the text "null", so "a=1&b=&c" gives a:"1", b:"null", c:"null",
				// and a repeated key keeps its last value.
				String[] kv = rawlist.get(i).split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"),
						kv.length == 1 || kv[1].isEmpty() ? "null" : URLDecoder.decode(kv[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		return map;
	}
    
	public static String getHash(String name) {
		
        try {
        	MessageDigest msg = MessageDigest.getInstance("MD5");
        	byte[] hash = msg.digest(name.getBytes("UTF-8"));
        	// BigInteger drops leading zero bytes, so %032x pads the digest back to 32 hex digits.
        	name = String.format("%032x", new BigInteger(1, hash));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
        
        return name;
	}
	
	public static String translateTime(String time) {
		
		try {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	        format.setTimeZone(TimeZone.getTimeZone("UTC"));
	        time = format.format(Long.parseLong(time));
		} catch (NumberFormatException e) {
			throw new RuntimeException(e);
		}
        
        return time;
	}
	
	public static String sanitizeNames(String name) {
		
		// One word is masked alone, while three or more words keep only the first and last. For
		// example, "Maria de la Cruz" becomes "Mar** Cru*".
		String[] names = name.split(" ");
		if (names.length < 2)
			return sanitizeName(names[0]);
		if (names.length >= 3)
			names[1] = names[names.length-1];
		
		String first = sanitizeName(names[0]);
		String last = sanitizeName(names[1]);
		
		return String.join(" ", first,last);
	}
}
