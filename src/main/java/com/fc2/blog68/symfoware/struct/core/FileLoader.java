/*
 * Reads a text export of a database structure and builds an in-memory tree rooted at SymDatabase,
 * and reads a capacity-check result file into AnalysisDSIGroup entries that point into that tree.
 * load takes the header up to the first line starting with "No.", then cuts the rest into blocks
 * at each such line and passes each block to parseSwitch, which picks a parser from the block's
 * first line. Parsers consume a block from the front through fetch, so a sub-parser carries on
 * where its caller stopped. Later blocks look up earlier objects by name (schema, then table, DSO,
 * DSI, space), so the file must list them in that order. loadDsi needs a database already built by
 * load, because findDSI searches the DSIs attached to its spaces.
 */
package com.fc2.blog68.symfoware.struct.core;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSI;
import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymDSI;
import com.fc2.blog68.symfoware.struct.analysis.SymDSIAllocation;
import com.fc2.blog68.symfoware.struct.analysis.SymDSO;
import com.fc2.blog68.symfoware.struct.analysis.SymDatabase;
import com.fc2.blog68.symfoware.struct.analysis.SymSchema;
import com.fc2.blog68.symfoware.struct.analysis.SymSequence;
import com.fc2.blog68.symfoware.struct.analysis.SymSpace;
import com.fc2.blog68.symfoware.struct.analysis.SymStructAbstract;
import com.fc2.blog68.symfoware.struct.analysis.SymTable;
import com.fc2.blog68.symfoware.struct.analysis.SymTableAbstract;
import com.fc2.blog68.symfoware.struct.analysis.SymTableColumn;
import com.fc2.blog68.symfoware.struct.analysis.SymView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *構造情報のファイルを読み取ってsymfowareの構造データを構築する
 *
 */
public class FileLoader {

    /**
     *指定されたシンボル設計書のインポートファイルを読み取り構造の分析対象データを構築する。
     * @param file　シンボル設計書インポートファイル
     * @param encoding 文字エンコード
     * @return symfowareの構造を表現するルートオブジェクト
     * @throws Exception 想定外の例外。
     */
    public SymDatabase load(File file, String encoding) throws Exception {

        // The reader is opened inside the try block so that the finally block closes it on both
        // normal and failing paths.
        MyFile reader = new MyFile();
        SymDatabase sdb = new SymDatabase();
        try {
            reader.openReader(file, encoding);
            String line;
            List<String> messages = new ArrayList<String>();

            // Header section: a "Database name" line names the database, Creator and Created date
            // lines go to setCommonInfo, and any other header line is ignored.
            while( (line = reader.readLine())  != null ){
                // The test is made before trimming, so a block line must start with "No." in its
                // first column to be seen as a block start.
                if (line.startsWith("No.")) {
                    //読み飛ばし
                    messages.add(line.trim());
                    break;
                }
                line = line.trim();
                if (line.startsWith("Database name")) {
                    sdb.setName(cutDot(line));
                }
                else {
                    setCommonInfo(line, sdb);
                }
            }

            // Each "No." line closes the pending block and starts a new list, and then falls
            // through so that it becomes the first entry of that new list.
            while(( line = reader.readLine()) != null ){
                if (line.startsWith("No.")) {

                    parseSwitch(messages, sdb);
                    messages = new ArrayList<String>();
                }
                line = line.trim();
                // Blank lines are dropped so they never sit between a label line and the value
                // line that parsers fetch after it.
                if ("".equals(line)) {
                    continue;
                }
                messages.add(line.trim());

            }
            // The last block has no following "No." line to close it, so it is parsed here.
            parseSwitch(messages, sdb);
        }
        catch (Exception e) {
            // The exception is rethrown unchanged, and the finally block still closes the reader.
            throw e;
        }
        finally {
            reader.close();
        }
        return sdb;

    }

