/*
 * Read-only table model with one row for each AnalysisDSI in the group's list, in list order.
 * getValueAt picks a row by index and fills the column from a switch, returning every cell as
 * text. Page length is not stored on the DSI, so column 6 looks it up in the database through
 * schema, table and DSO names. getGuessPer gives the renderer the number it uses for highlighting.
 */
package com.fc2.blog68.symfoware.struct.viewer;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSI;
import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymDSI;
import com.fc2.blog68.symfoware.struct.analysis.SymDSO;
import com.fc2.blog68.symfoware.struct.analysis.SymDatabase;

import javax.swing.table.AbstractTableModel;

public class DSITableModel extends AbstractTableModel {
	private AnalysisDSIGroup       		group				= null;
	private SymDatabase                 db                  = null;
	/**
	 * Must stay in step with the switch cases 0 to 9.
	 */
	private static String    			COLUMN_NAME[] 		= {"DSI名", "タイプ", "行数", "予想最大行数", "予想使用率",
																"ページ数", "ページ長", "ページ格納率", "ページ使用率", "使用中ページ格納率"};
	
	public DSITableModel(SymDatabase db, AnalysisDSIGroup group) {
		this.group       = group;
		this.db          = db;
	}
	
	public double getGuessPer(int row) {
		// The row index goes straight into the group's list, so it must be below getRowCount.
		return group.getDSIGroup().get(row).guessUsedPer();
	}
	
	public int getRowCount() {
		return group.getDSIGroup().size();
	}
	
	public int getColumnCount() {
		return COLUMN_NAME.length;
	}
	
	public String getColumnName(int columnIndex) {
		return COLUMN_NAME[columnIndex];	
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Starts empty, so a column outside 0 to 9 shows an empty cell.
		String ret = "";
		AnalysisDSI dsi = group.getDSIGroup().get(rowIndex);
		SymDSI dsiObj      = null;
		SymDSO dsoObj      = null;
		
		switch (columnIndex) {
			case 0:
				ret = dsi.getName();
				break;
			case 1:
				ret = dsi.getSubType();
				break;
			case 2:
				// INDEX-type DSIs show --- for both the row count and the guessed maximum row
				// count.
				if ("INDEX".equals(dsi.getSubType())) {
					ret = "---";
				} else {
					ret = dsi.getCount();
				}
				break;
			case 3:
				if ("INDEX".equals(dsi.getSubType())) ret = "---";
				else {
					int wkRet = dsi.guessMaxRowCount(); 
					// A result of -1 means no estimate could be made, and the cell then reads
					// 推測不能.
					if (wkRet == -1) {
						ret = "推測不能";
					} else {
						ret = Integer.toString(wkRet);
					}
				}
				break;
			case 4:
				// Two decimals in the default locale, for example 87.456 becomes 87.46.
				ret = String.format("%.2f", dsi.guessUsedPer());
				break;
			case 5:
				ret = dsi.getPage();
				break;
			case 6:
				dsiObj      = dsi.getDSI();
				// Walks database, schema, table and DSO using names stored on the DSI, and each
				// step must find its object.
				dsoObj = db.getSchema(dsiObj.getSchemaName()).getTable(dsiObj.getTableName()).findDSO(dsiObj.getDSOName());
				// The page size is taken from the DSO field matching the subtype, and any other
				// subtype leaves the cell empty.
				if ("DATA".equals(dsi.getSubType())) {
					ret = dsoObj.getPageSizeData();
				} else if ("BASE".equals(dsi.getSubType())) {
					ret = dsoObj.getPageSizeBase();
				} else if ("INDEX".equals(dsi.getSubType())) {
					ret = dsoObj.getPageSizeIndex();
				}
				break;
			case 7:
				ret = dsi.getInPer();
				break;
			case 8:
				ret = dsi.getUsedPer();
				break;
			case 9:
				ret = dsi.getUsedNowPer();
				break;
		}
		return ret;
	}
}
