/*
 * Wraps a servlet response so that every getOutputStream call hands out a fresh
 * RenvaNixServletOutputStreamWrapper around the container's stream, leaving all other behaviour to
 * HttpServletResponseWrapper.
 */
package renvanix.http;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * HttpServletResponseWrapper를 확장하여 getOutputStream 을 오버라이드한다.
 * 
 */
public class RenvaNixResponseWrapper extends HttpServletResponseWrapper {

    public RenvaNixResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    public ServletOutputStream getOutputStream() throws IOException {
        return new RenvaNixServletOutputStreamWrapper(super.getOutputStream());
    }

}
