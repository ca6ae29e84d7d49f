/*
 * Builds the main Swing window: a menu bar, and a horizontal split with a DataLinker's tree in a
 * scroll pane on the left and its detail component on the right. The single DataLinker supplies
 * both views, and every menu item is passed to it. main schedules window creation on the event
 * dispatch thread.
 */
package com.fc2.blog68.symfoware.struct.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

public class MainFrame extends JFrame {

    /**
     * The field initializer runs before the constructor body, so createMenu and the panel builders
     * can already use this shared instance.
     */
    private DataLinker dl = new DataLinker();

    public static void main(String[] args) {


        // Swing components are created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                startup();
            }
        });
    }

    private static void startup() {

        MainFrame mf = new MainFrame();
        mf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        mf.setSize(new Dimension(800,600));
        // Passing null centres the 800 by 600 window on the screen.
        mf.setLocationRelativeTo(null);
        mf.setVisible(true);
    }


    /**
     * GUI
     */
    public MainFrame() {


        setLayout(new BorderLayout());

        setTitle("Symfoware Struct Analyzer");

        setJMenuBar(createMenu());

        //tree

        JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        jsp.setLeftComponent(createTreePanel());
        jsp.setRightComponent(createPropertyPanel());

        jsp.setDividerSize(4);
        // The divider starts 300 pixels from the left, giving the tree that share of the width.
        jsp.setDividerLocation(300);

        add(jsp, BorderLayout.CENTER);

    }

    private Component createTreePanel() {

        JScrollPane treePanel = new JScrollPane();
        treePanel.setBorder(BorderFactory.createEmptyBorder());

        treePanel.getViewport().add(dl.getTree());

        return treePanel;
    }


    private Component createPropertyPanel() {
        return dl.getDetail();
    }

    /**
     * メニューの設定
     */
    private JMenuBar createMenu() {

        JMenuBar menu = new JMenuBar();

        JMenu case_ = new JMenu("ファイル");
        JMenu case_open = new JMenu("開く");
        JMenu case_outfile = new JMenu("出力");
        JMenu charset = new JMenu("エンコード");


        JMenuItem case_exit  = new JMenuItem("終了");

        // The third argument is the action command that identifies the item, while the second
        // argument is only its visible label.
        addMenuItem(case_open, "データベース構成", "open_struct");
        addMenuItem(case_open, "容量チェック結果", "dsi_result");

        addMenuItem(case_outfile, "容量チェック", "dsi_free_batch");
        addMenuItem(case_outfile, "DSI退避", "dsi_out_batch");
        addMenuItem(case_outfile, "DSI取込", "dsi_in_batch");
        addMenuItem(case_outfile, "データベースCreate", "out_struct");
        addMenuItem(case_outfile, "データベースCreate(容量切り詰め)", "out_struct_sunit");
        addMenuItem(case_outfile, "DSIフォーマット", "dsi_fmt_batch");

        ButtonGroup charset_b = new ButtonGroup();
        // The three encoding items share one button group, so only one can be selected at a time,
        // and shift-jis starts selected.
        addRadioMenuItem(charset, "shift-jis", charset_b, true);
        addRadioMenuItem(charset, "utf8", charset_b, false);
        addRadioMenuItem(charset, "euc-jp", charset_b, false);

        case_.add(case_open);
        case_.add(case_outfile);
        case_.add(charset);
        case_.add(case_exit);


        menu.add(case_);

        JMenu help = new JMenu("ヘルプ");
        JMenuItem help1 = new JMenuItem("このソフトについて");
        help.add(help1);

        menu.add(help);

        // The exit and help items get their commands here and use the DataLinker directly as their
        // action listener.
        case_exit.setActionCommand("close");
        help1.setActionCommand("help");

        case_exit.addActionListener(dl);
        help1.addActionListener(dl);

        return menu;
    }

    private void addRadioMenuItem(JMenu menu, String name, ButtonGroup b, boolean init) {

        JRadioButtonMenuItem mi = new JRadioButtonMenuItem(name);
        mi.setSelected(init);

        menu.add(mi);
        b.add(mi);

        // Each radio item is handed to the DataLinker along with the other menu items.
        dl.putMenuItem(mi);
    }

    private void addMenuItem(JMenu menu, String name, String actionName) {

        JMenuItem mi = new JMenuItem(name);
        mi.setActionCommand(actionName);
        menu.add(mi);
        dl.putMenuItem(mi);
    }


}
