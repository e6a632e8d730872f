/*
 * Turns a posted XML request describing charts into an Excel document. doHandle pulls the xmlValue
 * text out of the URL-decoded request body and passes it to doDocument. doDocument parses the XML,
 * sets up a per-request temp directory, the output file name, the rasterizer jar path and one
 * ChartInfo per chart, then builds the ExcelDocument from the file name's extension. generate
 * writes each chart's SVG to the temp directory, converts them all to PNG with one external java
 * process, and records each PNG path on its ChartInfo. It then has ExcelDocument build the
 * workbook from those ChartInfos, streams it out, and always deletes the temp directory.
 */
package renvanix.http.controller.chart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.controller.AbstractHttpDocument;
import renvanix.http.controller.IDisposable;
import renvanix.http.controller.IPostController;
import renvanix.logging.util.LogUtil;
import renvanix.system.Execute;
import renvanix.util.DateUtil;
import renvanix.util.FileUtil;
import renvanix.util.StreamUtil;
import renvanix.util.XMLUtil;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * chart api 2개를 이용하여, 동적으로 차트가 생성되었을때,<br/>
 * 차트 style과 data xml을 생성하여 excel document 를 출력한다. 
 */
public class ChartToExcel extends AbstractHttpDocument implements IPostController, IDisposable {

	private static final String XML_VALUE = "xmlValue";
	
	private ExcelDocument excelDocument;
	private static final String XLS = "xls";
	private static final String XLSX = "xlsx";
	private static final String[] fileExtensions = {XLS, XLSX}; 
	
	private String fileName; // 요청 xml의 fileName 속성 또는 기본 파일명
	private ArrayList<ChartInfo> chartInfos = new ArrayList<ChartInfo>();	//차트정보
	private String rasterizer;
	private String baseFilePath;
	private Format formatter = FastDateFormat.getInstance("yyyyMMddHHmmssSSS", Locale.KOREA);
	private String imageExtension = "png";
	
	@Override
	public void doDocument(OutputStream os, Map params) throws Exception {
		String xmlValue = (String)params.get(XML_VALUE);
		LogUtil.severe("[ChartToExcel]xmlValue:" + xmlValue);
		if(xmlValue == null || xmlValue.length() == 0) {
			throw new PostControllerException(getClass().getName(), "input xml is null");
		}
		
		initialize(XMLUtil.getDocument(xmlValue));
		// The extension is taken after the last dot, e.g. "report.xls" gives "xls"; a name with no
		// dot gives the whole name, because lastIndexOf returns -1 and -1 + 1 = 0.
		excelDocument = new ExcelDocument( fileName.substring(fileName.lastIndexOf(".") + 1));
		generate(os);
	}
	
	private void initialize(Document requestDoc) throws Exception {
		// The millisecond-resolution timestamp names the temp directory, so requests started in
		// different milliseconds write to different directories.
		String uniqDir = formatter.format(new Date());		
        baseFilePath = "temp" + File.separator + "chart_temp" + File.separator + uniqDir;
        
		// The check uses the trimmed value, but the untrimmed attribute is what gets stored.
		if(XMLUtil.getAttribute(requestDoc, "fileName").trim().length() > 0) {
			fileName = XMLUtil.getAttribute(requestDoc, "fileName");
		} else {
			// With no fileName attribute, the name is CHART_ plus today's yyyyMMdd date plus
			// ".xlsx", so the workbook defaults to xlsx.
			fileName = new StringBuilder("CHART_").append(DateUtil.getCurrentDate("yyyyMMdd")).append(".").append(XLSX).toString();
		}
		
		rasterizer = RenvaNixConfig.getInstance().getRasterizer();
		// An empty configured rasterizer falls back to ext/batik/batik-rasterizer.jar under the
		// RENVANIX_HOME system property.
		if(rasterizer.length() == 0){
			rasterizer = new StringBuilder(FileUtil.toPlatform(System.getProperty("RENVANIX_HOME"))).append(File.separator)
				.append("ext").append(File.separator).append("batik").append(File.separator).append("batik-rasterizer.jar").toString();			
		}
		
		// Each table returned by toVector becomes one ChartInfo, in the same order.
		Vector<Hashtable> chartListVt = XMLUtil.toVector(requestDoc); 
		for(Hashtable chartHash : chartListVt) {
			chartInfos.add(new ChartInfo(chartHash));
		}
		
		//확인용 소스
		LogUtil.fine("================ ChartToExcel Initilize ================");
		LogUtil.fine("rasterizer   :" + rasterizer);
		LogUtil.fine("baseFilePath :" + baseFilePath);
		LogUtil.fine("========================================================");
	}

