/*
 * An exception whose message is an XML document carrying a result text beside the source and
 * message. PostControllerException.getMessage calls errorMessage, so this override changes the
 * text that DefaultRequestDispatcherImpl.service writes back.
 */
package renvanix.exception;

public class FileDeleteException extends PostControllerException {
	private static final long serialVersionUID = 1L;
	
	private String resultMessage;
	
	public FileDeleteException(String nameSpace, String msg, String exceptionMessage) {
		super(nameSpace, exceptionMessage);
		this.resultMessage=msg;
	}
	
	public String getMessage() {
		return super.getMessage();
	}
	
	/**
	 * The message is inserted as is, without the CDATA wrapper the parent uses.
	 */
	protected String errorMessage(String message) {
		return new StringBuilder(20).append("<ret>")
				.append("<result>").append(this.resultMessage).append("</result>")
				.append("<Exception><source>").append(getNameSpace())
					.append("</source><message>").append(message).append("</message>")
				.append("</Exception>")
			.append("</ret>").toString();
	}

}
