/*
 * Compares strings so that digit runs sort by numeric size. For example, file2 sorts before
 * file10. Each string is split into alternating digit and non-digit chunks, and chunks at the same
 * position compare numerically when both are digits and lexically otherwise. The first difference
 * decides the result.
 */
package org.fenmevex.moml.core.framework;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator
{
	/**
	 * Arguments must be Strings, otherwise the casts throw.
	 */
	public final int compare(Object o1, Object o2) {
		return compareNatural((String)o1, (String)o2);
	}

	private NaturalOrderComparator() {
	}

	public NaturalOrderComparator(byte unused) {
		this();
	}

	/**
	 * Returns the longest run starting at marker that is all digits or all non-digits, decided by
	 * its first character. marker must be below length.
	 */
	private static String nextChunk(String string, int length, int marker) 
	{
		StringBuilder chunk = new StringBuilder();
		char c = string.charAt(marker);
		chunk.append(c);
		marker++;
		
		if (isDigit(c)) 
		{
			while (marker < length) {
				c = string.charAt(marker);
				if (!isDigit(c)) {
					break;
				}
				chunk.append(c);
				marker++;
			}
		} 
		else 
		{
			while (marker < length) {
				c = string.charAt(marker);
				if (isDigit(c)) {
					break;
				}
				chunk.append(c);
				marker++;
			}
		}
		
		return chunk.toString();
	}

	private static int compareNatural(String a, String b) 
	{
		int sizeA = a.length();
		int sizeB = b.length();
		int markerA = 0;
		int markerB = 0;
		
		while ((markerA < sizeA) && (markerB < sizeB)) 
		{
			String chunkA = nextChunk(a, sizeA, markerA);
			markerA += chunkA.length();
			
			String chunkB = nextChunk(b, sizeB, markerB);
			markerB += chunkB.length();
			
			int result = 0;
			if (isDigit(chunkA.charAt(0))
					&& isDigit(chunkB.charAt(0))) {
				// Leading zeros are not stripped, so a longer digit run sorts higher: 007 comes
				// after 10. Runs of equal length compare digit by digit.
				result = chunkA.length() - chunkB.length();

				if (result == 0) {
					int length = chunkA.length();
					for (int i = 0; i < length; i++) {
						result = chunkA.charAt(i) - chunkB.charAt(i);
						if (result != 0) 
						{
							return result;
						}
					}
				}
			} else {
				result = chunkA.compareTo(chunkB);
			}
			
			if (result != 0) 
			{
				return result;
			}
		}
		// If every compared chunk matched, total lengths decide. For example, a1 versus a1b gives
		// 2 - 3 = -1.
		return sizeA - sizeB;
	}

	private static boolean isDigit(char c) 
	{
		if ((c >= '0') && (c <= '9')) {
			return true;
		}
		
		return false;
	}
}
