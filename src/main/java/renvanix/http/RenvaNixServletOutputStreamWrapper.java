/*
 * Forwards every write, print, println, flush and non-blocking I/O call to the wrapped servlet
 * output stream unchanged, except close, which does nothing so the wrapped stream stays open.
 */
package renvanix.http;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * ServletOutputStream을 확장하여 사용
 * 
 */
public class RenvaNixServletOutputStreamWrapper extends ServletOutputStream {
	/**
	 * The stream obtained from the real response; all output written here ends up in it.
	 */
	private ServletOutputStream os;
	
	public RenvaNixServletOutputStreamWrapper(ServletOutputStream os){
		this.os = os;
	}
	
	public void write(int b) throws IOException {
		os.write(b);
		
	}

	/**
	 * Code that closes this stream after writing cannot close the container's stream, so later
	 * writes on the same response still reach it; flush is still forwarded, so call it when data
	 * must go out now.
	 */
	public void close() throws IOException {
		// 감싼 스트림은 닫지 않는다.
	}

	public void print(boolean b) throws IOException {
		os.print(b);
	}

	public void print(char c) throws IOException {
		os.print(c);
	}

	public void print(double d) throws IOException {
		os.print(d);
	}

	public void print(float f) throws IOException {
		os.print(f);
	}

	public void print(int i) throws IOException {
		os.print(i);
	}

	public void print(long l) throws IOException {
		os.print(l);
	}

	public void print(String s) throws IOException {
		os.print(s);
	}

	public void println() throws IOException {
		os.println();
	}

	public void println(boolean b) throws IOException {
		os.println(b);
	}

	public void println(char c) throws IOException {
		os.println(c);
	}

	public void println(double d) throws IOException {
		os.println(d);
	}

	public void println(float f) throws IOException {
		os.println(f);
	}

	public void println(int i) throws IOException {
		os.println(i);
	}

	public void println(long l) throws IOException {
		os.println(l);
	}

	public void println(String s) throws IOException {
		os.println(s);
	}

	public void flush() throws IOException {
		os.flush();
	}

	public void write(byte[] b, int off, int len) throws IOException {
		os.write(b, off, len);
	}

	public void write(byte[] b) throws IOException {
		os.write(b);
	}

	/**
	 * Forwarded so callers see the wrapped stream's readiness and can register a listener for
	 * asynchronous writes.
	 */
	public boolean isReady() {
		return os.isReady();
	}

	public void setWriteListener(WriteListener writeListener) {
		os.setWriteListener(writeListener);
	}
}
