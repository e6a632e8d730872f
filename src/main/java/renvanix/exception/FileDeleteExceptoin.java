package renvanix.exception;

public class FileDeleteExceptoin extends PostControllerException {
	private static final long serialVersionUID = 1L;
	
	private String resultMessage;
	
	public FileDeleteExceptoin(String nameSpace, String msg, String exceptionMessage) {
		super(nameSpace, exceptionMessage);
		this.resultMessage=msg;
	}
	
	public String getMessage() {
		String message=super.getMessage();
		
		return message;
	}
	
	protected String errorMessage(String message) {
		return new StringBuilder(20).append("<ret>")
				.append("<result>").append(this.resultMessage).append("</result>")
				.append("<Exception><source>").append(getNameSpace())
					.append("</source><message>").append(message).append("</message>")
				.append("</Exception>")
			.append("</ret>").toString();
	}

}
