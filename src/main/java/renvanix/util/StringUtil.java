/*
 * Pads trimmed strings to a fixed width with a filler character; null counts as empty, and longer
 * values come back unchanged, never cut.
 */
package renvanix.util;

public class StringUtil {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	public static String Fill(String strValue, char filler, int iSize, int iAlign)
	{
		int i = 0;

		if (strValue == null)
			strValue = "";

		strValue = strValue.trim();

		i = strValue.length();
		if(i >= iSize) return strValue;

		StringBuffer s = new StringBuffer(iSize);
		for (int j = i; j < iSize; j++) { s = s.append(filler); }

		// LEFT keeps the value on the left with the filler after it; any other align puts the
		// filler first, so FillZero(7, 3) gives "007" and FillSpace("ab", 4) gives "ab  ".
		if (iAlign == LEFT) {
			return s.insert(0, strValue).toString();
		} else {
			return s.append(strValue).toString();
		}
	}

	public static String Fill(String strValue, char filler, int iSize)
	{
		return Fill(strValue, filler, iSize, LEFT);
	}

	public static String FillZero(String strValue, int iSize)
	{
		return Fill(strValue, '0', iSize, RIGHT);
	}

	public static String FillZero(int intValue, int iSize)
	{
		return Fill(String.valueOf(intValue), '0', iSize, RIGHT);
	}

	public static String FillZero(long longValue, int iSize)
	{
		return Fill(String.valueOf(longValue), '0', iSize, RIGHT);
	}

	public static String FillSpace(String strValue, int iSize)
	{
		return Fill(strValue, ' ', iSize, LEFT);
	}
}