    /**
     *リストの内容を解析して構造設計情報に追加する。
     * @param messages 解析リスト
     * @param sdb 構造設計情報のルートオブジェクト
     */
    private void parseSwitch(List<String> messages, SymDatabase sdb) {
        // An empty list, as when the file has no blocks, is ignored.
        if (messages.size() == 0) {
            return;
        }
        String line = messages.get(0);
        // The block kind is found by a label with its dot leader inside the first line, which is
        // the "No." line. A block that matches none of these labels is dropped without notice.
        if (line.indexOf("Schema name ......") != -1) {
            parseSchema(messages, sdb);
        }
        else if (line.indexOf("Table name ......") != -1) {
            parseTable(messages, sdb);
        }
        else if (line.indexOf("DSO name ......") != -1) {
            parseDSO(messages, sdb);
        }
        else if (line.indexOf("DSI name ......") != -1) {
            parseDSI(messages, sdb);
        }
        else if (line.indexOf("Sequence name ......") != -1) {
            parseSequence(messages, sdb);
        }
        else if (line.indexOf("Database space name ......") != -1) {
            parseSpace(messages, sdb);
        }
    }

    /**
     *スキーマのパース
     * @param messages
     * @param sdb
     */
    private void parseSchema(List<String> messages, SymDatabase sdb) {
        // The first line holds the schema name after the dot leader.
        String line = fetch(messages);

        SymSchema sc = new SymSchema(cutDot(line));
        // The schema is registered at once so that table, DSO, DSI and sequence blocks can find it
        // by name.
        sdb.add(sc);

        while( (line = fetch(messages)) != null) {
            if (setCommonInfo(line, sc)) {
                continue;
            }
            else if (line.startsWith("Comment")) {
                // The comment value is on the next line, and its single quotes are removed, so
                // 'sales data' becomes sales data.
                line = fetch(messages);
                sc.setComment(line.replace("'", ""));
            }
            else if (line.startsWith("Table information")) {
                // Lines after the table-information heading are left unread.
                break;
            }
        }

    }

    /**
     *スキーマ内のテーブルのパース
     * @param messages
     * @param sdb
     */
    private void parseTable(List<String> messages, SymDatabase sdb) {
        String tableName = cutDot(fetch(messages));
        SymTableAbstract t = null;
        String line;
        //種別行はリストから取り出さずに探す
        for (String typeLine : messages) {
            if (typeLine.startsWith("Type")) {
                String type = cutDot(typeLine);
                if ("BASE".equals(type)) {
                    t = new SymTable(tableName);
                }
                else if ("VIEW".equals(type)) {
                    t = new SymView(tableName);
                }
                if (t != null) {
                    t.setType(type);
                }
                break;
            }
        }

        //テーブル詳細
        while( (line = fetch(messages)) != null) {
            // The column section begins at this heading.
            if (line.startsWith("Column information")) {
                break;
            }
            else if (setCommonInfo(line, t)) {
                continue;
            }
            else if (line.startsWith("Schema name")) {
                // The table is added to its schema here, so the schema's block must come earlier
                // in the file.
                t.setSchemaName(cutDot(line));
                sdb.getSchema(t.getSchemaName()).add(t);
            }
            else if (line.startsWith("Comment")) {
                // As for schemas, the comment is the following line with quotes removed.
                t.setComment(fetch(messages).replace("'", ""));
                continue;
            }
        }
        //カラム情報
        SymTableColumn column = null;
        // Each "Column name" line starts a new column, and the attribute lines after it fill in
        // that latest column. Any attribute line seen before the first column name has no column
        // to fill.
        while((line = fetch(messages)) != null) {
            if (line.startsWith("Record length")) {
                // The record length line ends the column section.
                t.setRecordLength(cutDot(line));
                break;
            }
            else if (line.startsWith("Column name")) {
                column = new SymTableColumn();
                t.addColumn(column);
                column.setName(cutDot(line));
                continue;
            }
            else if (line.startsWith("NOT NULL constraint")) {
                // One line carries both the NOT NULL flag and the data length. For "NOT NULL
                // constraint ...... YES  Data length ...... 20", the flag becomes YES and cutDot,
                // which reads after the last dot leader, gives "20".
                if (line.indexOf("YES") != -1) {
                    column.setNotNull("YES");
                }
                else {
                    column.setNotNull("NO");
                }
                column.setDataLength(cutDot(line));
                continue;
            }
            else if (line.startsWith("Data type")) {
                column.setDataType(cutDot(line));
                continue;
            }
            else if (line.startsWith("Default")) {
                column.setDefaultValue(cutDot(line));
            }
        }

        // The rest of the block is parsed by the overload for base tables or by the view parser,
        // depending on which subclass was chosen from the Type line.
        if (t instanceof SymTable) {
            parseTable(messages, (SymTable)t);
        }
        else if (t instanceof SymView) {
            parseView(messages, (SymView) t);
        }
    }

