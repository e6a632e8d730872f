/*
 * Implementations supply script strings for an integer mode and a long build date.
 */
package renvanix.util;

public interface UipluginInterface {
	String[] getJavaScript(int mode);
	
	public long getBuildDate();
}
