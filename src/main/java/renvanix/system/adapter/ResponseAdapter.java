/*
 * Writes the result of an IResponseConverter to the client. The constructor reads two flags once:
 * IMMEDIATE_TO_STREAM, which is on unless configured exactly false, and IS_COMPRESS, which is off
 * unless configured exactly true. convert only asks the converter for text. Every convertAndSend
 * overload ends in the six-argument form, which picks the target stream and may wrap it in gzip.
 * It then either has the converter write into the stream directly or copies the converter's text
 * in, and finally flushes and closes the stream.
 */
package renvanix.system.adapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.logging.util.LogUtil;

public class ResponseAdapter {
    private RenvaNixConfig wqConfig;

    private boolean IMMEDIATE_TO_STREAM = true;

    private boolean IS_COMPRESS = false;

    public ResponseAdapter(){
        wqConfig = RenvaNixConfig.getInstance();

        String imm2stream = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/response/immediateToStream/@value" , "true");
        if(imm2stream != null && imm2stream.trim().equals("false")){
            IMMEDIATE_TO_STREAM = false;
        }


        String isCompressStr = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/response/compress/@value" , "false");
        if(isCompressStr != null && isCompressStr.trim().equals("true")){
            IS_COMPRESS = true;
        }
    }

    public String convert(HttpServletRequest request, HttpServletResponse response,Object outputObj) throws Exception{
       return convert(request,response,null,outputObj);
    }

    public String convert(HttpServletRequest request, HttpServletResponse response, IResponseConverter converter, Object outputObj) throws Exception{
        if(converter == null){
            converter = ResponseConverterFactory.getInstance();
        }
        // Because no stream is passed here, the converter's String result is what the caller gets
        // back.
        return converter.convert(request,response,null,outputObj);
    }

    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,Object outputObj) throws Exception{
    	convertAndSend(request,response,null,null,outputObj);
    }
    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,IResponseConverter converter,Object outputObj) throws Exception{
    	convertAndSend(request,response,converter,null,outputObj);
    }
    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,OutputStream os,Object outputObj) throws Exception{
    	convertAndSend(request,response,null,os,outputObj);
    }

    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,Object outputObj,boolean isGzip) throws Exception{
    	convertAndSend(request,response,null,null,outputObj,isGzip);
    }
    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,IResponseConverter converter,Object outputObj,boolean isGzip) throws Exception{
    	convertAndSend(request,response,converter,null,outputObj,isGzip);
    }
    public void convertAndSend(HttpServletRequest request, HttpServletResponse response,OutputStream os,Object outputObj,boolean isGzip) throws Exception{
    	convertAndSend(request,response,null,os,outputObj,isGzip);
    }

    public void convertAndSend(HttpServletRequest request, HttpServletResponse response, IResponseConverter converter, OutputStream os, Object outputObj) throws Exception{
    	convertAndSend(request,response,converter,os,outputObj,false);
    }

    public void convertAndSend(HttpServletRequest request, HttpServletResponse response, IResponseConverter converter, OutputStream os, Object outputObj, boolean isGzip) throws Exception{
        BufferedOutputStream bos = null;
        ByteArrayInputStream bais = null;
        // Read on each call and used only when the text is converted to bytes in the non-immediate
        // path.
        String charset = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/response/charset/@value", "UTF-8");

        try{
            if(converter == null){
                converter = ResponseConverterFactory.getInstance();
            }

            // Defaults to the servlet response stream. A stream passed in is wrapped and closed
            // the same way.
            if(os == null){
                os = response.getOutputStream();
            }

            // Gzip is used when either the isGzip argument or IS_COMPRESS asks for it and the
            // Accept-Encoding header contains gzip anywhere, for example "deflate, gzip".
            // Otherwise output is only buffered.
            String ae = request.getHeader("Accept-Encoding");
            if(isGzip){
            	if(ae != null && ae.indexOf("gzip") != -1){
            		// The header is set before any byte is written, since headers cannot change
            		// once the response is committed.
            		response.setHeader("Content-Encoding", "gzip");
            		GZIPOutputStream zipOut = new GZIPOutputStream(os);
            		bos = new BufferedOutputStream(zipOut);
            	}else{
            		// target not supports gzip
            		bos = new BufferedOutputStream(os);
            	}
            }else if(IS_COMPRESS){
                // compress
                if(ae != null && ae.indexOf("gzip") != -1){

                    response.setHeader("Content-Encoding", "gzip");
                    GZIPOutputStream zipOut = new GZIPOutputStream(os);
                    bos = new BufferedOutputStream(zipOut);
                }else{
                    bos = new BufferedOutputStream(os);
                }
            }else{
                bos = new BufferedOutputStream(os);
            }

            // In immediate mode the converter writes straight into bos. Otherwise the converter's
            // String is encoded with charset and copied in 1024-byte chunks, so a 2500-byte packet
            // goes out as 1024, 1024 and 452 bytes.
            if(IMMEDIATE_TO_STREAM){
                converter.convert(request,response,bos,outputObj);
            }else{
                String packet = converter.convert(request,response,null,outputObj);
                bais = new ByteArrayInputStream(packet.getBytes(charset));

                byte[] buf = new byte[1024];
                int read = -1;
                while((read=bais.read(buf)) != -1){
                    bos.write(buf,0,read);
                }
            }

        }catch(UnsupportedEncodingException e){
             // UnsupportedEncodingException is a subclass of IOException, so it must be caught
             // before the IOException clause. Each clause logs the exception and rethrows it.
             LogUtil.exception("[ResponseAdapter.convertAndSend] ", e );
            throw e;
        }catch(IOException e){
             LogUtil.exception("[ResponseAdapter.convertAndSend] Can not acquire stream", e );
            throw e;
        }catch(Exception e){
             LogUtil.exception("[ResponseAdapter.convertAndSend] ", e );
            throw e;
        }finally{
            // Flushing and then closing bos writes the gzip trailer when compression is on and
            // closes the underlying stream, including one the caller passed in. Errors here are
            // swallowed so they cannot replace an exception already thrown.
            try{if(bos != null){bos.flush();}}catch(IOException e){}
            try{if(bos != null){bos.close();}}catch(IOException e){}
            try{if(bais != null){bais.close();}}catch(IOException e){}
        }
    }
}
