/*
 * Exercises DataLinker end to end. Loading the rdbprt.txt structure builds the JTree, and
 * selecting a node fills the detail panel. Loading capacity-check results adds a third root child
 * shown as a table, and failed loads either keep the tree or reset it. outline turns a tree into
 * nested text so the whole structure can be compared as one string. resource is also used by
 * BatchCreaterTest to locate its input files.
 */
package com.fc2.blog68.symfoware.struct.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymDSIAllocation;
import com.fc2.blog68.symfoware.struct.analysis.SymDatabase;
import com.fc2.blog68.symfoware.struct.analysis.SymSpace;
import com.fc2.blog68.symfoware.struct.analysis.SymStructAbstract;
import com.fc2.blog68.symfoware.struct.viewer.DSITable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 開く（データベース構成・容量チェック結果）とツリー選択のテスト
 */
class DataLinkerTest {

    @TempDir
    Path dir;

    static File resource(String name) throws Exception {
        // The leading slash makes the name absolute on the classpath; File(URI) accepts only file:
        // URIs, so the resources must sit in a directory rather than inside a jar.
        return new File(DataLinkerTest.class.getResource("/" + name).toURI());
    }

    private DataLinker loaded() throws Exception {
        DataLinker dl = new DataLinker();
        assertTrue(dl.loadFile(resource("rdbprt.txt"), "utf8"));
        return dl;
    }

    private DefaultMutableTreeNode root(DataLinker dl) {
        return (DefaultMutableTreeNode) dl.getTree().getModel().getRoot();
    }

    // ノードを「名前[子, 子]」の形で書き出す
    private String outline(DefaultMutableTreeNode node) {
        Object obj = node.getUserObject();
        // Structure objects print their name and anything else, such as the group labels, prints
        // through String.valueOf; a node X with children A and B becomes X[A, B].
        StringBuilder sb = new StringBuilder(obj instanceof SymStructAbstract
                ? ((SymStructAbstract) obj).getName() : String.valueOf(obj));
        if (node.getChildCount() > 0) {
            sb.append("[");
            for (int i = 0; i < node.getChildCount(); i++) {
                sb.append(i == 0 ? "" : ", ").append(outline((DefaultMutableTreeNode) node.getChildAt(i)));
            }
            sb.append("]");
        }
        return sb.toString();
    }

    private void select(DataLinker dl, DefaultMutableTreeNode node) {
        // Selection goes through the tree's selection model, and the assertions after each call
        // show the detail panel follows it.
        dl.getTree().setSelectionPath(new TreePath(node.getPath()));
    }

    private String detailText(DataLinker dl) {
        // For space nodes the detail panel's first component is a scroll pane around a text area;
        // for capacity results it is a DSITable instead.
        JScrollPane scroll = (JScrollPane) dl.getDetail().getComponent(0);
        return ((JTextArea) scroll.getViewport().getView()).getText();
    }

    @Test
    void openStructureBuildsTheTree() throws Exception {
        DataLinker dl = loaded();

        assertEquals("DB1", dl.getDatabase().getName());
        // Each table holds its DSOs and each DSO its DSI, while the space group lists each space
        // with the DSIs allocated on it.
        assertEquals("DB1[スキーマ[S1[T1[T1_DSO[T1_DSI], T1_IX[T1_IX_DSI]], V1, SEQ1]],"
                + " スペース[SP1[T1_DSI], SP2[T1_IX_DSI]]]", outline(root(dl)));
    }

    @Test
    void selectingANodeShowsItsDetail() throws Exception {
        DataLinker dl = loaded();
        // Index 1 is the space group, after the schema group at index 0.
        DefaultMutableTreeNode spaces = (DefaultMutableTreeNode) root(dl).getChildAt(1);

        select(dl, (DefaultMutableTreeNode) spaces.getChildAt(0));
        String sp1 = detailText(dl);
        assertTrue(sp1.startsWith("name : SP1\ncreator : ADMIN\ncreated date : 2026-12-01"), sp1);
        // 2(M byte) + 512(K byte) が 10(M byte) の上にある
        assertTrue(sp1.contains("total : 10(M byte) / used : 2560 (K Byte) / free : 7680 (K Byte)"), sp1);
        assertTrue(sp1.contains("T1_DSI [2560 K Byte]"), sp1);

        select(dl, (DefaultMutableTreeNode) spaces.getChildAt(1));
        // For SP2, 4096 − 1280 leaves 2816K free.
        assertTrue(detailText(dl).contains("total : 4096(K byte) / used : 1280 (K Byte) / free : 2816 (K Byte)"));

        // グループ名の選択では詳細は変わらない
        select(dl, spaces);
        assertTrue(detailText(dl).contains("SP2"));
    }

