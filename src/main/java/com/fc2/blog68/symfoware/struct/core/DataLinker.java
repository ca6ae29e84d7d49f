/*
 * Links a Swing tree, a detail panel and a set of menu items to the loading and export of a
 * database structure. Menu commands arrive in actionPerformed: opening a structure text file
 * parses it into a SymDatabase and rebuilds the tree, opening a DSI result file adds an analysis
 * node under the root, and each export command asks for a save path and hands db (and for one
 * command, analysis) to BatchCreater. Selecting a tree node fills the detail panel with either a
 * structure's detail text or a DSI table. Menu enabling follows three nested command sets, so the
 * structure must load before the DSI file and exports can be used. The encoding for every read and
 * write comes from whichever encoding menu item is selected.
 */
package com.fc2.blog68.symfoware.struct.core;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymDSI;
import com.fc2.blog68.symfoware.struct.analysis.SymDSO;
import com.fc2.blog68.symfoware.struct.analysis.SymDatabase;
import com.fc2.blog68.symfoware.struct.analysis.SymSchema;
import com.fc2.blog68.symfoware.struct.analysis.SymSequence;
import com.fc2.blog68.symfoware.struct.analysis.SymSpace;
import com.fc2.blog68.symfoware.struct.analysis.SymStructAbstract;
import com.fc2.blog68.symfoware.struct.analysis.SymTable;
import com.fc2.blog68.symfoware.struct.analysis.SymView;
import com.fc2.blog68.symfoware.struct.viewer.DSITable;
import com.fc2.blog68.symfoware.struct.viewer.DSITableModel;
import com.fc2.blog68.symfoware.struct.viewer.StructTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Registered as the tree's selection listener and as the action listener of every menu item passed
 * to putMenuItem, so one instance handles both the navigation and the commands.
 */
public class DataLinker implements TreeSelectionListener ,ActionListener{
    public static final String SOFTWARE_NAME = "Symfoware Struct Analyzer";
    //読み込み前のツリーに表示する文言
    private static final String INIT_TREE_TEXT = "rdbprtの結果を取り込んでください。";

    /**
     * The root node starts with INIT_TREE_TEXT as its user object; after a successful load it
     * holds db, and the category, schema, table, DSO and DSI nodes hang below it.
     */
    private JTree tree;
    private JPanel detail;

    /**
     * Stays null until loadFile succeeds; the export commands that read it are enabled only after
     * a successful load.
     */
    private SymDatabase db = null;
    /**
     * Result of the DSI file load, read by the optimized structure export and shown through its
     * own tree node.
     */
    private AnalysisDSIGroup analysis = null;

    /**
     * Keyed by action command; registering a second item with the same command replaces the first
     * in the map, although the first still sends its events here.
     */
    private Map<String,JMenuItem> menuMap = new HashMap<String,JMenuItem>();
    /**
     * Shared by every open and save dialog as the starting location; JFileChooser uses a file's
     * parent when it is not a directory, and its default directory when this is null.
     */
    private File justBeforeFile = null;//直前に開いたファイル


    //初期状態の項目
    private static final Set<String> MENU_INIT = new HashSet<String>(){{
        // Commands enabled from the start and again after a failed structure load.
        add("open_struct");
        add("shift-jis");
        add("utf8");
        add("euc-jp");
        add("close");
        add("help");
    }};

    //RDBCREATEファイル読み込み時の項目
    private static final Set<String> MENU_LOAD_STRUCT = new HashSet<String>(){{
        // Built by copying MENU_INIT, so it must stay declared after MENU_INIT; static fields
        // initialize in order, and reordering would make addAll read a null set.
        addAll(MENU_INIT);
        add("dsi_result");
        add("dsi_free_batch");
        add("dsi_out_batch");
        add("dsi_in_batch");
        add("out_struct");
        add("dsi_fmt_batch");
    }};

    //RDBCREATEファイル読み込み+DSIファイル読み込み時の項目
    private static final Set<String> MENU_LOAD_DSI = new HashSet<String>(){{
        // Adds the optimized export to the structure commands; it is the only command that needs
        // both files loaded.
        addAll(MENU_LOAD_STRUCT);
        add("out_struct_sunit");
    }};


    /**
     * コンストラクタ
     */
    public DataLinker(){
        // The tree gets a fresh model whose root node is immediately relabelled with the prompt
        // text.
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setCellRenderer(new StructTreeCellRenderer());
        tree.addTreeSelectionListener(this);
        DefaultMutableTreeNode init = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        init.setUserObject(INIT_TREE_TEXT);
        ((DefaultTreeModel)tree.getModel()).reload();

        detail = new JPanel(new BorderLayout());
    }

    /** TREEの内容 */
    public JTree getTree(){
        return tree;
    }

