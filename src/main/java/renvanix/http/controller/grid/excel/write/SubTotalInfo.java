/*
 * Holds the data for one subtotal: the index of its target cell, its total data strings, a
 * GridPartInfo for its layout and a list of postfix token lists, plus an offset and a length that
 * start at 0 and 1.
 */
package renvanix.http.controller.grid.excel.write;

import java.util.ArrayList;

public class SubTotalInfo {
	/**
	 * Integer codes exposed as public static fields; they are not final, so any code can reassign
	 * them.
	 */
	public static Integer SUBTOTAL_EXP_MAX = 0;
	public static Integer SUBTOTAL_EXP_MIN = 1;
	public static Integer SUBTOTAL_EXP_AVG = 2;
	public static Integer SUBTOTAL_EXP_SUM = 3;
	public static Integer SUBTOTAL_EXP_VAL = 99;
	
	private int offSet = 0;
	private int length = 1;
	private int targetCellIndex = 0;
	private ArrayList<String> totalData = new ArrayList<String>();
	private GridPartInfo subPartInfo = null;
	private ArrayList<ArrayList> postfix = null;

	/**
	 * The given lists and part info are kept as references, not copied, so later changes by the
	 * caller show through the getters.
	 */
	public SubTotalInfo(int targetCellIndex, ArrayList<String> totalData, GridPartInfo gpi
			, ArrayList<ArrayList> postfix){
		this.targetCellIndex = targetCellIndex;
		this.totalData = totalData;
		this.subPartInfo = gpi;
		this.postfix = postfix;
	}

	public void increaseLength(){
		this.length++;
	}

	public GridPartInfo getSubPartInfo() {
		return subPartInfo;
	}

	public void setSubPartInfo(GridPartInfo subPartInfo) {
		this.subPartInfo = subPartInfo;
	}

	public int getOffSet() {
		return offSet;
	}

	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTargetCellIndex() {
		return targetCellIndex;
	}

	public void setTargetCellIndex(int targetCellIndex) {
		this.targetCellIndex = targetCellIndex;
	}

	public ArrayList<String> getTotalData() {
		return totalData;
	}

	public void setTotalData(ArrayList<String> totalData) {
		this.totalData = totalData;
	}

	public ArrayList<ArrayList> getPostfix(){
		return this.postfix;
	}
}