    @Test
    void openCapacityCheckShowsTheUsageTable() throws Exception {
        DataLinker dl = loaded();
        dl.loadDsiFile(resource("rdbudsi.txt"), "utf8");

        // The capacity results become the third root child, after the schema and space groups.
        DefaultMutableTreeNode result = (DefaultMutableTreeNode) root(dl).getChildAt(2);
        assertTrue(result.getUserObject() instanceof AnalysisDSIGroup);
        // INDEX側の結果は項目12を件数に持つ（表では「---」と表示される）
        assertEquals("40", ((AnalysisDSIGroup) result.getUserObject()).getIndex("T1_IX_DSI").getCount());
        select(dl, result);

        JTable table = (JTable) ((DSITable) dl.getDetail().getComponent(0)).getViewport().getView();
        // 見出し行と項目数12の行は読み飛ばされる
        assertEquals(3, table.getRowCount());
        String[][] expected = {
            {"T1_DSI", "DATA", "500", "555", "90.13", "150", "4(K byte)", "90%", "30%", "20%"},
            {"T1_IX_DSI", "BASE", "0", "推測不能", "0.00", "10", "4(K byte)", "0%", "0%", "0%"},
            {"T1_IX_DSI", "INDEX", "---", "---", "70.60", "150", "2(K byte)", "70%", "37%", "90%"},
        };
        for (int row = 0; row < expected.length; row++) {
            for (int col = 0; col < expected[row].length; col++) {
                assertEquals(expected[row][col], table.getValueAt(row, col), row + "," + col);
            }
        }

        // Row 0 is painted yellow, while row 2 keeps the table's normal background.
        assertEquals(Color.yellow, background(table, 0));
        assertEquals(table.getBackground(), background(table, 2));
    }

    private Color background(JTable table, int row) {
        // prepareRenderer returns the renderer component already set up for that cell, so its
        // background is the colour the table would paint for column 0 of the row.
        return table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground();
    }

    @Test
    void failedLoadsLeaveNothingBehind() throws Exception {
        DataLinker dl = loaded();

        // 構成ファイルに無いDSI名は読み込みエラーとなり、解析結果ノードは追加されない
        Path unknown = dir.resolve("unknown.txt");
        Files.writeString(unknown, "0(DB1.NO_DSI),1,SEQUENTIAL,DATA,1,1%,1%,1,1%\n");
        SymDatabase db = dl.getDatabase();
        // loadDsi itself throws for the unknown DSI, while loadDsiFile reports the same file as
        // false without throwing and leaves the root with its two groups.
        assertThrows(IllegalArgumentException.class,
                () -> new FileLoader().loadDsi(unknown.toFile(), db, "utf8"));
        assertFalse(dl.loadDsiFile(unknown.toFile(), "utf8"));
        assertEquals(2, root(dl).getChildCount());

        // 読み込めない構成ファイルでは、前のデータベースもツリーから消える
        assertFalse(dl.loadFile(dir.resolve("missing.txt").toFile(), "utf8"));
        // After the failed structure load the database is null, the tree holds only the prompt
        // node and the detail panel is emptied.
        assertNull(dl.getDatabase());
        assertEquals("rdbprtの結果を取り込んでください。", outline(root(dl)));
        assertEquals(0, dl.getDetail().getComponentCount());
    }

    @Test
    void sizeUnitsOtherThanKAndMAreRejected() {
        SymSpace space = new SymSpace("SP");
        // Sizes are read from text of the form n(K byte) or n(M byte); a G unit is refused with
        // IllegalArgumentException by both SymSpace and SymDSIAllocation.
        space.setAllocateSize("1(G byte)");
        assertThrows(IllegalArgumentException.class, space::getSizeKB);
        assertThrows(IllegalArgumentException.class,
                () -> new SymDSIAllocation("SP", "1(G byte)", "ALLOCATED").getSizeKB());
    }
}