    /** 詳細のパネル */
    public JPanel getDetail(){
        return detail;
    }

    public SymDatabase getDatabase(){
        return db;
    }

    /**
     * メニューの登録
     */
    public void putMenuItem(JMenuItem menu){
        // The action command is both the map key and the value matched against the MENU_* sets and
        // in actionPerformed.
        String cmd = menu.getActionCommand();
        menuMap.put(cmd, menu);
        menu.addActionListener(this);

        //初期状態では基本メニュー以外は無効にする
        if(!MENU_INIT.contains(cmd)){
            // Commands outside MENU_INIT start disabled; changeMenuEnabled re-enables them after
            // loads.
            menu.setEnabled(false);
        }
    }


    /**
     * アクション
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        if("open_struct".equals(cmd)){
            //ファイル選択
            JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(justBeforeFile);
            fc.setFileFilter(new FileNameExtensionFilter("データベース構成(txt)", "txt"));
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                //ファイル読み込み
                boolean loaded = loadFile(fc.getSelectedFile(), this.getSelectedEncode());
                // The chosen file is remembered even if loading fails, so the next dialog opens in
                // the same folder.
                justBeforeFile = fc.getSelectedFile();

                //メニュー制御
                if(loaded){
                    // Replacing the set with MENU_LOAD_STRUCT disables out_struct_sunit, so after
                    // a new structure load the optimized export waits for a DSI file to be read
                    // again.
                    changeMenuEnabled(MENU_LOAD_STRUCT);
                }else{
                    JOptionPane.showMessageDialog(null, "データベース構成を読み込めませんでした。", SOFTWARE_NAME, JOptionPane.ERROR_MESSAGE);
                    // loadFile has already reset the tree and detail panel, so returning the menus
                    // to MENU_INIT matches that empty state.
                    changeMenuEnabled(MENU_INIT);
                }
            }

        }else if("dsi_result".equals(cmd)){
            //ファイル選択
            JFileChooser fc = new JFileChooser();
            fc.setCurrentDirectory(justBeforeFile);
            fc.setFileFilter(new FileNameExtensionFilter("DSI空き容量(txt)", "txt"));
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                //ファイル読み込み
                boolean loaded = loadDsiFile(fc.getSelectedFile(),this.getSelectedEncode());
                justBeforeFile = fc.getSelectedFile();

                //メニュー制御
                if(loaded){
                    // A successful DSI load widens the menus to MENU_LOAD_DSI, enabling the
                    // optimized export.
                    changeMenuEnabled(MENU_LOAD_DSI);
                }else{
                    JOptionPane.showMessageDialog(null, "容量チェック結果を読み込めませんでした。", SOFTWARE_NAME, JOptionPane.ERROR_MESSAGE);
                    // A failed DSI load keeps the structure commands, since db is still loaded.
                    changeMenuEnabled(MENU_LOAD_STRUCT);
                }
            }

        }else if("dsi_free_batch".equals(cmd)){
            // getSavePath returns null when the dialog is cancelled, and the command then writes
            // nothing; failures from BatchCreater are only printed to standard error, with no
            // dialog.
            File bat = getSavePath("DSI容量チェック","bat");
            if(bat == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                bc.makeRdbudsi(bat, db, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if("dsi_out_batch".equals(cmd)){
            File bat = getSavePath("DSI退避","bat");
            if(bat == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                bc.makeRdbunl(bat, db, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if("dsi_in_batch".equals(cmd)){
            File bat = getSavePath("DSI取り込み","bat");
            if(bat == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                bc.makeRdbsloader(bat, db, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if("out_struct".equals(cmd)){
            File sql = getSavePath("データベースCreate","txt");
            if(sql == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                bc.makeCreateDatabase(sql, db, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if("out_struct_sunit".equals(cmd)){
            File sql = getSavePath("データベースCreate","txt");
            if(sql == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                // The only export that also passes analysis, which is why its menu item is enabled
                // only in MENU_LOAD_DSI.
                bc.makeCreateDatabaseOptimization(sql, db, analysis, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if("dsi_fmt_batch".equals(cmd)){
            //フォーマットの実行
            File bat = getSavePath("DSIフォーマット","bat");
            if(bat == null){
                return;
            }

            try {
                BatchCreater bc = new BatchCreater();
                bc.makeRdbfmt(bat, db, getSelectedEncode());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }else if("close".equals(cmd)){
            //終了処理
            System.exit(0);

        }else if("help".equals(cmd)){
            //HELP
            StringBuilder msg = new StringBuilder();

            // The help text is assembled line by line and shown in one information dialog.
            msg.append("データベース「Symfoware」のrdbprtコマンドで出力した構造を解析し、\n");
            msg.append("CREATE TABLE等を出力します。\n\n");
            msg.append("DSIの容量チェックを行い、その結果を追加で読み込むことにより\n");
            msg.append("最小サイズでデータベースを構成することも可能です。\n\n");
            msg.append("http://blog.example/blog-entry-998.html");

            //ダイアログ表示
            JOptionPane.showMessageDialog(null, msg.toString(), SOFTWARE_NAME, JOptionPane.INFORMATION_MESSAGE);
        }
    }


    /**
     * ファイルの読み込み
     *
     * @param target  対象ファイル
     * @return 読み込めた場合はtrue
     */
    public boolean loadFile(File target,String encode){

        //解析と格納
        FileLoader fl = new FileLoader();
        // db is cleared before loading, so a failed load leaves it null rather than holding the
        // previous database. The tree then goes back to its initial text, and the caller shows
        // the error and returns the menus to their initial state.
        db = null;
        try {
            db = fl.load(target, encode);
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the tree root is reset to the prompt text and the detail panel
            // emptied, matching the null db.
            DefaultMutableTreeNode init = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
            init.removeAllChildren();
            init.setUserObject(INIT_TREE_TEXT);
            ((DefaultTreeModel)tree.getModel()).reload();
            detail.removeAll();
            detail.repaint();
            return false;
        }


        //ツリーの構成
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        // Clearing the children also removes any DSI analysis node from an earlier load, so the
        // tree shows only the new structure.
        root.removeAllChildren();
        root.setUserObject(db);

        //スキーマ
        DefaultMutableTreeNode schemaRoot = new DefaultMutableTreeNode("スキーマ");
        root.add(schemaRoot);
        // Schemas and spaces appear in the iteration order of the maps returned by the database.
        for(SymSchema schema : db.getSchema().values()){
            DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(schema);
            schemaRoot.add(schemaNode);
            addSchema(schemaNode,schema);
        }

        //スペース
        DefaultMutableTreeNode spaceRoot = new DefaultMutableTreeNode("スペース");
        root.add(spaceRoot);
        for(SymSpace space : db.getSpace().values()){
            DefaultMutableTreeNode spaceNode = new DefaultMutableTreeNode(space);
            spaceRoot.add(spaceNode);
            addDSI(spaceNode,space);
        }

        //再読み込み
        ((DefaultTreeModel)tree.getModel()).reload();
        // Selecting row 0 selects the root, whose user object is now db, so valueChanged can
        // refresh the detail panel for the new database.
        tree.setSelectionRow(0);
        return true;
    }


