/*
 * A checked exception with an optional message; both constructors simply pass through to
 * Exception.
 */
package renvanix.system.adapter;

public class RenvaNixParseException extends Exception {

	private static final long serialVersionUID = 2397688958208336602L;
	
	public RenvaNixParseException(String msg){
		super(msg);
	}
	
	public RenvaNixParseException(){
		super();
	}
}
