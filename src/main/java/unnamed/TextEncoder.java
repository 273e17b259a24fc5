package unnamed;

/**
 * Keeps the stored settings text in plain ASCII: a backslash becomes "\\" and any character
 * above 127 becomes "\\uXXXX"; line breaks and other ASCII characters stay as they are.
 */
final class TextEncoder {
	static String encode(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\\') {
				out.append("\\\\");
			} else if (ch > 127) {
				String hex = Integer.toHexString(ch);
				out.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
			} else {
				out.append(ch);
			}
		}
		return out.toString();
	}

	static String decode(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\\' && i + 1 < text.length()) {
				if (text.charAt(++i) == 'u') {
					ch = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
					i += 4;
				} else {
					ch = text.charAt(i);
				}
			}
			out.append(ch);
		}
		return out.toString();
	}
}