    /**
     * スキーマを追加
     *
     * @param schemaNode  スキーマノード
     * @param schema  スキーマ
     */
    private void addSchema(DefaultMutableTreeNode schemaNode,SymSchema schema) {

        //テーブル
        for(SymTable table : schema.getTable().values()){
            // Each table node gets its DSO nodes below it, and each DSO node its DSI nodes, giving
            // schema, table, DSO, DSI depth.
            DefaultMutableTreeNode tableNode = new DefaultMutableTreeNode(table);
            schemaNode.add(tableNode);
            addDSO(tableNode,table);
        }


        //ビュー
        for(SymView view : schema.getView().values()){
            DefaultMutableTreeNode viewNode = new DefaultMutableTreeNode(view);
            schemaNode.add(viewNode);
        }

        //シーケンス
        if(schema.getSequence() != null){
            // A schema whose sequence map is null gets no sequence nodes; tables and views are
            // iterated without such a check.
            for(SymSequence seq : schema.getSequence().values()){
                DefaultMutableTreeNode seqNode = new DefaultMutableTreeNode(seq);
                schemaNode.add(seqNode);
            }
        }

    }


    /**
     * テーブル配下にオブジェクトを登録する
     *
     * @param tableNode  テーブルノード
     * @param table  テーブル
     */
    private void addDSO(DefaultMutableTreeNode tableNode,SymTable table){

        //基本オブジェクト
        DefaultMutableTreeNode bdsoNode = new DefaultMutableTreeNode(table.getBaseDSO());
        // The base DSO is added before the index DSOs, so it is always the table node's first
        // child.
        tableNode.add(bdsoNode);
        addDSI(bdsoNode,table.getBaseDSO());

        //追加オブジェクト
        for(SymDSO idso : table.getIndexDSO().values()){
            DefaultMutableTreeNode idsoNode = new DefaultMutableTreeNode(idso);
            tableNode.add(idsoNode);
            addDSI(idsoNode,idso);
        }
    }