	public void generate(OutputStream os) throws Exception {
		try {
			RenvaNixConfig.getInstance();
			String renvanixHome = FileUtil.toPlatform(RenvaNixConfig.RENVANIX_HOME);
			String svgXMLHeader = "<?xml version=\"1.0\"?><!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">";
			
			ArrayList<String> fileList = new ArrayList<String>();
			
			for(ChartInfo ci : chartInfos){
				String svgXML = ci.getSvgXMLString();
				// An empty SVG string is skipped silently, while a string with no "<svg" is logged
				// and skipped. In both cases no file is written and svgFileName stays null.
				if(svgXML.length() > 0) {
					if(svgXML.indexOf("<svg") > -1 ){
						// The SVG header is prepended only when the markup does not already start
						// with an XML declaration.
						if(!svgXML.startsWith("<?")){
							svgXML = svgXMLHeader + svgXML;
						}
						//svg file 생성
						String svgFileName = new File(ci.getChartId()).getName() + ".xml";
						if(FileUtil.makeFile(renvanixHome, baseFilePath, svgFileName, svgXML.getBytes())){
							String svgFilePath = renvanixHome + File.separator + baseFilePath + File.separator + svgFileName;
							ci.setSvgFileName(svgFilePath);
							fileList.add(svgFilePath);
						}else{
							LogUtil.severe("[CharToExcel.makeExcel]can't create File");
						}
					}else{
						LogUtil.severe("[ChartToExcel.generate]invalid svgXML :" + svgXML);
					}
				}
			}
			
			//svgToPng
			svgToPng(rasterizer, fileList);
			
			//makeExcel
			excelDocument.makeExcel(chartInfos);
			
			writeTo(os);
			
		} catch (Exception e) {
			LogUtil.exception("[ChartToExcel.generate] Exception occurs!", e);
			throw e;
		} finally {
			try{
				StringBuilder builder = new StringBuilder();
				RenvaNixConfig.getInstance();
				String deletePath = builder.append(FileUtil.toPlatform(RenvaNixConfig.RENVANIX_HOME))
				.append(File.separator).append(baseFilePath).toString();
				
				File f = new File(deletePath);
				if(f.exists()){
					boolean ret = FileUtil.delete(f);
					if(ret) {
						LogUtil.fine("[ChartToExcel.generate] Delete success:" + deletePath);
					} else {
						LogUtil.severe("[ChartToExcel.generate] Delete fail:" + deletePath);
					}
				}
			} catch(Exception ex) {
				LogUtil.exception("[ChartToExcel.generate] delete fail!", ex);
			}
		}
	}
	
