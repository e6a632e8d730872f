/*
 * Matches a pattern against the final name in a path. The result is true only when the text after
 * the last '/' equals the pattern exactly; null or empty text, or any exception, gives false.
 */
package renvanix.http.util;

import renvanix.logging.util.LogUtil;

public class SimplePathMatcher implements IPathMatcher {

	public boolean match(String pattern, String text) {
		if (text == null || text.equals("")) {
			return false;
		}
		
		try {
			int length = text.length();
			int lastIndexOf = text.lastIndexOf('/');
			
			// For "/ui/main.xml.wq" the name starts after the earlier dot, so only "xml.wq" is
			// compared.
			if(text.endsWith(".wq")){
				int dotIndex = text.lastIndexOf(".", text.length() - 4);
				
				if(dotIndex > lastIndexOf) {
					lastIndexOf = dotIndex;
				}
			}
			
			if (length - lastIndexOf - 1 != pattern.length()) {
                return false;
            }
			
			for (int i = lastIndexOf + 1, j = 0; i < length; i++) {
                if (pattern.charAt(j++) != text.charAt(i)) {
                	return false;
                }
            }
			
			return true;
		} catch (Exception e) {
			LogUtil.exception("[SimplePathMatcher.match]", e);
			return false;
		}
	}
}
