/*
 * Encodes bytes as padded Base64 text with the standard alphabet, giving four output characters
 * for each three input bytes; null or empty input gives an empty string.
 */
package com.sk.vas.np.util;

/**
 * base64 인코딩
 */
public final class Base64Encoder
{
	public static String encode(byte[] d)
	{
		int len = 0;
		int[] temp = null;

		if ((d == null) || (d.length == 0))
		{
			return "";
		}
		if (d.length % 3 > 0)
		{
			// Rounds up to whole 4-character groups: 4 bytes gives 4/3*4+4 = 8 characters.
			len = (d.length / 3 * 4) + 4;
		}
		else
		{
			len = d.length / 3 * 4;
		}
		char[] out = new char[len];
		temp = new int[3];
		int elem = 0;
		int i = 0;
		int op = 0;

		while (i < d.length)
		{
			temp[elem++] = d[i] & 255;

			if ((elem == 3) || (i == d.length - 1))
			{
				out[op++] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(temp[0] >>> 2);
				out[op++] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((temp[0] & 0x3) << 4 | temp[1] >>> 4);
				out[op++] = elem > 1 ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt((temp[1] & 0xF) << 2 | temp[2] >>> 6) : '=';

				out[(op++)] = (elem > 2 ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".charAt(temp[2] & 0x3F) : '=');
				// Zeroing is needed because a short final group still reads temp[1] and temp[2];
				// with that, the bytes 0x4D,0x61 encode as TWE= with one '=' pad.
				for (int index = 0; index < temp.length; index++) {
					temp[index] = 0;
				}
				elem = 0;
			}

			i++;
		}

		return new String(out);
	}
}
