/*
 * Serves the JavaScript of every plugin for a build as one response, preceded by the bootloader
 * script when the q parameter is "/bootloader". The plugin list comes from a RenvaNixObject class
 * chosen by the build parameter. Each plugin's script is generated once per engine type and class
 * and kept in plainPluginHash. The joined script is cached as plain and gzip bytes per build and
 * engine type. Without the bootloader, the joined script can also be fetched in pieces through the
 * idx parameter. License or loading failures put error script bytes in errorBytes.
 */
package renvanix.http.controller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.util.ServletUtil;
import renvanix.logging.util.LogUtil;
import renvanix.system.license.manager.SimpleSymmetricRenvaNixLicense;
import renvanix.util.SystemUtil;
import renvanix.util.UipluginInterface;
import renvanix.util.RenvaNixHTMLTemplate;

/**
 * 전체 플러그인 스크립트를 한번에 내려주는 컨트롤러.
 * q 파라미터가 /bootloader 이면 bootloader를 포함한다.
 */
public class JavascriptAllPluginResourceController implements IPostController {
    /**
     * Fallback scripts embedded in error responses: the first after a failed license check in the
     * bootloader path, the second after an engine loading error.
     */
    private static final String INVALID_LICENSE_MESSAGE = "alert(\"Invalid license. register on www.product-vendor.example\");";
    private static final String INVALID_ENGINE_MESSAGE = "alert(\"An error occurred while initializing renvanix.\");";
    /**
     * Comma-separated plugin list per build name, shared by all instances, so getAllPluginList is
     * called reflectively only until it succeeds for a build.
     */
    private static Hashtable   ALL_PLUGIN_LIST_HASH  = new Hashtable();
    private static final String BUILD = "build";
    /**
     * Per-build caches indexed [compressedIdx][engineType-1]: index 0 holds the UTF-8 script and
     * index 1 its gzip form; the chunked cache adds one more level for the pieces.
     */
    private Hashtable pluginCacheHash = new Hashtable();
    private Hashtable pluginChunkedCacheHash = new Hashtable();
    private Hashtable bootloaderCacheHash = new Hashtable();
    /**
     * Piece size for idx requests: 61440 bytes.
     */
    private int chunkSize = 60 * 1024;
    
