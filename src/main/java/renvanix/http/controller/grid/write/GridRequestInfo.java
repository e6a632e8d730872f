/*
 * Reads the settings of a grid export request from an XML document, where each setting is a data
 * element picked out by its hashkey attribute. The settings are stored in protected fields that
 * subclasses and the accessor methods read. The constructor runs init() once. Body data comes
 * either from the document's own data array or, when a dataProviderType is named, from an
 * IExternalDataProvider. Every other setting has its own initializer, which catches and logs its
 * own query failure and leaves that field at its default, so one missing node does not stop the
 * rest. Array settings arrive as one serialized text and are split by parseArrayData.
 */
package renvanix.http.controller.grid.write;

import org.w3c.dom.Document;

import renvanix.logging.util.LogUtil;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;

public class GridRequestInfo {	

	/**
	 * Each expression selects either the value attribute or the array text of the data element
	 * with the given hashkey.
	 */
	private static final String DATA_HASHKEY_DATA_PROVIDER_TYPE_VALUE = "//data[@hashkey='dataProviderType']/@value";
	private static final String DATA_HASHKEY_HIDDEN_COLUMN_EXPAND_VALUE = "//data[@hashkey='hiddenExpand']/@value";
	private static final String DATA_HASHKEY_EXPAND_VALUE = "//data[@hashkey='expand']/@value";
	private static final String DATA_HASHKEY_TYPE_VALUE = "//data[@hashkey='type']/@value";
	private static final String DATA_HASHKEY_CHECK_BUTTON_VALUE = "//data[@hashkey='checkButton']/@value";
	private static final String DATA_HASHKEY_HIDDEN_VALUE = "//data[@hashkey='hidden']/@value";
	private static final String DATA_HASHKEY_ROW_NUM_VISIBLE_VALUE = "//data[@hashkey='rowNumVisible']/@value";
	private static final String DATA_HASHKEY_FILE_NAME_VALUE = "//data[@hashkey='fileName']/@value";
	private static final String DATA_HASHKEY_HIDDEN_ARR_ARRAY_TEXT = "//data[@hashkey='hiddenArr']/array/text()";
	private static final String DATA_HASHKEY_CHECK_BUTTON_ARR_ARRAY_TEXT = "//data[@hashkey='checkButtonArr']/array/text()";
	private static final String DATA_HASHKEY_FOOTER_DATA_ARRAY_TEXT = "//data[@hashkey='footer_data']/array/text()";
	private static final String DATA_HASHKEY_DATA_ARRAY_TEXT = "//data[@hashkey='data']/array/text()";
	private static final String DATA_HASHKEY_SAVE_LIST = "//data[@hashkey='saveList']/array/text()";
	
	/**
	 * Body items, taken from the document's data array or from the external provider; null when
	 * the array is absent or empty.
	 */
	protected String[] data;
	protected String[] footerData;
	protected String[] hiddenArr;
	protected String fileName;
	protected boolean rowNumVisible;
	protected String[] checkButtonArr;
	protected String hidden;
	protected String checkButton;
	protected String type;
	protected String expand;
	protected String isHiddenColumnExpand;
	protected String[] saveList;
	protected XMLDocument xmlDocument;

	/**
	 * Needed only when the document names a dataProviderType other than "none"; the one-argument
	 * constructor leaves it null.
	 */
	private IExternalDataProvider dataProvider;
	
	public GridRequestInfo(final XMLDocument xmlDocument){
		this.xmlDocument = xmlDocument;
		init();
	}
	
	public GridRequestInfo(final XMLDocument xmlDocument,IExternalDataProvider dataProvider){
		this.xmlDocument = xmlDocument;
		this.dataProvider = dataProvider;
		init();
	}
	
	protected void init() {

		String dataProviderType = getDataProviderType();
		
		// "none" covers an absent value, an empty value and a failed query alike (see
		// getDataProviderType).
		if(dataProviderType.equals("none")){
			initData();
		} else {
			// A named provider type with no provider fails construction at once instead of leaving
			// data empty.
			if(dataProvider == null){
				throw new RuntimeException(dataProviderType+"-> IExternalDataProvider is null");
			} else {
				try {
					// The provider receives a new XMLDocument built from the same DOM, with
					// getDocument() overridden to return null.
					this.data = dataProvider.getData(new XMLDocument(xmlDocument.getDocument()){
						public Document getDocument() {
							return null;
						}
					});
				} catch (Exception e) {
					LogUtil.exception("[GridRequestInfo.init] Fail init data", e);
					// Unlike the other settings, a provider failure is logged and rethrown, so the
					// object is never built without its data.
					throw new RuntimeException("[GridRequestInfo.init] Fail init data", e);
				}
			}
		}

		// These run on both paths, so the provider supplies only the body data.
		initFooterData();
		initHiddenArr();
		initFileName();
		initRowNumVisible();
		initHidden();
		initCheckButton();
		initType();
		initExpand();
		initIsHiddenColumnExpand();
		initCheckButtonArr();
		initSaveList();
		
		LogUtil.config("[GridRequestInfo.init] " + this.toString());
	}
	