	public ArrayList<String> svgToPng(String batikPath, ArrayList<String> fileList) {
		ArrayList<String> list = new ArrayList<String>();
		
		try {
			// With no SVG files written, no external process is started.
			if(fileList.size() == 0){
				return list;
			}

			ArrayList<String> cmd = new ArrayList<String>();
			cmd.add("java");
			cmd.add("-jar");
			cmd.add(batikPath);			
			// All files go on one command line. The expected image path swaps the extension, e.g.
			// ".../c1.xml" gives ".../c1.png".
			for(String fileName : fileList) {
				cmd.add(fileName);
				list.add(fileName.substring(0, fileName.lastIndexOf(".")) + "." + imageExtension);
			}
			LogUtil.info("[ChartToExcel.svgToPng] cmd:" + cmd.toString());
			
			Execute executor = new Execute();
			String[] cmdResult = executor.execArray(cmd.toArray(new String[0]));
			LogUtil.info("[ChartToExcel.svgToPng] ret:" + cmdResult[1]);
			
			//chartInfos에 png파일을 생성한 이름을 입력
			for(ChartInfo ci : chartInfos) {
				String svgFileName = ci.getSvgFileName();
				// svg 파일이 생성되지 않은 차트는 건너뛴다
				if(svgFileName == null) {
					continue;
				}
				String imageFileName = svgFileName.substring(0, svgFileName.lastIndexOf(".")) + "." + imageExtension;
				// An image path is recorded only when a non-empty file exists, so a chart whose
				// conversion failed is left with a null imageFileName.
				if(isExistImage(imageFileName)){
					ci.setImageFileName(imageFileName);
				}
			}
			
		} catch (Exception e) {
			LogUtil.exception("Exception occurs!", e);
		}
		return list;
	}
	
	public boolean isExistImage(String filePath){
		boolean ret = false;
		try {
			File f = new File(filePath);
			if(f.exists() && f.isFile() && f.length() > 0) {
				ret = true;
			}
		} catch (Exception e) {
			LogUtil.exception("Exception occurs!", e);
		}
		return ret;
	}
	@Override
	public void doHandle(HttpServletRequest request,
			HttpServletResponse response) throws PostControllerException {
		
		// The offset skips "xmlValue" plus one more character, such as "=". For example,
		// "xmlValue=<req/>" yields "<req/>" from index 9.
		int xmlValuePosition = XML_VALUE.length() + 1;
		String requestString = "";
		String ret = "";
		try {
			ret = StreamUtil.getString(request.getInputStream(), "UTF-8");
			requestString = URLDecoder.decode(ret, "UTF-8");
		} catch (IOException e) {
			LogUtil.exception(getClass().getName(), e);
		}
		int beginIndex = requestString.indexOf(XML_VALUE);
		String xmlValue = beginIndex < 0 ? null : requestString.substring(beginIndex + xmlValuePosition);
		
		// A missing xmlValue is only logged; the response gets no body.
		if (xmlValue == null) {
			LogUtil.severe("[ChartToExcel.doHandle] request.getParameter(\"xmlValue\") is null");
		} else {
			Map params = new HashMap(); 
			params.put(XML_VALUE, xmlValue);
			
			// The whole document is built in memory first, so a failure throws before any header
			// or byte reaches the response.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try{
				doDocument(baos, params);
				writeHttpHeader(request, response, baos);
				baos.writeTo(response.getOutputStream());
			} catch (Exception e) {
				LogUtil.exception("[ChartToExcel.doHandle]", e);
				throw new PostControllerException(getClass().getName(), "Document convert fail..");
			}finally {
				if ( baos != null ) {
					try { baos.close(); } catch (IOException e) {}
				}
			}
		}			
	}
	
	@Override
	public String[] getParameterNames() {
		return null;
	}

	@Override
	public void writeHttpHeader(HttpServletRequest request, HttpServletResponse response, ByteArrayOutputStream baos) {
		super.writeHttpHeader(request, response, baos);
	}

	@Override
	public String getDefaultEncoding() {
		return super.getDefaultEncoding();
	}	
	
	public String[] getFileExtensions() {
		return fileExtensions;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void writeTo(OutputStream os) throws Exception{
		LogUtil.fine("ExcelDocument write....");
		excelDocument.write(os);
	}
	
	/**
	 * After this, generate and writeTo cannot run until doDocument creates a new ExcelDocument.
	 */
	public void dispose() {
		excelDocument = null;
	}
}