    /**
     *テーブルのパース
     * @param messages
     * @param t
     */
    private void parseTable(List<String> messages, SymTable t) {

        // Lines are skipped up to the primary key heading, and the one line after it is dropped as
        // well.
        String line = fetch(messages);
        while(line != null) {
            if (line.startsWith("Primary key constraint information")) {
                fetch(messages);
                break;
            }
            line = fetch(messages);
        }

        // Each following line is one key entry, and its last space-separated token is kept, so "1
        // CUSTOMER_ID" gives CUSTOMER_ID. The next section heading ends the list.
        while((line = fetch(messages)) != null){
             if (line.startsWith("DSO information")) {
                break;
            }
            else if (line.startsWith("View information")) {
                break;
            }
            t.addPrimaryKey(cutSpace(line));
        }
    }

    /**
     *ビューのパース
     * @param messages
     * @param v
     */
    private void parseView(List<String> messages, SymView v) {

        String line;
        // View attributes are read until the view-information heading. The condition text is the
        // line that follows its label.
        while((line = fetch(messages)) != null) {
            if (line.startsWith("View information")) {
                break;
            }
            else if (line.startsWith("Condition of view")) {
                v.setConditionOfView(fetch(messages));
            }
            else if (line.startsWith("With check option")) {
                v.setWithCheckOption(cutDot(line));
            }
            else if (line.startsWith("Updatable view")) {
                v.setUpdatableView(cutDot(line));
            }
        }
    }

    /**
     *DSOのパース
     * @param messages
     * @param sdb
     */
    private void parseDSO(List<String> messages, SymDatabase sdb) {
        // As in the other block parsers, the name comes from the block's first line.
        String line = fetch(messages);
        SymDSO dso = new SymDSO(cutDot(line));

        // The Creator and Created date branch has an empty body, and its only purpose is to stop
        // those lines from reaching the later checks.
        while((line = fetch(messages)) != null) {
            if (line.startsWith("Data structure information")) {
                break;
            }
            else if (setCommonInfo(line, dso)) {
            }
            else if (line.startsWith("Usage type")) {
                dso.setUseType(cutDot(line));
            }
            else if (line.startsWith("Schema name")) {
                dso.setSchemaName(cutDot(line));
            }
            else if (line.startsWith("Table name")) {
                dso.setTableName(cutDot(line));
            }
        }

        // The DSO is attached to its table by usage type: BASE becomes the table's single base DSO
        // and INDEX is appended to its index DSOs. Any other usage type leaves the DSO unattached
        // and its remaining lines unread.
        if ("BASE".equals(dso.getUseType())) {
            sdb.getSchema(dso.getSchemaName()).getTable(
                    dso.getTableName()).setBaseDSO(dso);
            parseDSOBase(messages, dso);
        }
        else if ("INDEX".equals(dso.getUseType())) {
            sdb.getSchema(dso.getSchemaName()).getTable(
                    dso.getTableName()).addIndexDSO(dso);
            parseDSOIndex(messages, dso);
        }

        return;
    }

    /**
     *BASE属性のパース
     * @param messages
     * @param dso
     */
    private void parseDSOBase(List<String> messages, SymDSO dso) {
        String line;
        // Base attributes are read until the DSI-information heading.
        while ((line = fetch(messages)) != null) {
            if (line.startsWith("DSI information")) {
                break;
            }
            else if (line.startsWith("Type")) {
                dso.setType(cutDot(line));
            }
            else if (line.startsWith("Page size(DATA)")) {
                dso.setPageSizeData(cutDot(line));
            }
            else if (line.startsWith("Order")) {
                dso.setOrder(cutDot(line));
            }
            else if (line.startsWith("Reuse page point")) {
                dso.setReusePagePoint(cutDot(line));
            }
        }
    }

