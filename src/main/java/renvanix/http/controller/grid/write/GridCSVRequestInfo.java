/*
 * Reads the CSV options from the request XML after the superclass has been set up. These are the
 * delimiter, the quotation-removal flag and the header flag. Each XPath lookup is guarded on its
 * own, so a failed query only logs and leaves that one field as it was, null for all three.
 */
package renvanix.http.controller.grid.write;

import renvanix.logging.util.LogUtil;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;

public class GridCSVRequestInfo extends GridRequestInfo{

    private static final String DATA_HASHKEY_HEADER_VALUE         = "//data[@hashkey='header']/@value";
    private static final String DATA_HASHKEY_REMOVE_QUOTATION_VALUE = "//data[@hashkey='removeQuotation']/@value";
    private static final String DATA_HASHKEY_DELIM_VALUE                = "//data[@hashkey='delim']/@value";

    private String delim;
    private String removeQuotation;
    private String header;

    public GridCSVRequestInfo(XMLDocument xmlDocument){
        super(xmlDocument);
        
        try {
            
            delim = (String) this.xmlDocument.select(DATA_HASHKEY_DELIM_VALUE, XmlConstants.INSTANCE.STRING);
            // A missing or "undefined" delimiter becomes a comma. An empty one is kept as "", a
            // whitespace-only one such as " " becomes a tab, and any other text is used as given.
            if(delim == null || delim.equals("undefined")){
                delim = ",";
            }else{
                if(delim.equals("")){
                    delim = "";
                }else if(delim.trim().equals("")){
                    delim = "\t";
                }
            }
            
        } catch (Exception e) {
            LogUtil.info("[GridCSVRequestInfo] query fail => delim node "+e.getMessage());
        }

        try {
            removeQuotation = (String) this.xmlDocument.select(DATA_HASHKEY_REMOVE_QUOTATION_VALUE, XmlConstants.INSTANCE.STRING);            
        } catch (Exception e) {
            LogUtil.info("[GridCSVRequestInfo] query fail => removeQuotation node "+e.getMessage());
        }

        try {
            header = (String) this.xmlDocument.select(DATA_HASHKEY_HEADER_VALUE, XmlConstants.INSTANCE.STRING);
        } catch (Exception e) {
            LogUtil.info("[GridCSVRequestInfo] query fail => header node "+e.getMessage());
        }

    }

    @Override
    public String getDefaultFileName() {
        return "Temp.csv";
    }
    
    /**
     * True only when the trimmed value is "1"; null counts as false.
     */
    public boolean isRemoveQuotation(){
        return removeQuotation != null && "1".equals(removeQuotation.trim());
    }
    public String getDelimiter(){
        return delim;
    }
    /**
     * The header counts as requested only for exactly "1", with no trimming, so " 1" or a failed
     * lookup mean the header is ignored.
     */
    public boolean isIgnoreHeader(){
        
        return header == null || !header.equals("1");
    }


    @Override
    public String toString(){
        return super.toString() 
          + "delim[\"" + delim + "\"]," 
          + "removeQuotation["+removeQuotation+"]," 
          + "header["+header+"]";
    }

}
