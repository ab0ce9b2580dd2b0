package local.tess.engine;

import javax.swing.JOptionPane;

public class StrTools {
	/**
	 * Return a slice of the string, using python-like syntax.
	 * @param mainString the main string to slice
	 * @param beginIndex the first index of the slice
	 * @param endIndex the last index of the slice (+1)
	 * @return a slice of mainString
	 */
	public static String slice(String mainString, int beginIndex, int endIndex) {
		int maxLen = mainString.length();
		if (beginIndex < 0) {
			// Negative indices count from the end: on "hello", -2 becomes 3.
			beginIndex = maxLen + beginIndex;
			// Past the start, the slice begins at the start.
			if (beginIndex < 0) beginIndex = 0;
		}
		if (endIndex < 0) {
			endIndex = maxLen + endIndex;
		}
		if (endIndex > maxLen) {
			endIndex = maxLen;
		}
		// Reversed or empty ranges give an empty string rather than an exception.
		if (beginIndex >= endIndex) {
			return "";
		}
		return mainString.substring(beginIndex, endIndex);
	}
	/**
	 * Return a slice of the string, using python-like syntax.
	 * @param mainString the main string to slice
	 * @param beginIndex the first index of the slice
	 * @return a slice of mainString
	 */
	public static String slice(String mainString, int beginIndex) {
		int maxLen = mainString.length();
		if (beginIndex < 0) {
			return slice(mainString, beginIndex, maxLen);
		}
		if (beginIndex < maxLen) {
			return mainString.substring(beginIndex);
		}
		return "";
	}
	public static void msgBox(String message) {
		JOptionPane.showMessageDialog(null, message, "Info", JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Converts decimal string aka "ascii" into a number, reading at most the last 8 digits
	 * @param str
	 * @return number represented by the string
	 */
	public static int ascii2Num_CS(String str) {
		int result = 0;
		int radix = 1;
		// Only the last eight characters count, so "123456789" gives 23456789; characters are not
		// checked to be digits.
		for(int i = 0; i < str.length() && i <= 7; i++) {
			if (i > 0) {//first number isn't times 10
				radix *= 10;
			}
			
			result +=  (str.charAt(str.length() - i - 1) - '0') * radix;
		}
		return result;
	}
	/**
	 * Stops at the first zero byte; each byte becomes one char, so bytes above 127 turn into
	 * negative-valued chars.
	 */
	public static String CString(byte[] buf) {
		String result = "";
		
		for(int i = 0; i < buf.length; i++) {
			if(buf[i] == 0) {
				return result;
			}
			result += (char)buf[i];
		}
		return result;
	}
}
