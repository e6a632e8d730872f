/*
 * Serves a spreadsheet download built from grid XML posted in the request body. doHandle reads and
 * URL-decodes the body, takes the text after the xmlValue name, and sets the allowed file
 * extensions from configuration. doDocument then builds a GridGenerator that writes the
 * spreadsheet into an in-memory buffer, after which headers are written and the buffer is sent
 * either unchanged or through the configured download encrypter. gridGenerator is the state these
 * steps share: doDocument creates it, getFileName and writeTo read it, and doHandle disposes it at
 * the end.
 */
package renvanix.http.controller.grid.excel.write;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

import renvanix.RenvaNixConfig;
import renvanix.download.handl.DownloadFileManager;
import renvanix.exception.PostControllerException;
import renvanix.http.controller.AbstractHttpDocument;
import renvanix.http.controller.IDisposable;
import renvanix.http.controller.IPostController;
import renvanix.http.controller.grid.write.IGridDocumentListener;
import renvanix.logging.util.LogUtil;
import renvanix.util.StreamUtil;

/**
 * grid document를 excel document로 변경한다.
 */
public class GridToExcel2 extends AbstractHttpDocument implements IPostController, IGridDocumentListener, IDisposable
{
  private static final String XML_VALUE = "xmlValue";

	private GridGenerator gridGenerator = null;
  
  private static final String XLS      = "xls";
  private static final String XLSX     = "xlsx";
  private static String[] fileExtensions ;
  
  
  
  public GridToExcel2()
  {
  }

  public void doHandle(HttpServletRequest request, HttpServletResponse response)
      throws PostControllerException
  {
    // 9 is the length of "xmlValue" plus one for the '=' after it, so a body "xmlValue=<grid/>"
    // yields "<grid/>".
    int xmlValuePosition = XML_VALUE.length()+1;
    String requestString = "";
    String ret = "";
    try {
      ret = StreamUtil.getString(request.getInputStream(), "UTF-8");
      // The whole body is decoded before the name is searched for, so the XML arrives already
      // URL-decoded.
      requestString = URLDecoder.decode(ret, "UTF-8");
    } 
    catch (IOException e) {
      LogUtil.exception(getClass().getName(), e);	
    }
    int beginIndex = requestString.indexOf(XML_VALUE);
    String xmlValue = beginIndex < 0 ? null : requestString.substring(beginIndex + xmlValuePosition);
	  
    if(xmlValue == null)
    {
      LogUtil.severe("[GridToExcel2.doHandle] request.getParameter(\"xmlValue\") is null");
      return;
    }
    
    // A comma-separated config value such as " XLS, xlsx" becomes {"xls","xlsx"}, and an empty
    // value falls back to xls and xlsx. The static field is shared by all instances and is what
    // getFileExtensions returns.
    String allowExtension = RenvaNixConfig.getInstance().getAllowedExceldownExtension();
    if(!allowExtension.equals(""))
    {
      
      String[] allow = allowExtension.split(",");
      fileExtensions = new String[allow.length];
      for(int i=0; i<allow.length; i++)
      {
        fileExtensions[i] = allow[i].toLowerCase().trim();
      }
    }
    else
    {
      fileExtensions = new String[2];
      fileExtensions[0] = XLS;
      fileExtensions[1] = XLSX;
    }
      
    HashMap params = new HashMap();
    params.put(XML_VALUE, xmlValue);
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BufferedInputStream bis = null;
    try
    {
      doDocument(baos, params);
      
      writeHttpHeader(request, response, baos);
      
      // Without an encrypter the buffered bytes go out unchanged. Otherwise the grid's user data
      // document, if there is one, is put on the request as "userDataXml" for the encrypter, which
      // then receives the bytes as a stream.
      if (DownloadFileManager.getInstance().getDownloadEncrypter() == null) {
        baos.writeTo(response.getOutputStream());
      }
      else 
      {
        Document userDataXml = this.gridGenerator.getGridXmlInfo().getUserData();
        if (userDataXml != null) {
          request.setAttribute("userDataXml", userDataXml);
        }
        bis = new BufferedInputStream(new ByteArrayInputStream(baos.toByteArray()));
        DownloadFileManager.getInstance().getDownloadEncrypter().encrypt(bis, request, response);
      }     
    }
    catch (Exception e)
    {
      LogUtil.exception("[GridToExcel2.doHandle] ", e);
      // reset clears any status, headers and buffered output already set before the failure is
      // rethrown.
      response.reset();
      throw new PostControllerException(getClass().getName(), "Document convert fail..");
    }
    finally
    {   
      if(baos != null)
      {
        try { baos.close(); }catch(IOException e){};
      }
      if (bis != null) {
        try { bis.close(); }catch(IOException e){};
      }
      
      // Wrapped so that a gridGenerator never created, because doDocument failed first, does not
      // raise here.
      try{gridGenerator.dispose();}catch(Exception e){}
    }    
  }  

  /**
   * Creates a new GridGenerator on each call and replaces the field; getFileName and writeTo use
   * that field, so they need this call first.
   */
  public void doDocument(OutputStream os, Map params) throws Exception
  {         
    String xmlValue = (String)params.get(XML_VALUE);
    
    if(xmlValue != null && xmlValue.length() != 0){
      gridGenerator = new GridGenerator(xmlValue);
      writeTo(os);
    }else{
      throw new PostControllerException(getClass().getName(), "input xml is null"); 
    }      
  } 
  
  public String[] getParameterNames()
  {
    return new String[] { XML_VALUE };
  }
  
  public void dispose()
  {
  }
  
  public String[] getFileExtensions()
  {
    return fileExtensions;
  }

  public String getFileName()
  {
    return gridGenerator.getGridXmlInfo().getFileName();
  } 

  public void initAttributes(Map attributes)
  {
  }
  
  public void initBody(renvanix.http.controller.grid.write.GridPartInfo partInfo) throws Exception
  {
  }
  
  public void initFooter(renvanix.http.controller.grid.write.GridPartInfo partInfo) throws Exception
  {
  }
  
  public void initHead(renvanix.http.controller.grid.write.GridPartInfo partInfo) throws Exception
  {
  } 
  
  public void writeTo(OutputStream os) throws Exception
  {
    gridGenerator.writeTo(os);
  }
}
