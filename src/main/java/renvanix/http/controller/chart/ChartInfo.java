/*
 * Holds one chart's data for export: the constructor reads the chart's SVG markup, data document,
 * engine type, title, type and id from a key/value table, and the export code later fills in the
 * paths of the SVG and image files it writes for that chart.
 */
package renvanix.http.controller.chart;

import java.util.Hashtable;

import org.w3c.dom.Document;

import renvanix.util.XMLUtil;

public class ChartInfo {
		
	public static final int INSWAVE_CHART=1;
	public static final int HIGH_CHART=2;
	
	private String svgXMLString;
	private String chartType;
	private String chartId;
	private Document data;
	private int engineType;
	private String title;
	/**
	 * Not set by the constructor; the exporter sets it only after the SVG file is written, so it
	 * stays null for charts with no file.
	 */
	private String svgFileName;
	private String imageFileName;
	
	/**
	 * Expects the keys "svgXml" and "dataXML" to hold DOM Documents and "engineType" to hold a
	 * numeric string; a missing or non-numeric engineType makes parseInt throw. The SVG Document
	 * is serialized to a string here, so later changes to that Document are not reflected.
	 */
	public ChartInfo(Hashtable chartHash){
		this.svgXMLString = XMLUtil.serialize((Document)chartHash.get("svgXml"));
		this.data = (Document)chartHash.get("dataXML");
		this.engineType = Integer.parseInt((String)chartHash.get("engineType"));
		this.title = (String)chartHash.get("title");
		this.chartType = (String)chartHash.get("chartType");
		this.chartId = (String)chartHash.get("chartId");
	}
	
	public String getSvgXMLString() {
		return svgXMLString;
	}
	public void setSvgXMLString(String svgXMLString) {
		this.svgXMLString = svgXMLString;
	}
	public String getChartType() {
		return chartType;
	}
	public void setChartType(String chartType) {
		this.chartType = chartType;
	}
	public String getChartId() {
		return chartId;
	}
	public void setChartId(String chartId) {
		this.chartId = chartId;
	}
	public Document getData() {
		return data;
	}
	public void setData(Document data) {
		this.data = data;
	}
	public int getEngineType() {
		return engineType;
	}
	public void setEngineType(int engineType) {
		this.engineType = engineType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSvgFileName() {
		return svgFileName;
	}
	public void setSvgFileName(String svgFileName) {
		this.svgFileName = svgFileName;
	}
	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	
}
