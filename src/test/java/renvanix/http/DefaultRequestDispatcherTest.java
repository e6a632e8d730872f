/*
 * Sends real requests to the dispatcher's .wq keys and checks five things: template page rendering
 * and the echo of a posted instance, resource serving with ETag revalidation, the preview XML, the
 * script key answer, and request logging to a dated file.
 */
package renvanix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import renvanix.WebTestSupport;

public class DefaultRequestDispatcherTest extends WebTestSupport {

	@Test
	public void pageIsRenderedFromTheTemplateWithThePostedInstance() throws Exception {
		Response page = get("renvanix.wq");
		assertEquals(200, page.status);
		assertTrue(page.text().contains("javascript.wq?q=/bootloader"));

		// The plain-text body carries key=value lines, and the page echoes each one back as a
		// RenvaNixExternal script assignment.
		Response posted = post("renvanix.wq", "text/plain", "targetInstance=main\nxml=<data><a>1</a></data>".getBytes("UTF-8"));
		assertTrue(posted.text().contains("RenvaNixExternal.targetInstance = \"main\""));
		assertTrue(posted.text().contains("RenvaNixExternal.xmlInstance = \"<data><a>1</a></data>\""));
	}

	@Test
	public void resourceIsServedWithAnEtagAndNotModifiedWhenItComesBack() throws Exception {
		Response first = get("resource.wq?q=images/blank.gif");
		assertEquals(200, first.status);
		assertEquals("GIF89a", new String(first.body, 0, 6, "US-ASCII"));
		String etag = first.header("ETag");
		assertNotNull(etag);

		// The same ETag gives 304, while a different one gets the full 200 answer again.
		assertEquals(304, get("resource.wq?q=images/blank.gif", "If-None-Match", etag).status);
		assertEquals(200, get("resource.wq?q=images/blank.gif", "If-None-Match", "\"other\"").status);
		String missing = get("resource.wq?q=images/missing.gif").text();
		// A missing resource is answered with an <Exception> text body carrying the message
		// instead of image bytes.
		assertTrue(missing, missing.startsWith("<Exception>") && missing.contains("Resource byte is null"));
	}

	@Test
	public void previewReturnsPreviewXmlOfTheWebRoot() throws Exception {
		Response preview = get("preview.wq");
		assertEquals(new String(Files.readAllBytes(new File("src/main/webapp/preview.xml").toPath()), "UTF-8"), preview.text());
	}

	@Test
	public void scriptKeysAnswerTheNoLicenceResult() throws Exception {
		Response script = get("javascript.wq?q=/bootloader");
		assertEquals(";", script.text());
		assertTrue(script.header("Content-Type").startsWith("text/javascript"));
	}

	@Test
	public void requestsAreLoggedToTheConfiguredLogFile() throws Exception {
		get("preview.wq?logcheck=1");
		// The log file name carries today's date in yyyyMMdd form, under target/renvanix/log
		// relative to the working directory.
		File log = new File("target/renvanix/log/renvanix." + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("Start Request : /preview.wq?logcheck=1"));
		assertTrue(text.contains("End Request : /preview.wq?logcheck=1"));
	}
}
