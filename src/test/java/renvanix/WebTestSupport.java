/*
 * Starts one embedded Jetty server per JVM from the webapp's web.xml and sends it real HTTP
 * requests. Besides the descriptor, it registers two DeployerServlets endpoints and an
 * AdapterFilter on one of them. The static server and port fields are shared by every subclass.
 * request calls startServer itself, so tests never start the server explicitly. The get, post,
 * postForm and postMultipart helpers only build the method, content type and body before handing
 * off to request. request returns status, connection and the fully read body together in a
 * Response.
 */
package renvanix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.Map;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import renvanix.system.adapter.DeployerServlets;
import renvanix.system.adapter.filter.AdapterFilter;

/**
 * Starts the project's web.xml once in embedded Jetty on localhost and sends it real HTTP requests.
 */
public abstract class WebTestSupport {

	/**
	 * Assigned once and checked first by startServer, so every later call returns at once and all
	 * test classes reuse the same server.
	 */
	private static Server server;

	/**
	 * Filled only after start, from the connector's bound port, because no port is set on the
	 * connector.
	 */
	private static int port;

	/**
	 * Synchronized so two tests calling at once cannot both see a null server and build two
	 * servers.
	 */
	protected static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		// These paths are relative to the working directory, so the tests must run from the
		// project root.
		context.setResourceBase("src/main/webapp");
		context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// Parent-first class loading lets the webapp use the same project and library classes that
		// are on the test classpath.
		context.setParentLoaderPriority(true);
		context.addServlet(DeployerServlets.Filtered.class, "/deployer/filtered");
		// The filter sees only plain REQUEST dispatches to the filtered path and gets the init
		// parameter adapter=map.
		context.addFilter(AdapterFilter.class, "/deployer/filtered", EnumSet.of(DispatcherType.REQUEST)).setInitParameter("adapter", "map");
		context.addServlet(DeployerServlets.DataSet.class, "/deployer/dataset");
		server.setHandler(context);
		server.start();
		// Read after start because the port is known only once the connector is bound.
		port = connector.getLocalPort();
	}

	/**
	 * The connection is kept so header lookups still work after the body has been fully read.
	 */
	public static class Response {
		public int status;
		public HttpURLConnection connection;
		public byte[] body;

		public String text() throws Exception {
			// Always decodes as UTF-8, whatever charset the response declares.
			return new String(body, "UTF-8");
		}

		public String header(String name) {
			return connection.getHeaderField(name);
		}
	}

	/**
	 * The path is appended after "/", so callers pass it without a leading slash. headers
	 * alternates name and value, so an odd length throws at headers[i + 1]. contentType is used
	 * only when body is non-null.
	 */
	protected static Response request(String method, String path, String contentType, byte[] body, String[] headers) throws Exception {
		startServer();
		HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:" + port + "/" + path).openConnection();
		con.setRequestMethod(method);
		// For example, {"If-None-Match", etag} sets the single header If-None-Match.
		for (int i = 0; headers != null && i < headers.length; i += 2) {
			con.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			con.setDoOutput(true);
			// Set after the loop, so it replaces any Content-Type passed in headers.
			con.setRequestProperty("Content-Type", contentType);
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.close();
		}
		Response response = new Response();
		response.connection = con;
		// getResponseCode is what actually sends the request and waits for the status line.
		response.status = con.getResponseCode();
		// HttpURLConnection throws on getInputStream for status 400 and above, so error bodies are
		// read from the error stream. That stream can be null when there is no body, which leaves
		// an empty array.
		InputStream is = response.status < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (is != null) {
			byte[] buf = new byte[4096];
			int read;
			while ((read = is.read(buf)) != -1) {
				baos.write(buf, 0, read);
			}
			is.close();
		}
		response.body = baos.toByteArray();
		return response;
	}

	protected static Response get(String path, String... headers) throws Exception {
		return request("GET", path, null, null, headers);
	}

	protected static Response post(String path, String contentType, byte[] body, String... headers) throws Exception {
		return request("POST", path, contentType, body, headers);
	}

	/**
	 * Only the value is URL-encoded; the name is sent as given.
	 */
	protected static Response postForm(String path, String name, String value) throws Exception {
		return post(path, "application/x-www-form-urlencoded", (name + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
	}

	/**
	 * multipart/form-data: fields (name, value) and files (file name, content).
	 */
	protected static Response postMultipart(String path, Map<String, String> fields, Map<String, byte[]> files, String... headers) throws Exception {
		// A fixed boundary, so no field value or file content may contain this text.
		String boundary = "----renvanixTestBoundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			// Field values are written raw, with no encoding or escaping.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		// File parts are named file0, file1, and so on in map iteration order. The map key becomes
		// the filename.
		int i = 0;
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + (i++) + "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(file.getValue());
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter has two trailing dashes, which ends the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return request("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray(), headers);
	}
}
