package renvanix.system;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 외부 명령을 실행한다.
 */
public class Execute {

	/**
	 * cmd 를 실행하고 끝날 때까지 기다린다.
	 * @return [0] 종료 코드, [1] 명령의 출력(표준 출력과 표준 오류)
	 */
	public String[] execArray(String[] cmd) throws Exception {
		ProcessBuilder builder = new ProcessBuilder(cmd);
		// Merging stderr into stdout lets one loop drain all output, so the child cannot block on
		// a full error pipe.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream is = process.getInputStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int read;
		while ((read = is.read(buf)) != -1) {
			output.write(buf, 0, read);
		}
		is.close();
		// The wait happens only after the output ends, so a process writing a lot cannot stall on
		// a full pipe.
		int exitCode = process.waitFor();
		// The output bytes are decoded with the platform default charset.
		return new String[] { String.valueOf(exitCode), output.toString() };
	}
}
