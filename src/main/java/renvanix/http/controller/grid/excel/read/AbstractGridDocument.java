/*
 * Reads a grid request posted as XML and writes a document from it. doDocument rejects a missing
 * or empty xmlValue parameter, parses the text as UTF-8 and picks the style data node. It then
 * lets the subclass read its request settings, builds GridInfos from the style with this object as
 * listener, and calls writeTo. getGridInfos returns a value only after doDocument has run.
 */
package renvanix.http.controller.grid.excel.read;

import java.io.OutputStream;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import renvanix.exception.PostControllerException;
import renvanix.http.controller.AbstractHttpDocument;
import renvanix.http.controller.IDisposable;
import renvanix.http.controller.IPostController;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;

public abstract class AbstractGridDocument extends AbstractHttpDocument implements IPostController, IGridDocumentListener, IDisposable {

	public static final String XML_VALUE = "xmlValue";
	
	private static final String DATA_HASHKEY_STYLE = "//data[@hashkey='style']/*";
	
	private Node style;
	
	private GridInfos gridInfos;
	
	@Override
	public void doDocument(OutputStream os, Map params) throws Exception {
		String xmlValue = (String)params.get(XML_VALUE);

		if(xmlValue==null || "".equals(xmlValue)) 
			throw new PostControllerException(getClass().getName(), "input xml is null");
		
		XMLDocument xmlDocument = new XMLDocument(xmlValue, "UTF-8");

		// The XPath picks the child elements of the data node whose hashkey is style.
		style = (Node) xmlDocument.select(DATA_HASHKEY_STYLE, XmlConstants.INSTANCE.NODE);
		
        // Runs before GridInfos is built, so subclass request state is set when this object is
        // handed over as listener.
        initRequestInfo(xmlDocument);
        
		gridInfos = new GridInfos((Element)style, this);
		
		writeTo(os);
	}

	public String[] getParameterNames() {
		return new String[] { XML_VALUE };
	}

	protected abstract void initRequestInfo(XMLDocument xmlDocument);

	public GridInfos getGridInfos() {
		return gridInfos;
	}
}