	private String getDataProviderType(){
		String dataProviderType ;
		try {
			dataProviderType  = (String) xmlDocument.select(DATA_HASHKEY_DATA_PROVIDER_TYPE_VALUE,	XmlConstants.INSTANCE.STRING);
			if (dataProviderType == null || dataProviderType.equals("")) {
				dataProviderType = "none";
			}
		} catch (Exception e) {
			dataProviderType = "none";
			LogUtil.info("[GridRequestInfo.getDataProviderType] query fail => dataProviderType node " + e.getMessage());
		}
		return dataProviderType;
	}
	
	protected void initSaveList(){
		try {
			saveList = parseArrayData((String) xmlDocument.select(DATA_HASHKEY_SAVE_LIST, XmlConstants.INSTANCE.STRING));
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initSaveList] query fail => saveList node " + e.getMessage());
		}
	}
	
	protected void initCheckButtonArr(){
		try {
			checkButtonArr = parseArrayData((String) xmlDocument.select(DATA_HASHKEY_CHECK_BUTTON_ARR_ARRAY_TEXT, XmlConstants.INSTANCE.STRING));
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initCheckButtonArr] query fail => checkButtonArr node " + e.getMessage());
		}
	}
	protected void initIsHiddenColumnExpand(){
		try {
			isHiddenColumnExpand = (String) xmlDocument.select(DATA_HASHKEY_HIDDEN_COLUMN_EXPAND_VALUE,XmlConstants.INSTANCE.STRING);
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initIsHiddenColumnExpand] query fail => isHiddenColumnExpand node "+e.getMessage());
		}
	}
	protected void initExpand(){
		try {
			expand = (String) xmlDocument.select(DATA_HASHKEY_EXPAND_VALUE,	XmlConstants.INSTANCE.STRING);
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initExpand] query fail => expand node " + e.getMessage());
		}
	}
	protected void initType(){
		try {
			type = (String) xmlDocument.select(DATA_HASHKEY_TYPE_VALUE,XmlConstants.INSTANCE.STRING);
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initType] query fail => type node " + e.getMessage());
		}
	}
	protected void initCheckButton(){
		try {
			checkButton = (String) xmlDocument.select(DATA_HASHKEY_CHECK_BUTTON_VALUE,	XmlConstants.INSTANCE.STRING);
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initCheckButton] query fail => checkButton node " + e.getMessage());
		}
	}
	protected void initHidden(){
		try {
			hidden = (String) xmlDocument.select(DATA_HASHKEY_HIDDEN_VALUE,	XmlConstants.INSTANCE.STRING);	
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initHidden] query fail => hidden node " + e.getMessage());
		}
	}
	protected void initRowNumVisible(){
		try {
			String value = (String) xmlDocument.select(DATA_HASHKEY_ROW_NUM_VISIBLE_VALUE,XmlConstants.INSTANCE.STRING);
			// Only the exact string "true" sets the flag; null or any other text gives false.
			rowNumVisible	= value!= null && value.equals("true");
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initRowNumVisible] query fail => rowNumVisible node " + e.getMessage());
		}
	}
	protected void initFileName(){
		try {
			fileName = (String) xmlDocument.select(DATA_HASHKEY_FILE_NAME_VALUE,XmlConstants.INSTANCE.STRING);
			// An empty or absent name falls back to getDefaultFileName(), which subclasses can
			// override.
			if(fileName == null || "".equals(fileName)){
				fileName = getDefaultFileName();
			}
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initFileName] query fail => fileName node " + e.getMessage());
		}
	}
	protected void initHiddenArr(){
		try {
			hiddenArr = parseArrayData((String) xmlDocument.select(DATA_HASHKEY_HIDDEN_ARR_ARRAY_TEXT, XmlConstants.INSTANCE.STRING));
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initHiddenArr] query fail => footer_data node " + e.getMessage());
		}
	}
	protected void initFooterData(){
		try {
			footerData = parseArrayData((String) xmlDocument.select(DATA_HASHKEY_FOOTER_DATA_ARRAY_TEXT, XmlConstants.INSTANCE.STRING));
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initFooterData] query fail => footer_data node " + e.getMessage());
		}
	}
	
	protected void initData(){
		try {
			data = parseArrayData((String) xmlDocument.select(DATA_HASHKEY_DATA_ARRAY_TEXT, XmlConstants.INSTANCE.STRING));
		} catch (Exception e) {
			LogUtil.info("[GridRequestInfo.initData] query fail => data node " + e.getMessage());
		}
	}



	public String[] changeHiddenColumns(GridPartInfo bodyInfo){
		// Sets hidden to "0", so isIgnoreHidden() returns true from then on.
		hidden="0";
		CellInfo[][] infoTable = bodyInfo.getInfoTable();
		// Builds one flag per slot of the body table, "true" by default. saveList must be
		// non-null, and the table must have at least one row.
		String[] targetList = new String[infoTable[0].length];
		for(int i=0;i<targetList.length;i++){
			targetList[i] = "true";
		}
		for(int i=0;i<infoTable.length;i++){
			for(int j=0;j<infoTable[i].length;j++){
				CellInfo cell = infoTable[i][j];
				for(int k=0;k<saveList.length;k++){
					// A slot turns "false" when any cell in it has an id listed in saveList: with
					// saveList ["a"], a cell with id "a" in slot 2 sets targetList[2] to "false".
					if(saveList[k].equals(cell.getId())){
						targetList[j] = "false";
					}
				}
			}
		}
		return targetList;
	}

	/**
	 * Splits a serialized array text such as ["a","b"] into its items.
	 */
	private String[] parseArrayData(String array){
		String[] aData = null;
		// Null or empty input yields null, which the getters pass on unchanged.
		if(array ==null || "".equals(array)){return aData;}
		try{
			// Splits on quote-comma-quote, then drops two characters from the front of the first
			// item and two from the end of the last. ["a","b"] gives a and b; ["x"] is one piece
			// trimmed on both sides to x.
			aData = array.split("\",\"");
			aData[0] = aData[0].trim().substring(2);
			aData[aData.length-1] = aData[aData.length-1].trim();
			aData[aData.length-1] = aData[aData.length-1].substring(0, aData[aData.length-1].length()-2);
		}catch(Exception e){
			// On failure only the input is logged, and the array is returned as far as it was
			// trimmed.
			LogUtil.info("[GridRequestInfo.parseArrayData] ["+array+"]");
		}
		return aData;
	}
	
	public String[] getBodyData(){
		return this.data;
	}

	public String getFileName(){
		return this.fileName;
	}
	
	public String[] getFooterData(){
		return this.footerData;
	}
	
	public String[] getHiddenArrayInfo(){
		return hiddenArr;
	}
	
	public String[] getCheckButtonArr(){
		return checkButtonArr;
	}
	
	public boolean isRowNumVisible(){
		return false;
	}
	
	public boolean isFormattedDisplay(){
		// Formatted display is the default: it holds when type is absent or "0".
		return type==null || "0".equals(type.trim());
	}
	public boolean isIgnoreCheckButton(){
		// An absent checkButton setting counts the same as "0".
		return checkButton==null || "0".equals(checkButton.trim());
	}
	public boolean isIgnoreHidden(){
		return hidden == null || "0".equals(hidden.trim());
	}
	public boolean isIgnoreMultiHead(){
		return false;
	}
	public boolean isHiddenColumnExpand(){
		// Only an explicit "1" enables the expansion; absent or any other value means false.
		return isHiddenColumnExpand != null && "1".equals(isHiddenColumnExpand.trim());
	}
	
	public String[] getSaveList(){
		// A list with one empty item counts as no list: the input [""] parses to a single "" and
		// this returns null.
		if(saveList == null || (saveList.length ==1  && saveList[0].equals(""))){
			return null;
		}
		return saveList;
	}
	
	public String getDefaultFileName(){
		return "Temp.xls";
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return "checkButton["+checkButton+"]"+
		",expand["+expand+"]"+
		",fileName["+fileName+"]"+
		",hidden["+hidden+"]"+
		",isHiddenColumnExpand["+isHiddenColumnExpand+"]"+
		",type["+type+"]"+
		",rowNumVisible["+rowNumVisible+"]"+
		",\ncheckButtonArr["+arrayToString(checkButtonArr)+"]\n"+
		"hiddenArr="+arrayToString(hiddenArr)+"\n"+
		"data="+arrayToString(data)+"\n"+
		"footerData"+arrayToString(footerData);
	}
	/**
	 * Prints null as [] and joins the items with commas and no spaces.
	 */
	private String arrayToString(String[] array){
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for(int i=0;array != null && i<array.length;i++){
			sb.append(array[i]);
			if(i<array.length-1){
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
