/*
 * Shows a table model inside a scroll pane, drawing every Object-typed cell with the alert
 * renderer and keeping column widths fixed so the table scrolls sideways.
 */
package com.fc2.blog68.symfoware.struct.viewer;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class DSITable extends JScrollPane implements AdjustmentListener {
	private JTable             	table				= null;
	
	public DSITable(TableModel model) {
		table = new JTable(model);
		table.setDefaultRenderer(Object.class, new DSITableAlertCellRenderer());
		// With auto-resize off, columns keep their width and the horizontal scroll bar can appear.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setViewportView(table);	
		getHorizontalScrollBar().addAdjustmentListener(this);
	}
	
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Repaints the whole pane on every horizontal scroll step.
		repaint();
	}
}
