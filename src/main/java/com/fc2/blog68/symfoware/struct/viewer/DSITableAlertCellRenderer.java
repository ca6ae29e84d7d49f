/*
 * Colours table cells: selected cells use the table's selection colours, and unselected rows are
 * yellow when the model's guessed usage percent is above a threshold.
 */
package com.fc2.blog68.symfoware.struct.viewer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DSITableAlertCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (isSelected) {
			setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
            
		} else {
			setForeground(table.getForeground());
			// The cast requires the table's model to be a DSITableModel, or a ClassCastException
			// is thrown.
			DSITableModel model = (DSITableModel) table.getModel();
			// The test is strictly greater than, so 85.0 keeps the normal background and 85.01
			// turns yellow.
			if (model.getGuessPer(row) > 85.0) {
				setBackground(Color.yellow);
			} else {
				setBackground(table.getBackground());
			}
		}
		return this;
	}
}
