/*
 * Stores a 16-byte identifier and converts it to plain or dashed hex text. It can be built from
 * bytes, or from text with dashes and case removed before decoding. Equality and hashing use the
 * byte contents.
 */
package com.galtanor.obfuscated;

import java.util.Arrays;
import java.util.Locale;

public class Uuid implements JsonModel {

	private byte[] bytes;

	public Uuid(final byte[] uuid) {
		// Every instance, including one built from text, passes this length check.
		if (uuid.length != 16) {
			throw new IllegalArgumentException("UUID of invalid length!");
		}
		bytes = uuid;
	}

	public Uuid(final String uuid) {
		// Dashes are stripped and letters lowercased with a fixed locale first, so "AB-CD" becomes
		// "abcd" before hex decoding.
		this(ByteUtils.hexToBytes(normalize(uuid)));
	}

	public String toHexString() {
		return ByteUtils.toHex(bytes);
	}

	public String toDashedString() {
		return formatWithDashes(toHexString());
	}

	public static String formatWithDashes(String string) {
		if (string.length() != 32) {
			throw new IllegalArgumentException("UUID of invalid length!");
		}
		// Splits 32 characters as 8-4-4-4-12, e.g. "0123456789abcdef0123456789abcdef" becomes
		// "01234567-89ab-cdef-0123-456789abcdef".
		return string.substring(0, 8) + "-" + string.substring(8, 12) + "-" + string.substring(12, 16) + "-" + string.substring(16, 20) + "-" + string.substring(20, string.length());
	}

	private static String normalize(final String uuid) {
		return uuid.replace("-", "").toLowerCase(Locale.US);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the array contents, not its identity, matching equals, which uses Arrays.equals.
		result = prime * result + Arrays.hashCode(bytes);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Uuid other = (Uuid) obj;
		// Two instances with equal bytes are equal even if they were built from different arrays
		// or text forms.
		if (!Arrays.equals(bytes, other.bytes)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Uuid [uuid=" + ByteUtils.toHex(bytes) + "]";
	}

}
