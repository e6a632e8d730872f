/*
 * Callback contract that hands over an array of uploaded files.
 */
package renvanix.http.controller.upload;

import java.io.File;

public interface IUploadDone {

	public void uploadDone(File[] uploadedFiles);
}
