package com.renvalor.hrobjects.app;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a secret (the document PIN) for the wire as its name says: the UTF-8 bytes are mixed
 * with the bytes of a linear congruential generator and written as hex. The portal compares the
 * encoded value; nothing in the app decodes it.
 */
public final class HRLCGEncoder
{
	private HRLCGEncoder()
	{
	}

	public static String encode(String value)
	{
		// A null value encodes the same as "", giving "".
		byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		// The seed starts at the byte count, so the same first characters encode differently in
		// values of different lengths.
		long seed = bytes.length;
		for (byte b : bytes)
		{
			seed = (seed * 1103515245L + 12345L) & 0x7fffffffL;
			// Each byte gives two lowercase hex digits; "1" (seed 1, next seed 1103527590, shifted
			// 0x41C6) encodes as "f7".
			sb.append(String.format("%02x", (b ^ (seed >> 16)) & 0xff));
		}
		return sb.toString();
	}
}
