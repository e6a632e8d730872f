/*
 * Keeps a per-thread adapter id and turns it into the XPath predicate that the converters append
 * to "//adapter" when reading configuration. It also offers XML character escaping and a matching
 * decoder. The id must be set on the calling thread before a converter is constructed for it to
 * select a configuration.
 */
package renvanix.system.adapter;

public class AdapterUtil {

	/**
	 * Each thread sees only its own value; it is null on a thread that never called setID.
	 */
	private static ThreadLocal local = new ThreadLocal();

	/**
	 * 기본 설정 정보 Set Key
	 * @param id
	 */
	public static void setID(String id) {
		local.set(id);
	}

	/**
	 * 기본 설정 정보 REMOVE Key
	 */
	public static void removeID() {
		// Stores an empty string instead of clearing, and getID and getKey treat that the same as
		// never set.
		local.set("");
	}

	/**
	 * 기본 설정 정보 Get ->  XPath로 취득한다.
	 * @return String
	 */
	public static String getID() {
		// Example: id "web" yields "[@id='web']", so "//adapter" + that selects the adapter
		// element whose id is web; null or "" yields "", which leaves the path unfiltered.
		String sKey ="";
		String sID = (String) local.get();
		if(sID != null &&!sID.equals("")){
			sKey =  "[@id='" + sID +"']";
		}else{
			sKey =	"";
		}
		return sKey;
	}

	/**
	 * 기본 설정 정보 Get Key
	 * @return String
	 */
	public static String getKey() {
		// Never returns null; an unset id comes back as "".
		String sID = (String) local.get();
		if(sID == null) sID = "";
		return sID;
	}

	public static String XMLEncoder(String s) {
		StringBuffer str = new StringBuffer();
		// A null input is treated as empty and returns "".
		int len = (s != null) ? s.length() : 0;
                char ch;
		for (int i = 0; i < len; i++) {
			ch = s.charAt(i);
			switch (ch) {
				case '>' : {str.append("&gt;"); break;}
				case '<' : {str.append("&lt;"); break;}
				case '&' : {str.append("&amp;"); break;}
				case '"' : {str.append("&quot;"); break;}
				case '\'' : {str.append("&apos;"); break;}
				case '\r' : {str.append("&#xd;"); break;}
				case '\n' : {str.append("&#xa;"); break;}
				// Control characters other than \n and \r, including tab (0x09), become a single
				// space, e.g. "a\tb" becomes "a b".
				default :
                                        // control code output as space char
                                        if(ch >= 0x0000 && ch <= 0x0009){
                                            str.append(" ");
                                        }
                                        else if(ch >= 0x000B && ch <= 0x000C){
                                            str.append(" ");
                                        }
                                        else if(ch >= 0x000E && ch <= 0x001F){
                                            str.append(" ");
                                        }
                                        else{
                                            str.append(ch);
                                        }
					break;
			}
		}
		return str.toString();
	}

	/**
	 * Each pattern is a regular expression applied in this order, and the numeric forms match in
	 * any case. For example "&amp;lt;" becomes "&lt;", because "&amp;" is replaced only after the
	 * "&lt;" step has run.
	 */
	public static String XMLDecoderExt(String s) {
		String re1 = "&lt;";
		String re2 = "&gt;";
		String re3 = "&apos;";
		String re4 = "&quot;";
		String re5 = "&amp;";
		String re6 = "(?i)&#xD;";
		String re7 = "(?i)&#x0A;";
		String re8 = "(?i)&#xA;";
		return s.replaceAll(re1, "<").replaceAll(re2, ">").replaceAll(re3, "'").replaceAll(re4, "\"").replaceAll(re5, "&").replaceAll(re6, "\r").replaceAll(re7, "\n").replaceAll(re8, "\n");
	}

}