    /**
     *INDEX属性のパース
     * @param messages
     * @param dso
     */
    private void parseDSOIndex(List<String> messages, SymDSO dso) {
        String line;
        while ((line = fetch(messages)) != null) {
            // The line after the key-column heading is dropped as well.
            if (line.startsWith("Key column information")) {
                fetch(messages);
                break;
            }
            else if (line.startsWith("Type")) {
                dso.setType(cutDot(line));
            }
            else if (line.startsWith("Page size(BASE)")) {
                dso.setPageSizeBase(cutDot(line));
            }
            else if (line.startsWith("Page size(INDEX)")) {
                dso.setPageSizeIndex(cutDot(line));
            }
            else if (line.startsWith("Index degenerate")) {
                dso.setDegenerate(cutDot(line));
            }
            else if (line.startsWith("Index realignment")) {
                dso.setRealignment(cutDot(line));
            }
            else if (line.startsWith("Base expression")) {
                dso.setExpression(cutDot(line));
            }
        }
        while((line = fetch(messages)) != null) {
            if (line.startsWith("DSI information")) {
                break;
            }
            // Lines are trimmed in load, so splitting on runs of spaces gives no empty first
            // field. For example "1  NAME  ASC" splits into 1, NAME, ASC, and NAME is stored as
            // the key column.
            String[] values = line.split(" +"); //スペースを複数想定。
            dso.addKeyColumn(values[1]);
        }
    }

    /**
     *DSIのパース
     * @param messages
     * @param sdb
     */
    private void parseDSI(List<String> messages, SymDatabase sdb) {
        String line = fetch(messages);
        SymDSI symdsi = new SymDSI(cutDot(line));

        // The header loop stops only after a Created date line has been recorded, so the usage,
        // schema, table and DSO names must come before it in the block.
        while( (line = fetch(messages)) != null) {
            if (setCommonInfo(line, symdsi)) {
                if (line.startsWith("Created date")) {
                    break;
                }
            }
            else if (line.startsWith("Usage type")) {
                symdsi.setUseType(cutDot(line));
            }
            else if (line.startsWith("Schema name")) {
                symdsi.setSchemaName(cutDot(line));
            }
            else if (line.startsWith("Table name")) {
                symdsi.setTableName(cutDot(line));
            } else if (line.startsWith("DSO name")) {
                symdsi.setDSOName(cutDot(line));
            }
        }

        //まずDSIを関連付ける。

        sdb.getSchema(symdsi.getSchemaName()).getTable(symdsi.getTableName()).
                findDSO(symdsi.getDSOName()).addDSI(symdsi);

        // The statement above needs the schema, table and DSO to exist already, and it attaches
        // this DSI to that DSO. The usage type then selects how the allocation sections are read.
        if ("BASE".equals(symdsi.getUseType())) {
            parseDSIBase(messages, symdsi);
        }
        else if ("INDEX".equals(symdsi.getUseType())) {
            parseDSIIndex(messages, symdsi);
        }
    }

    /**
     *DSIBaseのパース（手抜き）
     * @param messages
     * @param symdsi
     */
    private void parseDSIBase(List<String> messages, SymDSI symdsi) {
        String line;
        // Lines are skipped until the reuse page point, which is the last base attribute kept.
        while((line = fetch(messages)) != null) {
            if (line.startsWith("Reuse page point")) {
                symdsi.setReusePagePoint(cutDot(line));
                break;
            }
        }
        while((line = fetch(messages)) != null) {
            // After the allocation heading, the two summary lines that follow it are dropped.
            if (line.indexOf("Allocation target") != -1) {
                fetch(messages); //Allocation集計の2行は読み飛ばす
                fetch(messages);
                break;
            }
        }
        //ここからAllocation解析
        while((line = fetch(messages)) != null) {
            if (line.startsWith("Alarm information")) {
                parseDSIAlarm(messages, symdsi);
                break;
            }
            // Fields are separated by two or more spaces, so a single space stays inside a field.
            // For "1  A B  C  D", values[1] is "A B" and the allocation gets "A B", "C", "D",
            // while the first field is ignored.
            String[] values = line.split(" {2,}"); //１スペでは反応しない。スペースを複数想定。
            symdsi.addTargetData(new SymDSIAllocation(values[1], values[2], values[3]));
        }
    }

