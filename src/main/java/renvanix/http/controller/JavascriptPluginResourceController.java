/*
 * Builds one JavaScript response from the plugins named in the comma-separated q parameter, using
 * each name as given rather than prefixing engine/ as the engine controller does. Each name is
 * resolved to a class, and its script text is taken from plainPluginHash or generated and cached.
 * The texts are joined in request order, UTF-8 encoded, gzipped if the client accepts it, and
 * passed with any error bytes to ServletUtil.writeContents. A failed license check yields a
 * one-byte body; other failures after the loop yield an alert script.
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
import renvanix.util.UipluginInterface;

public class JavascriptPluginResourceController implements IPostController {
	final private static String INVALID_ENGINE_MESSAGE = "alert(\"An error occurred while initializing renvanix plugin.\");";
	final private static String PATH = "q";	
	final private static String BUILD = "build";	
	/**
	 * Maps "engineType_pluginClass" to uncompressed script text; it is shared by all requests this
	 * instance handles, and no code here removes entries.
	 */
	private Hashtable plainPluginHash = new Hashtable();
	public void doHandle(HttpServletRequest request,
						 HttpServletResponse response)
	  throws PostControllerException {
		byte[] pluginCacheBytes = null;
		String path = request.getParameter(PATH);
		String build = request.getParameter(BUILD);		
		String[] engines = path.split(",");
	    boolean compressed = ServletUtil.isCompressed(request);
	    int engineType = ServletUtil.getEngineType(request);		
		// if an error occurs while loading the plugins,
		// this message will be passed to client(browser) instead
		byte[] errorBytes = null;
		StringBuffer sb = new StringBuffer();
		String buildStr = ServletUtil.getBuild(build);
		// A build resolving to "default" is replaced by null before class lookup.
		if(buildStr.equals("default")) {
			build = null;
		}
		try {
			ServletUtil.checkLicense();
			int i = 0;
			try {
				for (; i < engines.length; i++) {
					String plugin = engines[i];
					// A plugin that fails to resolve or load is logged and left out of the bundle;
					// the names after it are still processed.
					try {
						String pluginClass = ServletUtil.getPluginClass(plugin,build);
						String pluginScript = this.getCacheBytes(pluginClass,
																 engineType);
						if (pluginScript == null) {
							// not cached yet, load the script and cache it
							pluginScript = this.getScriptBytes(pluginClass,
								compressed,
								engineType);
						
							LogUtil.severe("LoadingModule [" + plugin + "]["
								+ pluginClass + "]["
								+ pluginScript.length() + "]");
						}
						// Appending in loop order keeps the bundle in the same order as the names
						// in q.
						sb.append(pluginScript);
					}
					catch (Exception e) {
						LogUtil.exception(
							"[JavascriptPluginResourceController.doHandle] "
							+ plugin + " loading error.", e);
					}
				}
				
				byte[] bytes = sb.toString().getBytes("UTF-8");
				// if client accept gzip, do gzip compression
			    if (compressed) {
			      try {
			    	// Compression is redone on each request because only plain text is cached.
			    	pluginCacheBytes = ServletUtil.gzipBytes(bytes);
			      }
			      catch (IOException e) {
			        e.printStackTrace();
			      }
			    }
			    else {
			    	pluginCacheBytes = bytes;
			    }
			}
			catch (Exception e) {
				LogUtil.exception("[JavascriptPluginResourceController.doHandle] ", e);
				// fail to start plugin.
				errorBytes = INVALID_ENGINE_MESSAGE.getBytes("UTF-8");
			}
		}
		catch (Exception e) {
			LogUtil.exception("[JavascriptPluginResourceController.doHandle] ", e);
			// Reached when checkLicense throws; the body becomes a single byte.
			errorBytes = new byte[ 1 ];
			errorBytes[ 0 ] = (byte) 0x3B;
		} //end of outer exception handling
		ServletUtil.writeContents(request, response, pluginCacheBytes,
								  errorBytes, path, compressed);
	}

	/**
	 * Concatenates the plugin's fragments for this engine type, applies addCoverageInfo, and
	 * caches the text under engineType_pluginClass before returning it.
	 */
	private String getScriptBytes(String pluginClass, boolean compressed,
	  int engineType) throws ClassNotFoundException, InstantiationException,
		IllegalAccessException, UnsupportedEncodingException, IOException {
	    String result = null;
	    UipluginInterface pluginInterface =
			ServletUtil.loadUipluginInterface(pluginClass);
	    String[] javaScriptArray = pluginInterface.getJavaScript(engineType);
	    StringBuffer script = new StringBuffer();
	    for (int i = 0; i < javaScriptArray.length; i++) {
	      script.append(javaScriptArray[ i ]);
	    }
	    result = script.toString();
	    result = ServletUtil.addCoverageInfo(result);
		plainPluginHash.put(engineType + "_" + pluginClass, result);
		return result;
	}

	/**
	 * Null class names miss; for example, engine type 3 with class x.Y reads the key "3_x.Y".
	 */
	private String getCacheBytes(String pluginClass, int engineType) {
	    if (pluginClass == null) {
	      return null;
	    }
	    return (String) plainPluginHash.get(engineType + "_" + pluginClass);
   
	}
}
