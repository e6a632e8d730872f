/*
 * Posts multipart uploads to the upload, image, group and sample endpoints and reads the script
 * answer each one sends back. answer unescapes that answer, and tag cuts out its key, name, size
 * and denied lists. The tests check those lists against the files found on disk.
 */
package renvanix.http.controller.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import renvanix.WebTestSupport;

public class UploadTest extends WebTestSupport {

	private static final String BASE = "target/renvanix/upload";

	/**
	 * Always puts callbackFunction=uploadDone first, which answer checks for. The pairs are read
	 * as name then value, so an odd count throws, and a repeated name keeps its last value.
	 */
	private static Map<String, String> fields(String... pairs) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("callbackFunction", "uploadDone");
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1]);
		}
		return fields;
	}

	private static Map<String, byte[]> files(Object... pairs) {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (int i = 0; i < pairs.length; i += 2) {
			files.put((String) pairs[i], (byte[]) pairs[i + 1]);
		}
		return files;
	}

	/** the answer's script string, with its \\uXXXX escapes undone */
	private static String answer(Response response) throws Exception {
		String text = response.text();
		assertTrue(text, text.contains("uploadDone") && text.endsWith("</script>"));
		// Matches a backslash, u and four lowercase hex digits, and replaces each match with that
		// char so that tag can find the element names. quoteReplacement stops a decoded $ or
		// backslash from being read as a group reference.
		Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String tag(String answer, String name) {
		// Skips the opening tag, which is the name plus two angle brackets (5 characters for key),
		// and reads up to the first closing tag after it. The tag must be present in the answer.
		int start = answer.indexOf("<" + name + ">") + name.length() + 2;
		return answer.substring(start, answer.indexOf("</" + name + ">", start));
	}

	private static String keyOf(String answer) {
		String key = tag(answer, "key");
		// Keeps only the last path segment, so a key of BASE/k gives k.
		return key.substring(key.lastIndexOf('/') + 1);
	}

	@Test
	public void uploadStoresBothFilesUnderTheKeyFolder() throws Exception {
		String answer = answer(postMultipart("upload.wq", fields("uploadClean", "true"), files("a.txt", "alpha".getBytes("UTF-8"), "b.txt", "be".getBytes("UTF-8"))));
		String key = keyOf(answer);
		assertEquals(BASE + "/" + key, tag(answer, "key"));
		assertEquals("a.txt;b.txt", tag(answer, "storedFileList"));
		assertEquals("a.txt;b.txt", tag(answer, "localfileList"));
		// These are the byte counts of alpha and be, in the order the files were posted.
		assertEquals("5;2", tag(answer, "fileSizeList"));
		assertArrayEquals("alpha".getBytes("UTF-8"), Files.readAllBytes(new File(BASE + "/" + key + "/a.txt").toPath()));
		assertEquals("", tag(answer, "deniedCodeList"));
	}

	@Test
	public void oversizedAndDeniedFilesComeBackWithTheirCodes() throws Exception {
		// In posting order, the 1048577-byte file gets 102 and the exe gets 101. A text file sent
		// to the image endpoint gets 101, and a subDir starting with .. gets 103.
		String answer = answer(postMultipart("upload.wq", fields(), files("big.bin", new byte[1048577], "bad.exe", "x".getBytes("UTF-8"))));
		assertEquals("big.bin;bad.exe", tag(answer, "deniedList"));
		assertEquals("102;101", tag(answer, "deniedCodeList"));

		String image = answer(postMultipart("imageupload.wq", fields(), files("note.txt", "x".getBytes("UTF-8"))));
		assertEquals("note.txt", tag(image, "deniedList"));
		assertEquals("101", tag(image, "deniedCodeList"));

		String parent = answer(postMultipart("upload.wq", fields("subDir", "../up"), files("a.txt", "x".getBytes("UTF-8"))));
		assertEquals("103", tag(parent, "deniedCodeList"));
	}

	@Test
	public void aNameClashInTheSameSessionIsRenamed() throws Exception {
		Response first = postMultipart("upload.wq", fields(), files("same.txt", "1".getBytes("UTF-8")));
		// Sends back only the name=value part of Set-Cookie, so the second upload shares the
		// session and its key folder. There the clashing file is stored as same_ plus 17 digits.
		String cookie = first.header("Set-Cookie").split(";")[0];
		String again = answer(postMultipart("upload.wq", fields(), files("same.txt", "2".getBytes("UTF-8")), "Cookie", cookie));
		assertEquals(keyOf(answer(first)), keyOf(again));
		assertTrue(tag(again, "storedFileList"), tag(again, "storedFileList").matches("same_\\d{17}\\.txt"));
		assertEquals("same.txt", tag(again, "localfileList"));
	}

	@Test
	public void imageUploadStoresTheImageUnderTheImageFolder() throws Exception {
		// The image key has no per-session folder, so the nanoTime suffix gives each run its own
		// file.
		String answer = answer(postMultipart("imageupload.wq", fields(), files("pic" + System.nanoTime() + ".gif", "GIF89a".getBytes("UTF-8"))));
		String name = tag(answer, "storedFileList");
		assertEquals("target/renvanix/image", tag(answer, "key"));
		assertTrue(new File("target/renvanix/image/" + name).isFile());
	}

	@Test
	public void deleteRemovesAnUploadedFileAndRefusesParentPaths() throws Exception {
		String key = keyOf(answer(postMultipart("upload.wq", fields(), files("gone.txt", "x".getBytes("UTF-8")))));
		File file = new File(BASE + "/" + key + "/gone.txt");
		assertTrue(file.isFile());

		// A key ending in /.. gets the exact FAIL message and leaves the file in place. The plain
		// key then deletes it, and a second delete fails.
		Response refused = post("delete.wq", "text/xml", ("<ret><key>" + key + "/..</key><fileList>gone.txt</fileList></ret>").getBytes("UTF-8"));
		assertEquals("<ret><result>FAIL</result><Exception><source>" + DefaultFileDeleteController.class.getName() + "</source><message>invalid path "
				+ key + "/..:gone.txt</message></Exception></ret>", refused.text());
		assertTrue(file.isFile());

		Response deleted = post("delete.wq", "text/xml", ("<ret><key>" + key + "</key><fileList>gone.txt</fileList></ret>").getBytes("UTF-8"));
		assertEquals("<ret><result>OK</result></ret>", deleted.text());
		assertFalse(file.exists());

		Response again = post("delete.wq", "text/xml", ("<ret><key>" + key + "</key><fileList>gone.txt</fileList></ret>").getBytes("UTF-8"));
		assertTrue(again.text(), again.text().startsWith("<ret><result>FAIL</result>"));
	}

	@Test
	public void groupAndSampleUploadStoreWhereTheirCodeSays() throws Exception {
		String group = answer(postMultipart("groupUpload.wq", fields("subDir", "group"), files("g.txt", "g".getBytes("UTF-8"))));
		String groupKey = tag(group, "key");
		// groupUpload puts its key folder below BASE/group, while sampleUpload's key sits directly
		// under BASE.
		assertTrue(groupKey, groupKey.startsWith(BASE + "/group/"));
		assertTrue(new File(groupKey + "/g.txt").isFile());

		String sample = answer(postMultipart("sampleUpload.wq", fields(), files("s.txt", "s".getBytes("UTF-8"))));
		String sampleKey = tag(sample, "key");
		assertEquals(BASE, sampleKey.substring(0, sampleKey.lastIndexOf('/')));
		assertTrue(new File(sampleKey + "/s.txt").isFile());
	}
}
