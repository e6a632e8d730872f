/*
 * Contract for deciding whether a target path matches a given pattern.
 */
package renvanix.http.util;

public interface IPathMatcher {
	
	boolean match(String target, String matcher);

}