    /**
     *DSIINDEXのパース
     * @param messages
     * @param symdsi
     */
    private void parseDSIIndex(List<String> messages, SymDSI symdsi) {
        String line;
        // The degenerate flag is recorded along the way, and the realignment line ends this
        // attribute section.
        while((line = fetch(messages)) != null) {
            if (line.startsWith("Index realignment")) {
                symdsi.setRealignment(cutDot(line));
                break;
            }
            if (line.startsWith("Index degenerate")) {
                symdsi.setDegenerate(cutDot(line));
            }
        }
        //indexはAllocationを2つ持つ、親
        while((line = fetch(messages)) != null) {
            // The first allocation heading and its two summary lines open the index-side rows.
            if (line.indexOf("Allocation target") != -1) {
                fetch(messages); //Allocation集計の2行は読み飛ばす
                fetch(messages);
                break;
            }
        }
        //ここからAllocation解析 子
        while((line = fetch(messages)) != null) {
            // A second allocation heading ends the index-side rows, and its two summary lines are
            // dropped before the base-side rows.
            if (line.indexOf("Allocation target") != -1) {
                fetch(messages); //Allocation集計の2行は読み飛ばす
                fetch(messages);
                break;
            }
            String[] values = line.split(" {2,}"); //１スペでは反応しない。スペースを複数想定。
            symdsi.addTargetIndex(new SymDSIAllocation(values[1], values[2], values[3]));
        }

        //親
        while((line = fetch(messages)) != null) {
            // The base-side rows run until the alarm heading, and parseDSIAlarm then reads the
            // remainder of the block.
            if (line.startsWith("Alarm information")) {
                parseDSIAlarm(messages, symdsi);
                break;
            }
            String[] values = line.split(" {2,}"); //１スペでは反応しない。スペースを複数想定。
            symdsi.addTargetBase(new SymDSIAllocation(values[1], values[2], values[3]));
        }

    }

    /**
     *Alarm分析
     * @param messages
     * @param symdsi
     */
    private void parseDSIAlarm(List<String> messages, SymDSI symdsi) {
        String line;
        // If no allocation heading follows, this loop consumes the rest of the block and the
        // second loop adds nothing.
        while((line = fetch(messages)) != null) {
            if (line.indexOf("Allocation target") != -1) {
                fetch(messages); //Allocation集計の2行は読み飛ばす
                fetch(messages);
                break;
            }
            if (line.startsWith("expand point")) {
                symdsi.setExpandPoint(cutDot(line));
                continue;
            }
            else if (line.startsWith("allocation size")) {
                symdsi.setAllocationSize(cutDot(line));
            }
        }

        // Every remaining line in the block adds its last space-separated token as an expand
        // allocation space.
        while((line = fetch(messages)) != null) {
            symdsi.addExpandAllocationSpaces(cutSpace(line));
        }
    }

    /**
     *シーケンスをパース
     * @param messages
     * @param sdb
     */
    private void parseSequence(List<String> messages, SymDatabase sdb) {
        String line = fetch(messages);
        SymSequence symsq = new SymSequence(cutDot(line));

        // Every line of the block is scanned, since no heading ends the sequence attributes.
        while((line = fetch(messages)) != null) {
            if (setCommonInfo(line, symsq)) {
                continue;
            }
            if (line.startsWith("Schema name")) {
                symsq.setSchemaName(cutDot(line));
            }
            else if (line.startsWith("Increment")) {
                symsq.setIncrement(cutDot(line));
            }
            else if (line.startsWith("Start number")) {
                symsq.setStartNumber(cutDot(line));
            }
            else if (line.startsWith("Max value")) {
                symsq.setMaxValue(cutDot(line));
            }
            else if (line.startsWith("Min value")) {
                symsq.setMinValue(cutDot(line));
            }
            else if (line.startsWith("Cycle")) {
                symsq.setCycle(cutDot(line));
            }
            else if (line.startsWith("Order")) {
                symsq.setOrder(cutDot(line));
            }
        }

        // The sequence is added to its schema only after the whole block is read, so the Schema
        // name line may appear anywhere in the block.
        sdb.getSchema(symsq.getSchemaName()).add(symsq);
    }

