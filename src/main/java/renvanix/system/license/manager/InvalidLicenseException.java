/*
 * Checked exception built either from a message or by wrapping another exception as its cause.
 */
package renvanix.system.license.manager;

public class InvalidLicenseException extends java.lang.Exception {
  	private static final long serialVersionUID = -5493973796621070554L;

	/**
  * InvalidLicenseException 생성자입니다.
  *
  * @param    msg    오류 메시지
  */
	public InvalidLicenseException(String msg) {
		super(msg);
	}
	
	public InvalidLicenseException(Exception e) {
		super(e);
	}	
}