    /**
     * DSO配下にDSIを登録する
     */
    private void addDSI(DefaultMutableTreeNode dsoNode,SymDSO dso){
        // The DSO overload lists a DSO's DSIs; the SymSpace overload below lists the DSIs a space
        // includes, so one DSI can appear under both branches.
        for(SymDSI dsi : dso.getDSI().values()){
            DefaultMutableTreeNode dsiNode = new DefaultMutableTreeNode(dsi);
            dsoNode.add(dsiNode);
        }
    }


    /**
     * スペース配下にDSIを登録する
     */
    private void addDSI(DefaultMutableTreeNode spaceNode,SymSpace space){
        for(SymDSI dsi : space.getIncludeDSI().values()){
            DefaultMutableTreeNode dsiNode = new DefaultMutableTreeNode(dsi);
            spaceNode.add(dsiNode);
        }
    }


    /**
     * ファイルの読み込み
     *
     * @param target  対象ファイル
     * @param encode  テキストのエンコード
     * @return 読み込めた場合はtrue
     */
    public boolean loadDsiFile(File target,String encode){

        //解析と格納
        FileLoader fl = new FileLoader();
        // Cleared first, so after a failed load analysis is null and the tree keeps its previous
        // nodes; the caller then falls back to MENU_LOAD_STRUCT.
        analysis = null;
        try {
            // The DSI results are parsed against the loaded db, so this depends on a successful
            // structure load first.
            analysis = fl.loadDsi(target, db, encode);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        //ツリーの構成
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
        DefaultMutableTreeNode dsiNode = new DefaultMutableTreeNode(analysis);
        // The analysis node is appended after the schema and space categories; the root is not
        // cleared here, so each successful DSI load adds one more node until the next structure
        // load.
        root.add(dsiNode);

        //再読み込み
        ((DefaultTreeModel)tree.getModel()).reload();
        return true;
    }


    /**
     * ツリーの値が変更されたらイベント発行
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {

        // Null when the selection is cleared, for example while the tree model is reloaded.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        if(node == null){
            return;
        }

        //詳細内容を取得
        Object selobj = node.getUserObject();

        // String user objects are the category labels and the prompt text, which have no detail,
        // so the panel keeps its current content.
        if(selobj instanceof String){
            return;
        }else if(selobj instanceof SymStructAbstract){
            // Selection handling works on the node's type, not its position, so any structure
            // object anywhere in the tree shows its detail text.
            showSymStruct((SymStructAbstract)selobj);
        }else if(selobj instanceof AnalysisDSIGroup){
            showAnalysis((AnalysisDSIGroup)selobj);
        }

        //再度描画処理
        detail.revalidate();

    }


    /**
     * STRUCTの表示
     */
    private void showSymStruct(SymStructAbstract struct){
        // The previous content is removed before adding, so the panel always holds one component
        // in its center.
        detail.removeAll();

        JScrollPane scroll = new JScrollPane();

        JTextArea txt = new JTextArea();
        txt.setText(struct.getDetail());

        scroll.getViewport().add(txt);
        detail.add(scroll,BorderLayout.CENTER);

    }


    /**
     * DSI使用状態の表示
     */
    private void showAnalysis(AnalysisDSIGroup ana){
        detail.removeAll();

        // The table model receives both db and the selected analysis group.
        DSITable table = new DSITable(new DSITableModel(db,ana));
        detail.add(table,BorderLayout.CENTER);
    }



    /**
     * @param name  ファイル説明
     * @param ext   拡張子
     */
    private File getSavePath(String name,String ext){

        // Save dialogs share justBeforeFile with the open dialogs, and a confirmed path becomes
        // the new starting location.
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(justBeforeFile);
        // The filter label is the description followed by the extension in parentheses, for
        // example a description plus "(bat)" for the batch exports.
        fc.setFileFilter(new FileNameExtensionFilter(name + "(" + ext + ")", ext));
        if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            justBeforeFile = fc.getSelectedFile();
            return fc.getSelectedFile();
        }
        return null;
    }


    /**
     * @param keys  有効になるメニューのキー
     */
    private void changeMenuEnabled(Set<String> keys){
        // Every registered item is set explicitly, so moving between sets also disables commands
        // that the new set omits.
        for(JMenuItem menu : menuMap.values()){
            String cmd = menu.getActionCommand();
            if(keys.contains(cmd)){
                menu.setEnabled(true);
            }else{
                menu.setEnabled(false);
            }
        }
    }

    /**
     * Checks the three encoding items in a fixed order and returns the Java charset name for the
     * first one selected, falling back to MS932 when none is selected; the three items must have
     * been registered through putMenuItem before any load or export.
     */
    private String getSelectedEncode(){
        if(menuMap.get("shift-jis").isSelected()){
            return "MS932";
        }else if(menuMap.get("utf8").isSelected()){
            return "utf8";
        }else if(menuMap.get("euc-jp").isSelected()){
            return "euc-jp";
        }
        return "MS932";
    }

}