    /**
     *領域をパース
     * @param messages
     * @param sdb
     */
    private void parseSpace(List<String> messages, SymDatabase sdb) {
        String line = fetch(messages);
        SymSpace space = new SymSpace(cutDot(line));
        // The space is registered before its DSI list is read.
        sdb.add(space);

        //空間使用属性情報
        while((line = fetch(messages)) != null) {
            if (setCommonInfo(line, space)) {
            }
            else if (line.startsWith("File name")) {
                space.setFileName(cutDot(line));
            }
            else if (line.startsWith("Device kind")) {
                space.setDeviceKind(cutDot(line));
            }
            else if (line.startsWith("Allocate size")) {
                space.setAllocateSize(cutDot(line));
            }
            else if (line.startsWith("DSI information")) {
                break;
            }
        }

        String dsiName = null;
        String schemaName = null;
        String tableName = null;
        String dsoName = null;
        // Each DSI entry is a group of DSI name, schema, table and DSO name lines. The DSO name
        // line triggers the lookup, so it must come last in each group, and a value a group omits
        // is carried over from the previous group. Each DSI must already have been attached by its
        // own DSI block.
        while((line = fetch(messages)) != null) {
            if (line.indexOf("DSI name ......") != -1) {
                dsiName = cutDot(line);
            }
            else if (line.startsWith("Schema name")) {
                schemaName = cutDot(line);
            }
            else if (line.startsWith("Table name")) {
                tableName = cutDot(line);
            }
            else if (line.startsWith("DSO name")) {
                dsoName = cutDot(line);

                space.addDSI(
                        sdb.getSchema(schemaName).getTable(tableName).findDSO(dsoName).getDSI(dsiName));
            }
        }
    }

    /**
     *共通属性項目の便宜的な設定
     * @param line
     * @param sa
     * @return
     */
    private boolean setCommonInfo(String line, SymStructAbstract sa) {
        // Returns true when the line was a Creator or Created date line, so callers can skip their
        // own checks for it.
        if (line.startsWith("Creator")) {
            sa.setCreator(cutDot(line));
        }
        else if (line.startsWith("Created date")) {
            sa.setCreatedDate(cutDot(line));
        }
        else {
            return false;
        }
        return true;

    }

    /**
     *指定されたDSIの容量チェック結果ファイルを読み取り分析結果を構築する。
     * @param file 容量チェック結果ファイル
     * @param sdb 構造設計情報のルートオブジェクト
     * @param encoding 文字エンコード
     * @return AnalysisDSIのコレクションオブジェクト
     * @throws Exception　想定外の例外
     */
    public AnalysisDSIGroup loadDsi(File file, SymDatabase sdb, String encoding) throws Exception {
        // Reading follows the same open, read, and close-in-finally pattern as load.
        MyFile reader = new MyFile();
        AnalysisDSIGroup group = new AnalysisDSIGroup();
        try {
            reader.openReader(file, encoding);
            String line;
            while( (line = reader.readLine())  != null ){

                line = line.trim();
                // Each trimmed line is split on "(", "),", ",", ")" and ".", so "a(b),c" gives a,
                // b, c. Java drops trailing empty strings, and a value such as 12.5 counts as two
                // fields.
                String[] values = line.split("(\\(|\\),|,|\\)|\\.)");
                switch(values.length) {
                case DSI_RECORD_FIELDS:  //DSIレコード
                    group.add(analysisDSI(values, sdb));
                    break;
                case INDEX_RECORD_FIELDS:   //INDEXのレコード。両方を作成
                    group.add(analysisDSI(values, sdb));
                    group.add(analysisDSIIndex(values, sdb));
                    break;
                default:
                    // A line with any other field count is echoed to standard output and skipped.
                    System.out.println(line);
                }

            }

        }
        catch (Exception e) {
            throw e;
        }
        finally {
            reader.close();
        }
        return group;
    }

    /*
     * DSIファイルの項目数。所定項目数以外は読み飛ばし
     */
    private final static int DSI_RECORD_FIELDS = 11;
    /**
     * An index record has six more fields (11 to 16) than a DSI record, and they hold the
     * index-side figures.
     */
    private final static int INDEX_RECORD_FIELDS = 17;

