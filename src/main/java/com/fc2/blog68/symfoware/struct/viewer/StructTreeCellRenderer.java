/*
 * Labels structure-tree nodes according to the kind of object each node carries. The superclass
 * sets icons and colours first. Then the text comes from the node's user object: a plain string, a
 * table name with its comment, a structure name, or a fixed label for analysis results.
 */
package com.fc2.blog68.symfoware.struct.viewer;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymStructAbstract;
import com.fc2.blog68.symfoware.struct.analysis.SymTable;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class StructTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree,
												  Object value,
												  boolean sel,
												  boolean expanded,
												  boolean leaf,
												  int row,
												  boolean hasFocus) {

		// 設定処理だけ代理実行させる
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		// テキスト設定
		if (!(value instanceof DefaultMutableTreeNode)) return this;
			// Only DefaultMutableTreeNode values get this far, and other values keep the text the
			// superclass set.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		// テキスト名は node.toString() でも取得出来るが、意味がちょっと違う
		Object structObj = node.getUserObject();
			
		// Branches are tried in order, so a SymTable is matched before the SymStructAbstract
		// branch can be reached.
		if (structObj instanceof String) {
			setText((String)structObj);
			
		} else if (structObj instanceof SymTable) {
			SymTable table = (SymTable) structObj;
			setText(table.getName());
			if (table.getComment() != null) {
				// A table named T with comment X is shown as T(X), and a table without a comment
				// shows only T.
				setText(getText() + "(" + table.getComment() + ")");
			}
		
		} else if (structObj instanceof SymStructAbstract) {
			setText(((SymStructAbstract) structObj).getName());
			
		} else if (structObj instanceof AnalysisDSIGroup) {
			// User objects that match no branch keep the superclass text.
			setText("解析結果");
		}

		return this;
	}
}
