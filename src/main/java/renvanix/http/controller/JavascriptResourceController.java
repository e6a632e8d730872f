/*
 * Serves the script of a single plugin named by q. Both the plain and the gzipped UTF-8 bytes are
 * cached per engine type and class, so a repeat request skips generation and compression. Before
 * the bytes are written, ServletUtil.processCache may answer from the client's cache and end the
 * request. Errors become client-side output: a message page for a class containing .Bootloader,
 * and otherwise a JavaScript comment or a one-byte body. The bootloader script also starts with a
 * variable holding the request's engine type.
 */
package renvanix.http.controller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.exception.PostControllerException;
import renvanix.http.util.ServletUtil;
import renvanix.logging.util.LogUtil;
import renvanix.system.license.manager.SimpleSymmetricRenvaNixLicense;
import renvanix.util.SystemUtil;
import renvanix.util.UipluginInterface;
import renvanix.util.RenvaNixHTMLTemplate;

public class JavascriptResourceController implements IPostController {

	final private static String INVALID_LICENSE_MESSAGE = "alert(\"Invalid license. register on www.vendor-portal.example\");";

	final private static String INVALID_ENGINE_MESSAGE = "alert(\"An error occurred while initializing renvanix bootloader.\");";

	final private static String PATH = "q";

	final private static String BUILD = "build";

	private Hashtable plainPluginHash = new Hashtable(); // <- [ engineType_pluginClass, byte[] ], for performance

	/**
	 * Filled in the same step as plainPluginHash in getScriptBytes, so both maps gain a key
	 * together.
	 */
	private Hashtable gzipPluginHash = new Hashtable(); // <- [ engineType_pluginClass, gzipped byte[] ], for performance

	public void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException {
		String plugin = request.getParameter(PATH);
		String build = request.getParameter(BUILD);
		String pluginClass = "";
		// A missing or empty q ends the request with only a log line; nothing is written to the
		// response.
		if (plugin == null || plugin.equals("")) {
			LogUtil.info("[JavascriptResourceController.doHandle] Illegal argument. [" + request.getQueryString() + "]");
			return;
		}
		// if client accept gzip, do gzip compression
		boolean compressed = ServletUtil.isCompressed(request);
        int engineType = ServletUtil.getEngineType(request);
		byte[] errorBytes = null;
		byte[] bytes = null;
		String buildStr = ServletUtil.getBuild(build);
		if(buildStr.equals("default")) {
			build = null;
		}
		try {
			
			ServletUtil.checkLicense();

			try {
				pluginClass = ServletUtil.getPluginClass(plugin, build);

				// Picks the gzipped or plain cached copy to match what the client accepts; a miss
				// returns null.
				bytes = getCacheBytes(pluginClass, compressed, engineType);

				// not cached, add latest javascript file
				if (bytes == null) {
					bytes = getScriptBytes(pluginClass, compressed, engineType);
					LogUtil.severe("LoadingModule [" + plugin + "][" + pluginClass + "][" + bytes.length + "][" + engineType + "]");
				}

				// stop here if the client cache can serve the response
				if (ServletUtil.processCache(request, response, bytes)) {
					return;
				}
					
			} catch (Exception e) {
				LogUtil.exception("doHandle", e);
				// A Bootloader failure gets a full client message that includes the stack trace.
				// Other classes get a JavaScript comment naming the class, so the failure is
				// visible in the delivered script.
				if (pluginClass != null && pluginClass.indexOf(".Bootloader") >= 0) {
					// fail to load target class. 
					errorBytes = RenvaNixHTMLTemplate.getClientMessage(request, 
						RenvaNixHTMLTemplate.generateSystemInfo("엔진 로딩 중 오류가 발생하였습니다. (" + SystemUtil.getStackTrace(e) + ")" ),
						INVALID_ENGINE_MESSAGE,
						"UTF-8");
				} else {
					errorBytes = ("\n\n; // " + pluginClass + " Loading Error \n\n").getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			LogUtil.exception("[JavascriptResourceController.doHandle] ", e);
			// Reached when checkLicense throws or when building the error bytes above fails.
			if (pluginClass != null && pluginClass.indexOf(".Bootloader") >= 0) {
				// invalid license
				errorBytes = RenvaNixHTMLTemplate.getClientMessage(request, 
					SimpleSymmetricRenvaNixLicense.getLicenseInfoHTML(),
					INVALID_LICENSE_MESSAGE,
					"UTF-8");

			} else {
				// The body becomes a single byte instead of a script.
				errorBytes = new byte[ 1 ];
				errorBytes[ 0 ] = (byte) 0x3B;
			}
		} 
		ServletUtil.writeContents(request, response, bytes, errorBytes, plugin, compressed);

	}

	private byte[] getScriptBytes(String pluginClass, boolean compressed, int engineType) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, IOException {
		byte[] bytes = null;

		UipluginInterface pluginInterface = ServletUtil.loadUipluginInterface(pluginClass);
		
		String[] javaScriptArray = pluginInterface.getJavaScript(engineType);

		StringBuffer script = new StringBuffer();
		// the bootloader predefines the default engine type as a client variable
		if (pluginClass != null && pluginClass.indexOf(".Bootloader") >= 0) {
			// For engine type 2 this emits var RenvaNixDefaultEngineType='2'; ahead of the
			// plugin's own fragments.
			script.append("var RenvaNixDefaultEngineType='" + engineType + "';");
		}

		for (int i = 0; i < javaScriptArray.length; i++) {
			script.append(javaScriptArray[ i ]);
		}

		String scriptText = script.toString();

		scriptText = ServletUtil.addCoverageInfo(scriptText);

		// cache both the plain and the gzipped form
		bytes = scriptText.getBytes("UTF-8");
		// Compression happens once here; later requests reuse gzipPluginHash instead of gzipping
		// again.
		byte[] compressedJsSource = ServletUtil.gzipBytes(bytes);
		plainPluginHash.put(engineType +"_"+ pluginClass, bytes);
		gzipPluginHash.put(engineType +"_"+ pluginClass, compressedJsSource);
		
		// Both forms are already cached, so the flag only selects which one this request returns.
		if (compressed) {
			bytes = compressedJsSource;
		}
			
		return bytes;

	}

	/**
	 * For example, a compressed request with engine type 1 and class x.Y reads gzipPluginHash at
	 * key "1_x.Y"; a null class is a miss.
	 */
	private byte[] getCacheBytes(String pluginClass, boolean isCompressed, int engineType) {
		if (pluginClass == null) {
			return null;
		}
		if (isCompressed) {
			return (byte[]) gzipPluginHash.get(engineType +"_"+ pluginClass);
		} else {
			return (byte[]) plainPluginHash.get(engineType +"_"+ pluginClass);
		}
	}

}
