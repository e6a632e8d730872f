/*
 * Contract for converting a raw cell value string; implementations may throw.
 */
package renvanix.http.controller.grid.excel.read;

public interface ICellDataProvider {

	public String convertValue(String value) throws Exception;
}
