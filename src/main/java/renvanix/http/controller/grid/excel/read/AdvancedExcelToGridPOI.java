/*
 * Reads one sheet of an uploaded .xls or .xlsx workbook with POI and appends the grid body cells
 * to a buffer as double-quoted values joined by the request's delimiter. readDocument may first
 * decrypt the upload into a temp file and load a cell value converter. It then opens the sheet and
 * walks the rows between the header offset and the footer. Along the way it maps sheet columns
 * onto grid columns, honouring removed, inserted, hidden, expression and skipped cells. getValue
 * turns each POI cell into text, and the sheet and converter fields set during readDocument back
 * the row helpers.
 */
package renvanix.http.controller.grid.excel.read;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.regex.Matcher;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.logging.util.LogUtil;
import renvanix.upload.MultiPartResolver;
import renvanix.upload.handl.UploadFileManager;
import renvanix.util.ClassUtil;
import renvanix.util.DateUtil;
import renvanix.util.XMLUtil;

public class AdvancedExcelToGridPOI {
	
	private IExcelDocument excelDocument = null;
	private Sheet sheet = null;
	private ICellDataProvider cellDataProvider = null;
    private FormulaEvaluator evaluator;
    
	protected void readDocument(StringBuffer buffer, FileItem file, SimpleGridRequestInfo reqInfo, GridInfos gInfos, GridPartInfo body) throws Exception {
		
		File userFile = null;
		File uploadFile = null;
		String uploadDecryptDefinerName = "",tempDir = "",cellValueConvertor = "";
		String delim = "";
		try {
			uploadDecryptDefinerName = RenvaNixConfig.getInstance().getDecryptDefiner();
			cellValueConvertor = RenvaNixConfig.getInstance().getCellValueConvertor();
			tempDir = RenvaNixConfig.getInstance().getDecryptTempDir();
			delim =	reqInfo.getDelim();

			// Decryption runs only when both a decrypt definer and a temp directory are
			// configured; the same test later picks the decrypted file for openSheet and the
			// cleanup in finally.
			if (uploadDecryptDefinerName.length() > 0 && tempDir.length() > 0) {
				try {
					String userFileName = "";
					String realFileName = new File(file.getName()).getName();
					String[] str = new String[2];

					// The temp name is base name plus current time plus extension, e.g.
					// report.xlsx becomes report<time>.xlsx; a name with no dot after its first
					// character gets no extension.
					if (realFileName.indexOf(".") > 0) {
						str = realFileName.split("[.]");

						int i = str[0].lastIndexOf(File.separator);

						if (i > 0) {
							str[0] = str[0].substring(i + 1);
						}

						str[1] = "." + str[1];
					} else {
						str[0] = realFileName;
						str[1] = "";
					}

					str[0] = str[0] + DateUtil.getCurrentTime();
					File tempFolder = new File(tempDir);
					
					if (!tempFolder.exists()) {
						tempFolder.mkdirs();
					}

					userFileName = RenvaNixConfig.getInstance().getDecryptTempDir() + File.separator + str[0] + str[1];
					uploadFile = new File(userFileName);
					file.write(uploadFile);
					userFile = UploadFileManager.getInstance().getUploadDecryptDefiner().decrypt(uploadFile);
				} catch (Exception e1) {
					e1.printStackTrace();
					// Any failure while writing or decrypting becomes DENIED_CODE_200, which
					// AdvancedExcelToGrid answers with its decrypt message.
					throw new PostControllerException(getClass().getName(), MultiPartResolver.DENIED_CODE_200, "decrypt fail..");
				}
			}
			
			if(!cellValueConvertor.equals("")) {
				try {
					// A missing converter class is only logged; cellDataProvider stays null and
					// values go out unconverted.
					Class dataProviderObj = ClassUtil.get(cellValueConvertor);
					cellDataProvider = (ICellDataProvider) dataProviderObj.newInstance();
				} catch (ClassNotFoundException ce) {
					LogUtil.exception("Does not exist cellDataProvider..", ce);
				}
			}
			
			// get Start Row
			int start = 0;
			// First data row is the header rows (when a header is flagged) plus the grid start
			// row, clamped at zero; 2 header rows and start row 3 give row 5.
			if (reqInfo.getHeader()) {
				start = reqInfo.getHeaderRows();
			}
			int startRow = reqInfo.getGridStartRow() ;
			if (startRow <= 0) startRow = 0;
			start+=startRow;
			
			// get Start Column
			int startCol = reqInfo.getGridStartCol();
			
			openSheet(file, uploadDecryptDefinerName.length() > 0 && tempDir.length() > 0 ? userFile : null, reqInfo.getGridSheetNo());
		
            // footer rows are excluded from reading
			int footersize = 0;
			// The footer layout's row count is cut from the end; with last row 20 and one footer
			// row, rows up to 19 are read.
			if ( reqInfo.getFooter() ) {
				if ( gInfos.getFooterInfo() != null ) {
					footersize = gInfos.getFooterInfo().getInfoTable().length;					
				}
				else if ( gInfos.getFooterInfo() == null ) {
					footersize = 0;
				}
			}

			
			// isFirst is never reset between rows, so the buffer is one flat delimited list of all
			// rows with no row marker.
			boolean isFirst = true;
			boolean[] expColumns = reqInfo.getExpressionColumns();
			boolean[] hiddenColumns = reqInfo.getHiddenColumns();
			String[] removeColumns = null;
			
			// Removed columns are indices relative to startCol, compared as exact strings; "0,3"
			// with startCol 2 drops sheet columns 2 and 5.
			if (!reqInfo.getRemoveColumns().equals("")) {
				removeColumns = reqInfo.getRemoveColumns().split(",");
			}else {
				removeColumns = new String[0];
			}
			
			boolean existHidden = reqInfo.getHidden();
			boolean fillHidden = reqInfo.getFillHidden();
			
			int gridEndCol = reqInfo.getGridEndCol();
			
			Hashtable inserthash = reqInfo.getInsertColumns();
			
			// body cell layout
			CellInfo[][] cellTable = body.getInfoTable () ;
			int cellTablecolLength = cellTable[0].length;
			for (int i = start; i <= getLastRowNum() - footersize; i++) {
				int skipNum = 0;
				
				// skip blank line check
				if (reqInfo.getSkipEmpty() && isEmptyRow(i, reqInfo))
					continue;
				
				// gridEndCol lives outside the row loop, so once set from a row's last cell number
				// it holds for all later rows; a missing row gives -1, reads nothing, and the next
				// row tries again.
				if (gridEndCol <= 0) 
					gridEndCol = getLastCellNum(i);

				int j = startCol; // startCol
				int gridColumnIndex = 0;
				int cellIdx = startCol;
				String dummy = ""; 
				boolean skip = false;
				
				// obtain Cell object
				
				for (; j < gridEndCol; j++) {

					// removeColumns check
					boolean isRemoveCol = false;
					
					if (removeColumns.length > 0) {
						for (int k = 0; k < removeColumns.length; k++) {
							if (removeColumns[k].equals((j-startCol) + "")) {
								isRemoveCol = true;
								break;
							}
						}
					
						// A removed column writes nothing and leaves gridColumnIndex alone, but
						// advances cellIdx and counts toward skipNum when the body marks that
						// position as skipped.
						if (isRemoveCol) {
							skip = body.skip(i-start, cellIdx-startCol);
							
							if (skip) {
                            	skipNum ++ ;
                            }
							
							skip = false;	
							cellIdx = cellIdx + 1;
							continue;
						}
					}
					
					// Sheet cells are mapped only while grid columns remain; extra cells on the
					// right are ignored.
					if ((gridColumnIndex + 1) <= expColumns.length) {
						int dummyCnt = 0;
                        // Insert values are keyed SKIP<n> by grid column index; from the current
                        // index, consecutive keys are written until one is missing. With SKIP1,
                        // SKIP2 and gridColumnIndex 1, both are written and the index reaches 3
                        // before the cell value.
                        if ( (inserthash != null) && (inserthash.size() > 0) ) {
                        	int preIdx = 0 ;
                        	boolean isPut = false; 
                    		for (int d = gridColumnIndex; d < (gridEndCol + inserthash.size()); d++) {
                    			if ( isPut ) {
                    				dummy = (String) inserthash.get("SKIP" + ( preIdx + 1 ));	
                    				preIdx = preIdx + 1 ;
                    			}
                    			else {
                    				dummy = (String) inserthash.get("SKIP" + (d + dummyCnt));
                    				preIdx = d + dummyCnt ;
                    			}
                    			
                    			if (dummy == null) {
                    				isPut = false ;
                    				break;
                    			}
                    			 
                    			isPut = true ;
                    			dummy = dummy.replace('\'', '`');
                    			dummy = "\"" + dummy + "\"";
                    			buffer.append((isFirst ? "" : delim)
        	                                + dummy);
                    			isFirst = false;
                    			gridColumnIndex++;
                    			dummyCnt++;
        	                }
                        }
                                                    
                        String value = getCellValue(i, j);
                        
                        if (value != null) {
                    		
                    		if(!cellValueConvertor.equals("") && cellDataProvider != null) {
	                    		// The converter sees the value after single quotes become
	                    		// backticks but before double quotes are escaped.
	                    		value = value.replace('\'', '`');
	                    		value = "\"" + cellDataProvider.convertValue(value).replace("\"", "\\\\\"") + "\"";
                    		}else {
                    			// Each double quote becomes \\" so that, once the enclosing
                    			// single-quoted JavaScript string consumes one backslash, the
                    			// array text still reads \".
                    			value = value.replace('\'', '`').replace("\"", "\\\\\"");
	                    		value = "\"" + value + "\"";
                    		}

                    		// Any case of </script is XML-encoded so a cell cannot end the script
                    		// block the output is placed in.
                    		if(value.toLowerCase().indexOf("</script")>-1) {
                    			value = value.replaceAll("(?i)</script", XMLUtil.XMLEncoder("</script"));
                    		}
                        	
                        } else {
                            value = "\"\"";
                        }
                        
                    	// Skip state is looked up by position relative to the first data row and
                    	// startCol.
                    	skip = body.skip(i - start, cellIdx - startCol);
						cellIdx++;
						
						// With the hidden flag on, a hidden column keeps its slot and is blanked
						// unless fillHidden is set.
						if (hiddenColumns[gridColumnIndex]) {
							
							if (existHidden) {
								if (!fillHidden) {
									value = "\"\"";
								}
							}else {
								// With the flag off, each consecutive hidden grid column gets an
								// empty value and the current cell lands on the next visible one.
								while (gridColumnIndex < hiddenColumns.length && hiddenColumns[gridColumnIndex]) {
									String tmpValue = "\"\"";

				                    buffer.append((isFirst ? "" : delim)
				                                + tmpValue);
				                    isFirst = false;
				                    gridColumnIndex++;
								}
							}
						} else {
							// A cell the body marks as skipped writes nothing and raises skipNum,
							// which later shortens the padding.
							if (skip) {
								skipNum++ ;
                            	continue;
                            }							
						}
						
						if (gridColumnIndex < expColumns.length) {
							
							// Expression columns keep their slot but always receive an empty
							// value.
							if (expColumns[gridColumnIndex]) {
								value = "\"\"";
							}
							
	                        buffer.append((isFirst ? "" : delim) + value);
	                        isFirst = false;
	                        gridColumnIndex++;
						}
					
	                    // After the last sheet column, remaining insert values are looked up from
	                    // gridColumnIndex + 1 upward until a key is missing.
	                    if ( (inserthash != null) && (inserthash.size() > 0) && j == (gridEndCol - 1) ) {
	                		for (int d = gridColumnIndex + 1; d < (gridEndCol + inserthash.size()); d++) {
	                			dummy = (String) inserthash.get("SKIP" + d);
	                			if (dummy == null) {
	                				break;
	                			}
	                			dummy = dummy.replace('\'', '`');
	                			dummy = "\"" + dummy + "\"";
	                			buffer.append((isFirst ? "" : delim) + dummy);
	                			isFirst = false;
	                			gridColumnIndex++;
	                        }
	                    }
					}
                }
				
				// pad the remaining grid columns with empty values
				for (; gridColumnIndex < (cellTablecolLength - skipNum); gridColumnIndex++) {
					String value = "\"\"";
					if (gridColumnIndex < expColumns.length) {
						if (!expColumns[gridColumnIndex]) {
		                    buffer.append((isFirst ? "" : delim)
		                                    + value);
		                    isFirst = false;
						}
					}
				}
			}// for
		}catch (PostControllerException e) {
			throw e;
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally {
			// Both temp files, the written upload and the decrypted result, are removed whether
			// reading succeeded or not.
			if (uploadDecryptDefinerName.length() > 0 && tempDir.length() > 0) {
				if (userFile != null && userFile.exists()) {
					userFile.delete();
				}
				
				if (uploadFile != null && uploadFile.exists()) {
					uploadFile.delete();
				}
			}
		}
		
	}	

	/**
	 * A row is empty when every cell in the columnNum columns from gridStartCol is missing or
	 * blank.
	 */
	private boolean isEmptyRow(int rowIndex, SimpleGridRequestInfo reqInfo) {
		for (int i = reqInfo.getGridStartCol(); i < reqInfo.getGridStartCol() + reqInfo.getColumnNum(); i++) {
			String value = getCellValue(rowIndex, i);
			
			if(value != null) {
				if(!value.equals(""))
					return false;
			}
				
		}
		
		return true;
	}

	/**
	 * 읽을 sheet 를 연다. decryptedFile 이 있으면 업로드 파일 대신 읽는다.
	 */
	protected void openSheet(FileItem file, File decryptedFile, int sheetNo) throws Exception {
		// The extension alone picks the format: xlsx opens as XLSX, anything else as XLS.
		if(isXlsx(file))
		{
			try {
				if (decryptedFile != null) {
					excelDocument = new ExcelDocumentXLSXImpl(decryptedFile);
				}else {
					excelDocument = new ExcelDocumentXLSXImpl(file);
				}
			}catch(Exception e) {
				e.printStackTrace();
			} 
		}else {
			if (decryptedFile != null) {
				excelDocument = new ExcelDocumentXLSImpl(decryptedFile);
			}else {
				excelDocument = new ExcelDocumentXLSImpl(file);
			}
		}
		// obtain work sheet
		sheet = excelDocument.getSheet(sheetNo);
	}

	/**
	 * Only the text from the last dot is checked: a.XLSX gives .xlsx and matches, while a bare
	 * name xlsx matches at index 0 and counts as XLS.
	 */
	protected boolean isXlsx(FileItem file) {
		String sFileName = file.getName();
		if(sFileName.lastIndexOf(".")>0 )
			sFileName = sFileName.substring(sFileName.lastIndexOf("."));
		return sFileName.toLowerCase().indexOf("xlsx")>0;
	}

	protected int getLastRowNum() {
		return sheet.getLastRowNum();
	}

	/**
	 * 마지막 셀 번호 + 1, 행이 없으면 -1
	 */
	protected int getLastCellNum(int rowIndex) {
		Row row = sheet.getRow(rowIndex);
		return row == null ? -1 : row.getLastCellNum();
	}

	/**
	 * 셀의 값, 셀이 없으면 null
	 */
	protected String getCellValue(int rowIndex, int colIndex) {
		Row row = sheet.getRow(rowIndex);
		Cell cell = row == null ? null : row.getCell(colIndex);
		return cell == null ? null : getValue(cell);
	}
	
	/**
     * get the value of a cell based on the cell type
     */
    public String getValue(Cell cell) {
    	int cellType = cell.getCellType();
        if (cellType == HSSFCell.CELL_TYPE_NUMERIC) {
            // Date-formatted numbers become yyyy-MM-dd.
            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                return formatter.format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue()));
            } else if ((int) cell.getNumericCellValue() == cell.getNumericCellValue()) {
                return (int)cell.getNumericCellValue()+"";
            }else {
            	// Fractions keep up to 13 decimal places, so 1.25 stays 1.25.
            	DecimalFormat excelPlace = new DecimalFormat("#.#############");
	            return excelPlace.format(cell.getNumericCellValue());
            }
        } else if (cellType == HSSFCell.CELL_TYPE_BOOLEAN) {
        	return cell.getBooleanCellValue()+"";
        } else if (cellType == HSSFCell.CELL_TYPE_ERROR) {
        	return "";
        } else if(cellType == HSSFCell.CELL_TYPE_STRING) {

            // All three line-break forms become the two characters \n so the text stays on one
            // script line.
            return cell.getRichStringCellValue().toString()
                    .replaceAll("(\\r\\n)|(\\r)|(\\n)", Matcher.quoteReplacement("\\n"));
        } else if(cellType == HSSFCell.CELL_TYPE_FORMULA ){
            String cellValue = "";
            if (cell.toString().length() > 0) {
                // Formulas use their cached result; numbers keep up to 4 decimals (2.345678 gives
                // 2.3457), and other result types or an empty cell text give an empty string.
                if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    Double celldbvalue = cell.getNumericCellValue();
                    NumberFormat formatter = new DecimalFormat("#############.####"); //now formatting for the maximum digits obtained
                    cellValue = formatter.format(celldbvalue);
                }
                else if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
                      cellValue = cell.getStringCellValue();
                }else if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                	boolean bool = cell.getBooleanCellValue();
                	cellValue = String.valueOf(bool);
                }else {
                	cellValue = "";
                }
            }
            return cellValue;
        }else if(cellType == HSSFCell.CELL_TYPE_BLANK ){
        	return "";
        }else {
        	return "";
        } 
    }
}