    /**
     *DSIファイルの1レコードを解析して分析結果を作成する。
     * @param values 分析結果
     * @param sdb 構造設計ルートオブジェクト
     * @return AnalysisDSIオブジェクト
     */
    private AnalysisDSI analysisDSI(String[] values, SymDatabase sdb) {
        // Field 2 is the DSI name, and it must be listed under some space of the database. If it
        // is not, the exception stops loadDsi, and the finally block still closes the reader.
        SymDSI dsi = findDSI(values[2], sdb);

        if (dsi == null) {
            throw new IllegalArgumentException("指定されたDSIが存在しません。；" + values[2]);
        }

        AnalysisDSI adsi = new AnalysisDSI(dsi);
        // Fields 4 to 10 are copied in order, and fields 0, 1 and 3 are not used.
        adsi.setType(values[4]);
        adsi.setSubType(values[5]);
        adsi.setCount(values[6]);
        adsi.setInPer(values[7]);
        adsi.setUsedPer(values[8]);
        adsi.setPage(values[9]);
        adsi.setUsedNowPer(values[10]);

        return adsi;
    }

    /**
     *DSIファイルのINDEXレコードを解析して、INDEX側の分析結果を作成する。
     * @param values 分析結果
     * @param sdb 構造設計ルートオブジェクト
     * @return AnalysisDSIオブジェクト
     */
    private AnalysisDSI analysisDSIIndex(String[] values, SymDatabase sdb) {
        // The same DSI and type field are used as for the main record, so both results refer to
        // one DSI.
        SymDSI dsi = findDSI(values[2], sdb);

        if (dsi == null) {
            throw new IllegalArgumentException("指定されたDSIが存在しません。；" + values[2]);
        }

        AnalysisDSI adsi = new AnalysisDSI(dsi);
        adsi.setType(values[4]);
        // The index-side figures come from fields 11 to 16.
        adsi.setSubType(values[11]);
        adsi.setCount(values[12]);
        adsi.setInPer(values[13]);
        adsi.setUsedPer(values[14]);
        adsi.setPage(values[15]);
        adsi.setUsedNowPer(values[16]);

        return adsi;
    }

    /**
     *DSIレコードからDSIを探す。
     * @param dsiName DSI名
     * @param sdb 構造設計ルートオブジェクト
     * @return symfoware構造を表現するオブジェクト
     */
    private SymDSI findDSI(String dsiName, SymDatabase sdb) {

        // Spaces are searched in the map's iteration order and the first space holding the name
        // wins, so only DSIs listed under a space's DSI information can be found.
        for (SymSpace space: sdb.getSpace().values()) {
            if (space.getIncludeDSI().containsKey(dsiName)) {
                return space.getIncludeDSI().get(dsiName);
            }
        }
        return null;
    }

    /**
     *DB構造をfetchで順次取得する
     * @param messages　リスト
     * @return　取得したデータ
     */
    private String fetch(List<String> messages) {
        // Returns the head of the list and removes it, or null once the list is empty, which is
        // the end condition of every parser loop.
        if (messages.size() == 0) {
            return null;
        }
        String line = messages.get(0);
        messages.remove(0);
        return line;
    }

    /**
     *文字列カット共通メソッド
     * @param line インポートファイルの１行。項目名......値 の形式から値部分を取得する。
     * @return インポートファイルデータの値部分
     */
    private String cutDot(String line) {
        // Takes the text after the last six-dot leader, so "Table name ...... ORDERS" gives
        // ORDERS. A line without the leader gives an empty string.
        int loc = line.lastIndexOf("......");
        if (loc == -1) {
            return "";
        }
        return line.substring(loc + 6).trim();
    }
    /**
     *スペースを区切りにする
     * @param line ツリーの１行
     * @return 項目の下のデータ部分
     */
    private String cutSpace(String line) {
        // Takes the text after the last space. A line with no space gives an empty string rather
        // than the whole line.
        int loc = line.lastIndexOf(' ');
        if (loc == -1) {
            return "";
        }
        return line.substring(loc + 1).trim();
    }

}
