/*
 * Holds a merged cell's top-left column x and row y with its column and row spans; only y and
 * rowSpan can change after construction.
 */
package renvanix.http.controller.grid.excel.write;

/**
 * 병합 셀의 시작 위치(x: 열, y: 행)와 병합 크기
 */
public class MergeCellInfo {
	private int x;
	private int y;
	private int colSpan;
	private int rowSpan;

	public MergeCellInfo(int x, int y, int colSpan, int rowSpan) {
		this.x = x;
		this.y = y;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
}
