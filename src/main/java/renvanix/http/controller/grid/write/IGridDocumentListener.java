/*
 * Callbacks that receive the grid's attributes and set up its head, body and footer parts.
 */
package renvanix.http.controller.grid.write;

import java.util.Map;

public interface IGridDocumentListener {

	public void initAttributes(Map attributeMap);

	public void initHead(GridPartInfo headInfo) throws Exception;

	public void initBody(GridPartInfo bodyInfo) throws Exception;

	public void initFooter(GridPartInfo footerInfo) throws Exception;
}
