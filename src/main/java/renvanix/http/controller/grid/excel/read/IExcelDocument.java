/*
 * Gives access to a workbook's sheets by index or name, and to its Apache POI formula evaluator.
 */
package renvanix.http.controller.grid.excel.read;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;

public interface IExcelDocument{
	public Sheet getSheet(int i);
	public Sheet getSheet(String s);
	public FormulaEvaluator getEvaluator();
}
