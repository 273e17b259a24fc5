/*
 * Static string helpers: non-overlapping substring replacement, a sleep that ignores its
 * exceptions, lower-casing with an extra character table, pulling the text between tags out as
 * lines, and trimming trailing whitespace. None keeps state beyond the constant tables used for
 * lower-casing.
 */
package unnamed;

public class TextUtils {
    private static String cyrLowerFirst  = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043A\u043B\u043C\u043D\u043E\u043F\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044A\u044B\u044C\u044D\u044E\u044F";
    private static String cyrUpperFirst  = "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041A\u041B\u041C\u041D\u041E\u041F\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042A\u042B\u042C\u042D\u042E\u042F";
    private static String cyrLowerSecond = "\u0430\u0431\u0432\u0433\u0491\u0434\u0435\u0454\u0436\u0437\u0438\u0456\u0457\u0439\u043A\u043B\u043C\u043D\u043E\u043F\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044C\u044E\u044F";
    private static String cyrUpperSecond = "\u0410\u0411\u0412\u0413\u0490\u0414\u0415\u0404\u0416\u0417\u0418\u0406\u0407\u0419\u041A\u041B\u041C\u041D\u041E\u041F\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042C\u042E\u042F";
    /**
     * Both maps are joined in the same order, so a character's position in upperMap indexes its
     * replacement in lowerMap.
     */
    private static String lowerMap = cyrLowerFirst + cyrLowerSecond;
    private static String upperMap = cyrUpperFirst + cyrUpperSecond;

	/**
	 * Returns src itself when replace is null or empty, src is empty, replace equals newString, or
	 * nothing matches; the buffer is made only at the first match. Scanning resumes after each
	 * match, so matches never overlap: replaceAll("aaa", "aa", "b") gives "ba".
	 */
	public static String replaceAll(String src, String replace, String newString) {
         if (replace == null || replace.length() == 0) return src;

         if (src.length() == 0 || replace.length() == 0 || replace.equals(newString))
             return src;

         int iFindPos, iNewString;
         StringBuffer sb = null;

		 for (iNewString=0;(iFindPos = src.indexOf(replace,iNewString)) != -1;iNewString=iFindPos+replace.length())
         {
             if (sb == null) {
                 sb = new StringBuffer();
             }
             sb.append(src.substring(iNewString,iFindPos));
             sb.append(newString);
         }

         if (sb == null)
             return src;

         sb.append(src.substring(iNewString,src.length()));
         return sb.toString();
    }

	public static void pause(int amount) {
		// Any exception, including an interruption, is ignored and the call simply returns.
		try { Thread.sleep(amount); } catch (Exception e) {}
	}

	/** Lower-cases the input, also mapping Cyrillic capitals that toLowerCase may leave unchanged. */
	public static String transliterate(String input) {
        StringBuffer str = new StringBuffer(input.toLowerCase());
            for (int i=0;i<str.length();i++) {
                int res1 = upperMap.indexOf(str.charAt(i));
                if (res1 != -1) {
                    str.setCharAt(i,lowerMap.charAt(res1));
                }
            }
        return str.toString();
    }

	/**
	 * Collects the text between tags, starting at startPos, each piece ending in a newline except
	 * text after the last tag. E.g. "ab<i>cd</i>" from 0 to 11: "ab" is only two characters and is
	 * dropped, "cd" is kept, and nothing follows the last '>', giving "cd\n".
	 */
	public static String tagsToLines(String input,int startPos, int endPos) {
        StringBuffer result = new StringBuffer();
        int startTag = startPos;
		int endTag = startPos;

        while (startTag != -1 && startTag < endPos) {
            startTag = input.indexOf("<",endTag);
            if (startTag != -1) {
                // A gap of two or fewer characters (e.g. "><" or ">x<") is dropped as no text.
                // As below, on the first pass the text starts at endTag itself.
                if (startTag-endTag > 2) {
                    result.append(input.substring(endTag == startPos ? endTag:endTag+1, startTag)+ "\n");
                }
                // Jump to the tag's '>'; if there is none, startTag becomes -1 and the loop ends.
                startTag = input.indexOf(">",startTag);
            } else {
                if (endPos-endTag > 1) {
                    result.append(input.substring(endTag == startPos ? endTag:endTag+1,endPos));
                }
            }
            endTag = startTag;
        }

        return result.toString();
    }

	/** Trims trailing whitespace from the input string. */
    public static String trimTrailing(String string) {
        int len = string.length();
        // Any character at or below ' ', control characters included, counts as whitespace; input
        // with nothing to trim is returned as is.
        while ((len > 0) && (string.charAt(len-1) <= ' ')) {
            len--;
        }
        return ((len < string.length()) ? string.substring(0, len) : string);
    }
}