    /**
     * RenvaNix Runtime 엔진 및 UI Plugin 스크립트를 생성하는 메소드
     */
    public void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException {
        String path = null;
        boolean compressed = ServletUtil.isCompressed(request);
        // Used as a 1-based index into arrays sized by getMaxEngineType(), so only 1 through that
        // maximum fit.
        int engineType = ServletUtil.getEngineType(request);
        
        String includeBootLoader = request.getParameter("q");
        String build = request.getParameter(BUILD);
        byte[] errorBytes = null ;
        
        StringBuffer sb = new StringBuffer();
        
        // Selects the gzip copy (1) or the plain copy (0) in every cached array.
        int compressedIdx = compressed ? 1 : 0;
        
        String buildStr = ServletUtil.getBuild(build);

        path = (String)ALL_PLUGIN_LIST_HASH.get(buildStr);

        if(path == null){
            try {
                // Build "default" maps to renvanix.RenvaNixObject, and any other build b maps to
                // renvanix.b.RenvaNixObject.
                String clazz = "renvanix." + buildStr +".RenvaNixObject";
                if ( buildStr.equals("default") ){
                	clazz = "renvanix.RenvaNixObject";
                }
                            
                Class c = null;
                // The thread's context class loader is tried first; Class.forName is used when
                // there is none or it cannot find the class.
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if(cl == null){
                    c = Class.forName(clazz);    
                }
                else{
                    try{
                        c = cl.loadClass(clazz);
                    }
                    catch(ClassNotFoundException e){
                        c = Class.forName(clazz);
                    }
                }
                // getAllPluginList is invoked as a static method with no arguments; when it or the
                // class lookup fails, the trace is printed and nothing is stored, so the next
                // request tries again.
                path = (String)c.getMethod("getAllPluginList", new Class[0]).invoke(null, new Class[0]); 
                ALL_PLUGIN_LIST_HASH.put(buildStr, path);
            } catch (Exception e) {
                e.printStackTrace();
            }    
        }
        
        if ( buildStr.equals("default") ){
        	// For the default build, plugin classes are looked up with a null build.
        	build = null;
        }
            
        // A list "a,b" yields the plugins a and b, loaded in that order.
        String[] engines = path.split(",");
        
        //플러그인 캐싱
        byte[][][] pluginCacheBytes = (byte[][][])pluginCacheHash.get(buildStr);
        byte[][][] bootloaderCacheBytes = (byte[][][])bootloaderCacheHash.get(buildStr);
        byte[][][][] pluginChunkedCacheBytes = (byte[][][][])pluginChunkedCacheHash.get(buildStr);
        
        // All three arrays for a build are created together on its first request, so a non-null
        // plugin cache implies the other two exist.
        if(pluginCacheBytes == null){
            pluginCacheBytes = new byte[2][RenvaNixConfig.getInstance().getMaxEngineType()][];
            pluginChunkedCacheBytes = new byte[2][RenvaNixConfig.getInstance().getMaxEngineType()][][];
            bootloaderCacheBytes = new byte[2][RenvaNixConfig.getInstance().getMaxEngineType()][];
            pluginCacheHash.put(buildStr, pluginCacheBytes);
            bootloaderCacheHash.put(buildStr, bootloaderCacheBytes);
            pluginChunkedCacheHash.put(buildStr, pluginChunkedCacheBytes);
        }
        
        // The bootloader response is built once per build and engine type; plain and gzip copies
        // are filled together, so a later request with the other compression setting reuses it.
        if ( includeBootLoader != null && includeBootLoader.equals("/bootloader") ){
            try {
                // A failed license check skips building and leaves errorBytes holding the
                // license-info message.
                ServletUtil.checkLicense();
                
                try{
                    if(bootloaderCacheBytes[compressedIdx][engineType-1] == null){
                        try {
                            String pluginClass = ServletUtil.getPluginClass("/bootloader", build);
                            
                            // plainPluginHash is consulted before generating, so a script already
                            // made under the same class and engine type, by either branch, is
                            // reused.
                            String pluginScript = getCacheBytes(pluginClass, engineType);
                            
                            if(pluginScript == null){
                                pluginScript = getScriptString(pluginClass, compressed, engineType);
                                LogUtil.severe("LoadingModule [bootlaoder][" + pluginClass +"][" + pluginScript.length() + "][" + engineType +"]");
                            }

                            // ALL인 경우를 구분하기 위한 flag
                            sb.append("var RenvaNixAllInOne = true;");
                            // The all-in-one flag and this script are added only when the
                            // bootloader script was obtained; a bootloader failure is logged and
                            // the plugins are still added.
                            sb.append(pluginScript);
                        } catch (Exception e) {
                            // 확장모듈의 javascript 엔진 로딩 오류시 콘솔에 에러로깅후 다음 엔진로딩
                            LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] bootloader loading error.", e);
                        }
                        
                        // A plugin that fails to load is logged and left out, so the joined script
                        // can be partial without any error reaching the client.
                        for(int i=0, iLen = engines.length; i < iLen; i++){
                            String plugin = engines[i];
                            try {
                                String pluginClass = ServletUtil.getPluginClass(plugin, build);
                                String pluginScript = getCacheBytes(pluginClass, engineType);
                                if(pluginScript ==  null){
                                    pluginScript = getScriptString(pluginClass, compressed, engineType);
                                    LogUtil.severe("LoadingModule [" +plugin+"][" + pluginClass +"][" + pluginScript.length() + "][" + engineType +"]");
                                }
    
                                sb.append(pluginScript);
                            } catch (Exception e) {
                                // 확장모듈의 javascript 엔진 로딩 오류시 콘솔에 에러로깅후 다음 엔진로딩
                                LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] " + plugin + " loading error.", e);
                            }
                            
                        }
                        
                        byte[] bytes = sb.toString().getBytes("UTF-8");
                        // Both copies come from the same bytes, whatever compression this request
                        // asked for.
                        bootloaderCacheBytes[0][engineType-1] = bytes;
                        bootloaderCacheBytes[1][engineType-1] = ServletUtil.gzipBytes(bytes);
                    }
                } catch (Exception e) {
                    LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] ", e);
                    // errorBytes carries the stack trace text inside a system-info message
                    // together with the engine error script.
                    errorBytes = RenvaNixHTMLTemplate.getClientMessage(request, RenvaNixHTMLTemplate.generateSystemInfo("엔진 로딩 중 오류가 발생하였습니다. ("+SystemUtil.getStackTrace(e)+")"), INVALID_ENGINE_MESSAGE, "UTF-8");
                }
                
            } catch (Exception e) {
                LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] ", e);
                errorBytes = RenvaNixHTMLTemplate.getClientMessage(request, SimpleSymmetricRenvaNixLicense.getLicenseInfoHTML(), INVALID_LICENSE_MESSAGE, "UTF-8");
            }

            // When processCache reports the request handled, nothing more is written.
            if(ServletUtil.processCache(request, response, bootloaderCacheBytes[compressedIdx][engineType-1])){
                return;
            }
    
            // The cached bytes stay null if building failed; errorBytes stays null when every step
            // succeeded; both are passed on.
            ServletUtil.writeContents(request, response, bootloaderCacheBytes[compressedIdx][engineType-1], errorBytes, path, compressed);
            
        }else{ 
            
            String strIdx = request.getParameter("idx");
            
            try{
                ServletUtil.checkLicense();
                
                try{
                    if(pluginCacheBytes[compressedIdx][engineType-1] == null){
                        for(int i=0, iLen = engines.length; i < iLen; i++){
                            String plugin = engines[i];
                            try {
                                String pluginClass = ServletUtil.getPluginClass(plugin, build);
                                String pluginScript = getCacheBytes(pluginClass, engineType);
                                
                                if(pluginScript == null){
                                    pluginScript = getScriptString(pluginClass, compressed, engineType);
                                    LogUtil.severe("LoadingModule [" +plugin+"][" + pluginClass +"][" + pluginScript.length() + "][" + engineType +"]");
                                }
                                
                                sb.append(pluginScript);
                            } catch (Exception e) {
                                // 확장모듈의 javascript 엔진 로딩 오류시 콘솔에 에러로깅후 다음 엔진로딩
                                LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] " + plugin + " loading error.", e);
                            }
                            
                        }
                        
                        // The title and timing script goes in only when the request that first
                        // fills this cache has no idx; later requests reuse whatever that first
                        // request cached.
                        if(strIdx == null || strIdx.trim().length() ==0){
                            sb.append("if( document.title == \"RenvaNix\" || document.title == \"NEW RENDERING\" ) {");
                            sb.append("document.title = \"RenvaNix ver:\" + RenvaNix.version;}");
                            sb.append("RenvaNix.BootLoader.performanceCheck.mid1 = new Date();");
                            sb.append("RenvaNix.BootLoader.printLog(\"[STEP2] Runtime Engine Load complete. Time:\" + (RenvaNix.BootLoader.performanceCheck.mid1.getTime() - RenvaNix.BootLoader.performanceCheck.start.getTime()) + \"ms\" );");
                        }
                               
                        byte[] bytes = sb.toString().getBytes("UTF-8");
                        pluginCacheBytes[0][engineType-1] = bytes;
                        pluginCacheBytes[1][engineType-1] = ServletUtil.gzipBytes(bytes);
                        
                        try{
                            // One slot beyond the piece count holds an empty end marker: 150000
                            // bytes give ceil(2.44)=3 pieces of 61440, 61440 and 27120 bytes plus
                            // empty slot 3, and 0 bytes give just the marker.
                            pluginChunkedCacheBytes[0][engineType-1] = new byte[(int)Math.ceil((double)bytes.length/chunkSize) + 1][];
                            pluginChunkedCacheBytes[1][engineType-1] = new byte[(int)Math.ceil((double)bytes.length/chunkSize) + 1][];
                            
                            for(int i=0, idx=0; i < bytes.length; i+=chunkSize, idx++){
                                // The last piece takes the remainder; an exact multiple such as
                                // 122880 bytes gives two full pieces of 61440.
                                int byteSize = i + chunkSize < bytes.length ? chunkSize: bytes.length - i;
                                pluginChunkedCacheBytes[0][engineType-1][idx] = new byte[byteSize];
                                System.arraycopy(bytes, i, pluginChunkedCacheBytes[0][engineType-1][idx], 0, byteSize);
                                pluginChunkedCacheBytes[1][engineType-1][idx] = ServletUtil.gzipBytes(pluginChunkedCacheBytes[0][engineType-1][idx]);
                            }
                            // The final slot holds an empty body in both forms, so every idx
                            // request has something to send.
                            pluginChunkedCacheBytes[0][engineType-1][pluginChunkedCacheBytes[0][engineType-1].length - 1] = new byte[0];
                            pluginChunkedCacheBytes[1][engineType-1][pluginChunkedCacheBytes[1][engineType-1].length - 1] = ServletUtil.gzipBytes(new byte[0]);
                        }catch (Exception e) {
                            LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] ", e);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] ", e);
                    errorBytes = RenvaNixHTMLTemplate.getClientMessage(request, RenvaNixHTMLTemplate.generateSystemInfo("엔진 로딩 중 오류가 발생하였습니다. ("+SystemUtil.getStackTrace(e)+")"), INVALID_ENGINE_MESSAGE, "UTF-8");
                } 
            }catch (Exception e) {
                LogUtil.exception("[JavascriptAllPluginResourceController.doHandle] ", e);
                // In this branch a failed license check yields a lone semicolon instead of a
                // message.
                errorBytes = new byte[1]; errorBytes[0] = ';';
            }
            
            // chunk된 idx 정보를 입력한 경우
            if(strIdx != null && strIdx.trim().length() != 0){
                try{
                    // A non-numeric idx, or a chunk cache that was never filled, raises an
                    // exception that falls back to sending the whole unchunked script.
                    int idx = Integer.parseInt(strIdx);
                    // The end marker is itself a valid idx, so with four slots idx 3 and idx 9
                    // both receive the empty piece.
                    if(idx < 0 || idx >= pluginChunkedCacheBytes[compressedIdx][engineType-1].length){
                        // 존재하지 않는 idx를 입력하면 엔드 이벤트만 반환한다.
                        ServletUtil.writeContents(request  ,response, pluginChunkedCacheBytes[compressedIdx][engineType-1][pluginChunkedCacheBytes[compressedIdx][engineType-1].length - 1], errorBytes, path, compressed);
                    }
                    else {
                        ServletUtil.writeContents(request  ,response, pluginChunkedCacheBytes[compressedIdx][engineType-1][idx], errorBytes, path, compressed);
                    }
                } catch(Exception e){
                    // chunk 사용안함.
                    ServletUtil.writeContents(request, response, pluginCacheBytes[compressedIdx][engineType-1], errorBytes, path, compressed);
                }
            }
            else {
                // Only whole-script requests go through processCache; piece requests are always
                // written out.
                if(ServletUtil.processCache(request, response, pluginCacheBytes[compressedIdx][engineType-1])){
                    return;
                }
                ServletUtil.writeContents(request, response, pluginCacheBytes[compressedIdx][engineType-1], errorBytes, path, compressed);
            }
        }
    }
    
    private Hashtable plainPluginHash = new Hashtable();
    
    /**
     * Joins the strings the plugin returns for the engine type, passes them through
     * ServletUtil.addCoverageInfo, and stores the result in plainPluginHash under a key such as
     * "2_a.B" for engine type 2 and class a.B.
     */
    private String getScriptString(String pluginClass, boolean compressed, int engineType) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedEncodingException, IOException{
        String result = null;
        UipluginInterface pluginInterface = ServletUtil.loadUipluginInterface(pluginClass);
        String[] javaScriptArray = pluginInterface.getJavaScript(engineType);
        StringBuffer script = new StringBuffer();
        for(int i=0; i < javaScriptArray.length; i++)
            script.append(javaScriptArray[i]);
        result = script.toString();
        
        // script 처리시 코드 커버리지 생성 기능을 추가한다.
        result = ServletUtil.addCoverageInfo(result);
        plainPluginHash.put(engineType+"_"+pluginClass, result);
        return result;
    }
    
    private String getCacheBytes(String pluginClass, int engineType){
        // A null class name returns null, so the caller generates the script.
        if(pluginClass == null ) return null;
        return (String)plainPluginHash.get(engineType+"_"+pluginClass);
    }
}
