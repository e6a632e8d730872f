/*
 * Declares the shared string constant for file upload exceptions.
 */
package renvanix;

public interface IRenvaNixConstants {
	
    public static final String FILE_UPLOAD_EXCEPTION = "fileUploadException";


}
