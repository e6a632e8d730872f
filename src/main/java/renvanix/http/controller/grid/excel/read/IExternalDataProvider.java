package renvanix.http.controller.grid.excel.read;

import renvanix.xml.XMLDocument;

public interface IExternalDataProvider {

	public String[] getData(XMLDocument xmlDocument) throws Exception;
}
