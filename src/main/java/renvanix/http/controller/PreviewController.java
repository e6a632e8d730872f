/*
 * Sends the preview.xml file found at the web application's real root path to the client as XML.
 * The file is read fully into memory and then written in one call by writeByte. Any failure while
 * reading or sending is rethrown as a PostControllerException that carries the exception's
 * message.
 */
package renvanix.http.controller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.logging.util.LogUtil;

public class PreviewController implements IPostController {
	public void doHandle(HttpServletRequest request,
						 HttpServletResponse response)
	  throws PostControllerException {
		ServletContext context =
			 request.getSession().getServletContext();
		String path = context.getRealPath("/");
		File file = new File(path + File.separator + "preview.xml");

		try {
			FileInputStream fis = new FileInputStream(file);
			int read = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[ 1024 ];
			try {
				// Reads in 1 KB chunks until end of stream; the finally block closes the file even
				// if a read throws.
				while ( (read = fis.read(buf)) != -1) {
					baos.write(buf, 0, read);
				}
			}
			finally {
				fis.close();
			}

			// send document as response
			ServletOutputStream os = null;
			try {
				os = response.getOutputStream();
			}
			catch (IOException e) {
				// If the stream cannot be obtained, os stays null and writeByte sends nothing,
				// leaving the body empty.
				LogUtil.exception("[PreviewController.doHandle] ", e);
			}
			response.setContentType(MimeUtil.getMimeTypeFromExt("xml"));
			writeByte(os, baos.toByteArray());
		}
		catch (Exception e) {
			throw new PostControllerException(getClass().getName(),
											  e.getMessage());
		}

	}

	/**
	 * Write, flush and close are each tried on their own with their IOExceptions ignored, so close
	 * still runs after a failed write.
	 */
	private void writeByte(OutputStream os, byte[] bytes) {

		//if the output stream could not be obtained, output will be empty
		if (os == null) {
			return;
		}

		try {
			os.write(bytes);
		}
		catch (IOException e) {
		}

		try {
			os.flush();
		}
		catch (IOException e) {
		}

		try {
			os.close();
		}
		catch (IOException e) {
		}
	}

}
