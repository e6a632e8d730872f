/*
 * Matches by exact string equality only; a null or empty pattern never matches.
 */
package renvanix.http.util;

public class ServletPathEqualMatcher implements IPathMatcher {

	public boolean match(String target, String matcher) {
		if (matcher == null || matcher.equals("")) return false;
		return target.equals(matcher);
	}
	
}
