/*
 * A checked exception that renders its message as an XML fragment naming its source namespace;
 * DefaultRequestDispatcherImpl.service writes that fragment as the response body.
 */
package renvanix.exception;

public class PostControllerException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public PostControllerException(String nameSpace, String msg) {
		super(msg);
		this.nameSpace=nameSpace;
	}
	
	/**
	 * Only this constructor sets errorCode; the two-argument form leaves it null.
	 */
	public PostControllerException(String nameSpace, String errorcode, String msg) {
		super(msg);
		this.nameSpace=nameSpace;
		this.errorCode=errorcode;
	}
	
	public String getNameSpace() {
		return this.nameSpace;
	}
	
	public String getErrorCode() {
		return this.errorCode;
	}
	
	/**
	 * Subclasses change the output by overriding errorMessage, which receives the raw detail
	 * message.
	 */
	public String getMessage() {
		String message=super.getMessage();
		
		return errorMessage(message);
	}
	
	protected String errorMessage(String message) {
		return "<Exception><source>" + this.nameSpace + "</source>" +
				"<message><![CDATA[" + message + "]]></message>" +
				"</Exception>";
	}

	private String nameSpace;
	private String errorCode;
}
