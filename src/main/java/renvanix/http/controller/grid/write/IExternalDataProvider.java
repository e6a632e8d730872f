/*
 * Supplies body data for a grid request in place of the document's own data array.
 */
package renvanix.http.controller.grid.write;

import renvanix.xml.XMLDocument;

public interface IExternalDataProvider {

	public String[] getData(XMLDocument xmlDocument) throws Exception;
}
