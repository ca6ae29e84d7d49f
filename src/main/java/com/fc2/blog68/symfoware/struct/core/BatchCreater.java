/*
 * Generates Windows batch scripts and a SQL definition script from a parsed database model
 * (SymDatabase with its spaces, schemas, tables, DSOs and DSIs). The batch builders walk each
 * space's DSIs and write one command line per DSI, in some cases only for DSIs whose use type is
 * BASE. makeCreateDatabase writes the DDL in a fixed section order: database, spaces, schemas,
 * tables, views, sequences, DSOs, DSIs, grants. makeCreateDatabaseOptimization keeps that order
 * but sizes spaces and DSIs from analysis data through getMinDsiSize, which turns a used-page
 * percentage into kilobytes. Each public method opens its own MyFile writer, hands it to private
 * section writers, and closes it in finally.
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
import com.fc2.blog68.symfoware.struct.analysis.SymTable;
import com.fc2.blog68.symfoware.struct.analysis.SymTableColumn;
import com.fc2.blog68.symfoware.struct.analysis.SymView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 各種ツールのバッチ・SQL生成
 *
 */
public class BatchCreater {

    /**
     * rdbunl用バッチを作成する。
     *
     * @param outputFile 出力先ファイル
     * @param db データベース定義
     * @param charset 出力ファイルの文字コード
     * @throws Exception
     */
    public void makeRdbunl(File outputFile,
            SymDatabase db,
            String charset) throws Exception {

        // String.format turns the doubled %% into a single %, so the batch variable survives
        // formatting. For database DB1 and DSI D1 this writes "rdbunl -i DB1.D1 -o
        // %DSI_FILE_PATH%\D1.dat".
        baseDSILoop(
                outputFile,
                db,
                "DSIファイルの出力パス",
                "rdbunl -i %s.%s -o %%DSI_FILE_PATH%%\\%s.dat",
                charset);
    }

    /**
     * rdbsloader用バッチを作成する。
     *
     * @param outputFile 出力先ファイル
     * @param db データベース定義
     * @param charset 出力ファイルの文字コード
     * @throws Exception
     */
    public void makeRdbsloader(File outputFile,
            SymDatabase db,
            String charset) throws Exception {

        // Shares the same loop as makeRdbunl, so it covers exactly the same BASE DSIs and reads
        // the same D1.dat-style names that the unload batch writes. Only the -mi flag and the
        // placeholder text in the set line differ.
        baseDSILoop(
                outputFile,
                db,
                "退避したDSIファイルのパス",
                "rdbsloader -mi -i %s.%s -o %%DSI_FILE_PATH%%\\%s.dat",
                charset);
    }

    // BASEのDSIのみをループしてバッチを出力するメソッド
    private void baseDSILoop(
            File outputFile,
            SymDatabase db,
            String pathComment,
            String fmt,
            String charset)
            throws Exception {

        // The writer is created outside the try so that finally can close it even when openWriter
        // or a later write throws.
        MyFile wf = new MyFile();
        try {
            wf.openWriter(outputFile, charset);

            wf.writeLine("@echo off");
            // Defines DSI_FILE_PATH once at the top of the script, and every generated command
            // refers to it. The bracketed text is written literally as a placeholder.
            wf.writeLine("set DSI_FILE_PATH=[" + pathComment + "]");
            // Both loops go over the values of the database's space map and then each space's
            // included DSIs, so commands come out in whatever order those maps give.
            for (SymSpace space : db.getSpace().values()) {
                for (SymDSI dsi : space.getIncludeDSI().values()) {

                    // データ量が多いBASE限定
                    if (!"BASE".equals(dsi.getUseType())) {
                        // The constant-first equals means a DSI with a null use type is skipped
                        // rather than causing a NullPointerException.
                        continue;
                    }

                    // The DSI name is passed twice: first in the qualified database.DSI target,
                    // then as the base of the output .dat file name.
                    wf.writeLine(String.format(fmt,
                            db.getName(), dsi.getName(), dsi.getName()));
                }
            }
        } finally {
            wf.close();
        }
    }

    /**
     * rdbudsi用バッチを作成する。
     *
     * @param outputFile
     * @param db
     * @param charset
     * @throws Exception
     */
    public void makeRdbudsi(File outputFile,
            SymDatabase db,
            String charset) throws Exception {

        // Unlike baseDSILoop, this covers every DSI of every space, with no filter on use type.
        MyFile wf = new MyFile();
        try {
            wf.openWriter(outputFile, charset);

            wf.writeLine("@echo off");

            for (SymSpace space : db.getSpace().values()) {
                for (SymDSI dsi : space.getIncludeDSI().values()) {
                    // Each command appends with >>, so all DSI reports gather in one
                    // dsi_space.txt. Text already in that file from earlier runs is kept.
                    wf.writeLine(String.format("rdbudsi -i %s.%s -f >> dsi_space.txt", db.getName(), dsi.getName()));
                }
            }

            // The closing pause keeps the console window open when the batch is started by
            // double-click, so the output can be read.
            wf.writeLine("pause");

        } catch (Exception e) {
            // The exception is rethrown unchanged. The catch only exists alongside the finally
            // that closes the writer.
            throw e;
        } finally {
            wf.close();
        }
    }

    /**
     * rdbfmt用バッチを作成する。
     *
     * @param outputFile
     * @param db
     * @param charset
     * @throws Exception
     */
    public void makeRdbfmt(File outputFile,
            SymDatabase db,
            String charset) throws Exception {

        MyFile wf = new MyFile();
        try {
            wf.openWriter(outputFile, charset);

            wf.writeLine("@echo off");

            for (SymSpace space : db.getSpace().values()) {
                for (SymDSI dsi : space.getIncludeDSI().values()) {
                    // Also covers every DSI, with no BASE filter. The database.DSI argument has
                    // the same form as in the other batch builders.
                    wf.writeLine(String.format("rdbfmt -mi -i %s.%s", db.getName(), dsi.getName()));
                }
            }

            wf.writeLine("pause");

        } catch (Exception e) {
            throw e;
        } finally {
            wf.close();
        }
    }

    /**
     * データベース作成SQLを作成する。
     *
     * @param outputFile
     * @param db
     * @param charset
     * @throws Exception
     */
    public void makeCreateDatabase(
            File outputFile,
            SymDatabase db,
            String charset) throws Exception {

        MyFile wf = new MyFile();
        try {
            wf.openWriter(outputFile, charset);

            // Tables come before the DSOs built on them, and DSOs before the DSIs that name them.
            // DBSPACE statements come before the DSIs that allocate on those spaces. Reordering
            // these calls would produce statements that refer to objects not yet created.
            this.makeCreateDatabase(wf, db);
            this.makeCreateSpace(wf, db);
            this.makeCreateSchema(wf, db);
            this.makeCreateTable(wf, db);
            this.makeCreateView(wf, db);
            this.makeCreateSequence(wf, db);
            this.makeCreateDSO(wf, db);
            this.makeCreateDSI(wf, db);
            this.makeGrant(wf, db);
        } catch (Exception e) {
            throw e;
        } finally {
            wf.close();
        }
    }

    /**
     * Private overload, told apart from the public makeCreateDatabase by its parameters. It writes
     * only the single CREATE DATABASE statement, using the model's name as is.
     */
    private void makeCreateDatabase(MyFile wf, SymDatabase db) throws Exception {

        StringBuilder sb = new StringBuilder();

        wf.writeLine("-- DB作成");

        sb.append("CREATE DATABASE ");
        sb.append(db.getName());
        sb.append(";");
        wf.writeLine(sb.toString());

        // Two blank lines separate this section from the next. Most other section writers end the
        // same way.
        wf.writeNewLine(2);
    }

    private void makeCreateSpace(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymSpace> itr = null;

        wf.writeLine("-- DBSPACE作成");

        // One CREATE DBSPACE per space in the map. The size is the declared getSizeKB value with a
        // K suffix, for example 2048 becomes SPACE(2048K).
        itr = db.getSpace().values().iterator();
        while (itr.hasNext()) {
            SymSpace space = itr.next();

            StringBuilder sb = new StringBuilder();
            sb.append("CREATE DBSPACE ");
            sb.append(space.getName());
            sb.append(" ALLOCATE FILE ");
            sb.append(space.getFileName());
            sb.append(" ATTRIBUTE SPACE(");
            sb.append(space.getSizeKB());
            sb.append("K);");

            wf.writeLine(sb.toString());
        }

        wf.writeNewLine(2);
    }

    private void makeCreateSchema(MyFile wf, SymDatabase db) throws Exception {

        StringBuilder sb = new StringBuilder();

        wf.writeLine("-- SCHEMA作成");

        for (SymSchema schema : db.getSchema().values()) {
            // A fresh builder for each schema, so the previous statement's text is not carried
            // over. The builder created before the loop is never used.
            sb = new StringBuilder();
            sb.append("CREATE SCHEMA ");
            sb.append(schema.getName());
            // The COMMENT clause is added only when the schema has a non-null comment. The text is
            // placed between single quotes as is.
            if (schema.getComment() != null) {
                sb.append(" Comment '");
                sb.append(schema.getComment());
                sb.append("'");
            }
            sb.append(";");

            wf.writeLine(sb.toString());
        }

        wf.writeNewLine(2);
    }

    /**
     * Builds one CREATE TABLE per table of every schema in a StringBuilder and writes the whole
     * statement at once. Columns come first, then an optional PRIMARY KEY line, then one UNIQUE
     * line per unique-key list, then the closing parenthesis and optional COMMENT.
     */
    private void makeCreateTable(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymTableColumn> itrc = null;
        Iterator<List<String>> itru = null;
        Iterator<String> itrs = null;
        boolean first;

        wf.writeLine("--TABLE作成");

        for (SymSchema schema : db.getSchema().values()) {
            for (SymTable table : schema.getTable().values()) {
                // The first flag puts a comma and line break before every column except the first.
                // For columns A INT and B CHAR(10) NOT NULL the body becomes "A INT," then "B
                // CHAR(10) NOT NULL" on the next line.
                first = true;
                StringBuilder sb = new StringBuilder();

                sb.append("CREATE TABLE ");
                sb.append(table.getSchemaName());
                sb.append(".");
                sb.append(table.getName());
                sb.append(" (");
                sb.append(wf.getLineSeparator());

                itrc = table.getColumns().iterator();
                while (itrc.hasNext()) {

                    SymTableColumn column = itrc.next();

                    if (first == false) {
                        sb.append(",");
                        sb.append(wf.getLineSeparator());
                    }

                    sb.append(column.getName());
                    sb.append(" ");
                    sb.append(column.getDataType());

                    // DEFAULT is added only when the model has a default value, and the value is
                    // copied literally, so any quoting must already be in it.
                    if (column.getDefaultValue() != null) {
                        sb.append(" DEFAULT ");
                        sb.append(column.getDefaultValue());
                    }

                    if (column.isNotNull()) {
                        sb.append(" NOT NULL");
                    }

                    first = false;
                }

                // Table constraints go on their own lines with a leading comma, because the last
                // column line has no trailing comma. A key on (ID, SEQ) gives ",PRIMARY
                // KEY(ID,SEQ)".
                if (table.getPrimaryKey().size() != 0) {
                    first = true;
                    sb.append(wf.getLineSeparator());
                    sb.append(",PRIMARY KEY(");

                    itrs = table.getPrimaryKey().iterator();
                    while (itrs.hasNext()) {
                        String col = itrs.next();
                        if (first == false) {
                            sb.append(",");
                        }
                        sb.append(col);
                        first = false;
                    }
                    sb.append(")");
                }

                if (table.getUniqueKey().size() != 0) {
                    itru = table.getUniqueKey().iterator();
                    while (itru.hasNext()) {
                        // first is reset for each unique-key list, so each ",UNIQUE(...)" line
                        // gets its own comma separation. Two lists give two separate UNIQUE
                        // clauses.
                        first = true;
                        sb.append(wf.getLineSeparator());
                        sb.append(",UNIQUE(");

                        itrs = itru.next().iterator();
                        while (itrs.hasNext()) {
                            String col = itrs.next();
                            if (first == false) {
                                sb.append(",");
                            }
                            sb.append(col);
                            first = false;
                        }
                        sb.append(")");
                    }
                }

                sb.append(wf.getLineSeparator());
                sb.append(")");

                if (table.getComment() != null) {
                    sb.append(" COMMENT '");
                    sb.append(table.getComment());
                    sb.append("'");
                }

                sb.append(";");
                wf.writeLine(sb.toString());

                // Each table is followed by two blank lines. The section as a whole gets two more
                // at the end.
                wf.writeNewLine(2);
            }
        }

        wf.writeNewLine(2);
    }

    private void makeCreateView(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymView> itr = null;
        StringBuilder sb = null;

        wf.writeLine("--VIEW作成");

        for (SymSchema schema : db.getSchema().values()) {
            itr = schema.getView().values().iterator();
            while (itr.hasNext()) {

                SymView view = itr.next();

                sb = new StringBuilder();
                sb.append("CREATE VIEW ");
                sb.append(view.getSchemaName());
                sb.append(".");
                sb.append(view.getName());
                sb.append(" AS");

                sb.append(wf.getLineSeparator());
                // The view body from getConditionOfView is copied verbatim on the line after AS.
                // Only the optional COMMENT and the terminating semicolon are added after it.
                sb.append(view.getConditionOfView());

                if (view.getComment() != null) {
                    sb.append(" COMMENT '");
                    sb.append(view.getComment());
                    sb.append("'");
                }

                sb.append(";");

                wf.writeLine(sb.toString());

                wf.writeNewLine();
            }
        }

        wf.writeNewLine(2);
    }

    private void makeCreateSequence(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymSequence> itr = null;
        StringBuilder sb = null;

        wf.writeLine("--SEQUENCE作成");

        for (SymSchema schema : db.getSchema().values()) {
            // A schema whose sequence map is null is skipped. The table and view loops make no
            // such check.
            if (schema.getSequence() == null) {
                continue;
            }
            itr = schema.getSequence().values().iterator();
            while (itr.hasNext()) {
                SymSequence seq = itr.next();

                sb = new StringBuilder();
                sb.append("CREATE SEQUENCE ");
                sb.append(seq.getSchemaName());
                sb.append(".");
                sb.append(seq.getName());
                sb.append(" INCREMENT BY ");

                // Increment, start and maximum values are appended as the model returns them, with
                // no checks or conversion.
                sb.append(seq.getIncrement());

                sb.append(" START WITH ");
                sb.append(seq.getStartNumber());
                sb.append(" MAXVALUE ");
                sb.append(seq.getMaxValue());

                // CYCLE and ORDER are emitted only when the value is exactly "YES". Any other
                // value, including null, leaves them out.
                if ("YES".equals(seq.getCycle())) {
                    sb.append(" CYCLE");
                }

                if ("YES".equals(seq.getOrder())) {
                    sb.append(" ORDER");
                }

                sb.append(";");
                wf.writeLine(sb.toString());

                wf.writeNewLine();
            }
        }

        wf.writeNewLine(2);
    }

    /**
     * For each table, one builder collects the base DSO statement followed by all of the table's
     * index DSO statements, and everything is written in a single writeLine. Each table must have
     * a base DSO, because it is dereferenced without a null check.
     */
    private void makeCreateDSO(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymTable> itrt = null;
        Iterator<SymDSO> itrd = null;
        Iterator<String> itrc = null;
        boolean first;

        wf.writeLine("--DSO作成");

        for (SymSchema schema : db.getSchema().values()) {
            itrt = schema.getTable().values().iterator();
            while (itrt.hasNext()) {
                SymTable table = itrt.next();

                StringBuilder sb = new StringBuilder();

                // BASE
                SymDSO dso = table.getBaseDSO();

                sb.append("CREATE DSO ");
                sb.append(dso.getName());
                sb.append(" FROM ");
                sb.append(dso.getSchemaName());
                sb.append(".");
                sb.append(dso.getTableName());
                sb.append(wf.getLineSeparator());

                sb.append(" TYPE SEQUENTIAL(");
                sb.append("PAGESIZE(");
                // removeKB cuts the parenthesised part from the page size string, so a value such
                // as "8(KB)" becomes PAGESIZE(8).
                sb.append(this.removeKB(dso.getPageSizeData()));
                sb.append(")");
                sb.append(", ");
                sb.append("ORDER(");
                sb.append(dso.getOrder());
                sb.append(")");
                sb.append(");");

                sb.append(wf.getLineSeparator());
                sb.append(wf.getLineSeparator());

                // INDEX
                itrd = table.getIndexDSO().values().iterator();
                while (itrd.hasNext()) {
                    dso = itrd.next();

                    sb.append("CREATE DSO ");
                    sb.append(dso.getName());
                    sb.append(wf.getLineSeparator());

                    sb.append(" INDEX ON ");
                    sb.append(dso.getSchemaName());
                    sb.append(".");
                    sb.append(dso.getTableName());
                    sb.append(" (");

                    // first is reset for each index DSO, so the key columns of each index are
                    // joined with commas independently, for example (COL1,COL2).
                    first = true;
                    itrc = dso.getKeyColumn().iterator();
                    while (itrc.hasNext()) {
                        String column = itrc.next();
                        if (first == false) {
                            sb.append(",");
                        }
                        sb.append(column);
                        first = false;
                    }
                    sb.append(")");

                    sb.append(wf.getLineSeparator());
                    sb.append(" TYPE BTREE(");
                    // PAGESIZE1 comes from the DSO's base page size and PAGESIZE2 from its index
                    // page size. getPageSize uses the same two sources for the BASE and INDEX
                    // subtypes.
                    sb.append("PAGESIZE1(");
                    sb.append(this.removeKB(dso.getPageSizeBase()));
                    sb.append(")");
                    sb.append(",");
                    sb.append("PAGESIZE2(");
                    sb.append(this.removeKB(dso.getPageSizeIndex()));
                    sb.append(")");

                    // DEGENERATE wins over REALIGNMENT: when both are "YES", only ",DEGENERATE" is
                    // written.
                    if ("YES".equals(dso.getDegenerate())) {
                        sb.append(",DEGENERATE");
                    } else if ("YES".equals(dso.getRealignment())) {
                        sb.append(",REALIGNMENT");
                    }

                    sb.append(")");
                    sb.append(wf.getLineSeparator());
                    sb.append(" BY ADDRESS;");
                    sb.append(wf.getLineSeparator());

                    sb.append(wf.getLineSeparator());
                }

                wf.writeLine(sb.toString());
            }
        }

        wf.writeNewLine(2);
    }

    /**
     * For every table, builds the base DSI statements and then the DSI statements of each index
     * DSO into one builder, and writes it per table. Each CREATE DSI that the helpers add ends
     * with a semicolon and two line separators.
     */
    private void makeCreateDSI(MyFile wf, SymDatabase db) throws Exception {

        Iterator<SymTable> itrt;
        Iterator<SymDSO> itrd;
        Iterator<SymDSI> itri;

        wf.writeLine("--DSI作成");
        for (SymSchema schema : db.getSchema().values()) {
            itrt = schema.getTable().values().iterator();
            while (itrt.hasNext()) {
                SymTable table = itrt.next();

                StringBuilder sb = new StringBuilder();

                // BASE
                SymDSO baseDSO = table.getBaseDSO();
                itri = baseDSO.getDSI().values().iterator();
                while (itri.hasNext()) {
                    SymDSI dsi = itri.next();
                    this.makeCreateDSIBase(wf, dsi, sb);
                }

                // INDEX
                itrd = table.getIndexDSO().values().iterator();
                while (itrd.hasNext()) {
                    SymDSO dso = itrd.next();
                    itri = dso.getDSI().values().iterator();
                    while (itri.hasNext()) {
                        SymDSI dsi = itri.next();
                        this.makeCreateDSIIndex(wf, dsi, sb);
                    }
                }

                wf.writeLine(sb.toString());
            }
        }
    }

    private void makeCreateDSIBase(MyFile wf, SymDSI dsi, StringBuilder sb) {

        // Only the first target-data allocation is used. If the list is empty, get(0) throws
        // IndexOutOfBoundsException and generation stops.
        SymDSIAllocation al = dsi.getTargetData().get(0);

        sb.append("CREATE DSI ");
        sb.append(dsi.getName());
        sb.append(" DSO ");
        sb.append(dsi.getDSOName());
        sb.append(wf.getLineSeparator());

        sb.append(" ALLOCATE DATA ON ");
        sb.append(al.getSpace());
        sb.append(" Size ");
        // The data size is appended as returned. Only the expand point and the expand size go
        // through removeKB here.
        sb.append(dsi.getAllocateDataSize());
        sb.append("K");

        // A null expand-space list means no EXPAND clause. When the list is present it must hold
        // at least one entry for get(0).
        if (dsi.getExpandAllocationSpaces() != null) {
            // 拡張領域は先頭の1つのみ使用
            String expandSpace = dsi.getExpandAllocationSpaces().get(0);
            sb.append(wf.getLineSeparator());
            sb.append(",EXPAND ON ");
            sb.append(expandSpace);
            sb.append(" CAPACITY ");
            sb.append(removeKB(dsi.getExpandPoint()));
            sb.append("K");
            sb.append(" SIZE ");
            sb.append(removeKB(dsi.getAllocationSize()));
            sb.append("K");
        }

        sb.append(";");
        sb.append(wf.getLineSeparator());

        sb.append(wf.getLineSeparator());
    }

    private void makeCreateDSIIndex(MyFile wf, SymDSI dsi, StringBuilder sb) {

        // Index DSIs need at least one entry in both the index and the base allocation lists, and
        // only the first of each is used for the ALLOCATE INDEX and BASE ON spaces.
        SymDSIAllocation ali = dsi.getTargetIndex().get(0);
        SymDSIAllocation alb = dsi.getTargetBase().get(0);

        sb.append("CREATE DSI ");
        sb.append(dsi.getName());
        sb.append(" DSO ");
        sb.append(dsi.getDSOName());
        sb.append(wf.getLineSeparator());

        // OPTION (DEGENERATE) goes on its own line before the allocation clauses, and only when
        // the DSI's own flag is exactly "YES".
        if ("YES".equals(dsi.getDegenerate())) {
            sb.append("OPTION (DEGENERATE)");
            sb.append(wf.getLineSeparator());
        }

        sb.append("ALLOCATE INDEX ON ");
        sb.append(ali.getSpace());
        sb.append(" SIZE ");
        sb.append(dsi.getAllocateIndexSize());
        // The comma ends the INDEX allocation line so that BASE ON on the next line continues the
        // same ALLOCATE clause.
        sb.append("K,");
        sb.append(wf.getLineSeparator());

        sb.append("BASE ON ");
        sb.append(alb.getSpace());
        sb.append(" SIZE ");
        sb.append(dsi.getAllocateBaseSize());
        sb.append("K");

        if (dsi.getExpandAllocationSpaces() != null) {
            // 拡張領域は先頭の1つのみ使用
            String expandSpace = dsi.getExpandAllocationSpaces().get(0);
            sb.append(wf.getLineSeparator());
            sb.append(",EXPAND ON ");
            sb.append(expandSpace);
            sb.append(" CAPACITY ");
            sb.append(removeKB(dsi.getExpandPoint()));
            sb.append("K");
            sb.append(" SIZE ");
            sb.append(removeKB(dsi.getAllocationSize()));
            sb.append("K");
        }

        sb.append(";");
        sb.append(wf.getLineSeparator());

        sb.append(wf.getLineSeparator());
    }

    /**
     * Writes one GRANT ALL PRIVILEGES ... TO PUBLIC per table, for all tables in all schemas.
     * Views and sequences get no grant lines.
     */
    private void makeGrant(MyFile wf, SymDatabase db) throws Exception {

        wf.writeLine("-- GRANT");
        for (SymSchema schema : db.getSchema().values()) {
            for (SymTable table : schema.getTable().values()) {
                wf.writeLine(String.format("GRANT ALL PRIVILEGES ON %s.%s TO PUBLIC;", table.getSchemaName(), table.getName()));
            }
        }
    }

    /**
     *
     * DSIの使用状況に合わせた最小サイズでデータベース作成SQLを作成する。
     *
     * @param outputFile
     * @param db
     * @param dsiGroup
     * @param charset
     * @throws Exception 
     */
    public void makeCreateDatabaseOptimization(
            File outputFile,
            SymDatabase db,
            AnalysisDSIGroup dsiGroup,
            String charset) throws Exception {

        // Same section order as makeCreateDatabase. Only the space and DSI writers are replaced by
        // variants that take their sizes from dsiGroup, while the DSO, table and other sections
        // come from the model unchanged.
        MyFile wf = new MyFile();
        try {
            wf.openWriter(outputFile, charset);

            this.makeCreateDatabase(wf, db);
            this.makeCreateSpaceMinimum(wf, db, dsiGroup);
            this.makeCreateSchema(wf, db);
            this.makeCreateTable(wf, db);
            this.makeCreateView(wf, db);
            this.makeCreateSequence(wf, db);
            this.makeCreateDSO(wf, db);
            this.makeCreateDSIMinimum(wf, db, dsiGroup);
            this.makeGrant(wf, db);
        } catch (Exception e) {
            throw e;
        } finally {
            wf.close();
        }
    }

    /**
     * Sizes each DBSPACE from analysis data rather than the declared size. It adds getMinDsiSize
     * over every analysis entry that dsiGroup.get returns for each DSI in the space.
     */
    private void makeCreateSpaceMinimum(MyFile wf,
            SymDatabase db,
            AnalysisDSIGroup dsiGroup) throws Exception {

        Iterator<SymSpace> itr = null;

        wf.writeLine("-- DBSPACE作成");

        itr = db.getSpace().values().iterator();
        while (itr.hasNext()) {
            SymSpace space = itr.next();

            StringBuilder sb = new StringBuilder();

            // 領域上のDSIのサイズを集計
            long totalSize = 0;
            for (SymDSI dsiDef : space.getIncludeDSI().values()) {
                // dsiGroup.get(name) is iterated, so a DSI with several analysis entries, such as
                // separate base and index parts, adds up all of them.
                for (AnalysisDSI dsiAna : dsiGroup.get(dsiDef.getName())) {
                    totalSize += this.getMinDsiSize(db, dsiAna);
                }
            }

            // A space whose DSIs add up to zero gets no CREATE DBSPACE at all. That includes a
            // space with no DSIs.
            if (totalSize == 0) {
                continue;
            }

            // 余裕分:1024K
            totalSize += 1024;

            sb.append("CREATE DBSPACE ");
            sb.append(space.getName());
            sb.append(" ALLOCATE FILE ");
            sb.append(space.getFileName());
            sb.append(" ATTRIBUTE SPACE(");
            sb.append(totalSize); // DSI集計結果を設定
            sb.append("K);");

            wf.writeLine(sb.toString());
        }

        wf.writeNewLine(2);
    }

    /**
     * Mirrors makeCreateDSI, but its helpers take sizes from analysis data.
     */
    private void makeCreateDSIMinimum(MyFile wf,
            SymDatabase db,
            AnalysisDSIGroup dsiGroup) throws Exception {

        Iterator<SymTable> itrt;
        Iterator<SymDSO> itrd;
        Iterator<SymDSI> itri;

        wf.writeLine("--DSI作成");
        for (SymSchema schema : db.getSchema().values()) {
            itrt = schema.getTable().values().iterator();
            while (itrt.hasNext()) {
                SymTable table = itrt.next();

                StringBuilder sb = new StringBuilder();

                // BASE
                SymDSO baseDSO = table.getBaseDSO();
                itri = baseDSO.getDSI().values().iterator();
                while (itri.hasNext()) {
                    SymDSI dsi = itri.next();
                    this.makeCreateDSIBaseMinimum(wf, db, dsi, sb, dsiGroup);
                }

                // INDEX
                itrd = table.getIndexDSO().values().iterator();
                while (itrd.hasNext()) {
                    SymDSO dso = itrd.next();
                    itri = dso.getDSI().values().iterator();
                    while (itri.hasNext()) {
                        SymDSI dsi = itri.next();
                        this.makeCreateDSIIndexMinimum(wf, db, dsi, sb, dsiGroup);
                    }
                }

                // Uses write rather than writeLine, so no line is added after each table's
                // statements. Every CREATE DSI in the builder already ends with two line
                // separators.
                wf.write(sb.toString());
            }
        }
    }

    private void makeCreateDSIBaseMinimum(
            MyFile wf,
            SymDatabase db,
            SymDSI dsi,
            StringBuilder sb,
            AnalysisDSIGroup dsiGroup) {

        // getData looks up the analysis entry for this DSI's data part. It is passed straight to
        // getMinDsiSize, which dereferences it, so every base DSI must have one.
        AnalysisDSI dsiAna = dsiGroup.getData(dsi.getName());

        SymDSIAllocation al = dsi.getTargetData().get(0);

        sb.append("CREATE DSI ");
        sb.append(dsi.getName());
        sb.append(" DSO ");
        sb.append(dsi.getDSOName());
        sb.append(wf.getLineSeparator());

        sb.append(" ALLOCATE DATA ON ");
        sb.append(al.getSpace());
        sb.append(" Size ");
        // The data size comes from usage, not from getAllocateDataSize. The EXPAND settings below
        // still come from the model.
        sb.append(this.getMinDsiSize(db, dsiAna));
        sb.append("K");

        if (dsi.getExpandAllocationSpaces() != null) {
            // 拡張領域は先頭の1つのみ使用
            String expandSpace = dsi.getExpandAllocationSpaces().get(0);
            // Here the comma ends the Size line instead of starting the EXPAND line as in
            // makeCreateDSIBase. Both produce the same token sequence.
            sb.append(",");
            sb.append(wf.getLineSeparator());
            sb.append("EXPAND ON ");
            sb.append(expandSpace);
            sb.append(" CAPACITY ");
            sb.append(removeKB(dsi.getExpandPoint()));
            sb.append("K");
            sb.append(" SIZE ");
            sb.append(removeKB(dsi.getAllocationSize()));
            sb.append("K");
        }

        sb.append(";");
        sb.append(wf.getLineSeparator());

        sb.append(wf.getLineSeparator());

    }

    private void makeCreateDSIIndexMinimum(
            MyFile wf,
            SymDatabase db,
            SymDSI dsi,
            StringBuilder sb,
            AnalysisDSIGroup dsiGroup) {

        AnalysisDSI dsiAnaB = dsiGroup.getBase(dsi.getName());
        AnalysisDSI dsiAnaI = dsiGroup.getIndex(dsi.getName());

        SymDSIAllocation ali = dsi.getTargetIndex().get(0);
        SymDSIAllocation alb = dsi.getTargetBase().get(0);

        sb.append("CREATE DSI ");
        sb.append(dsi.getName());
        sb.append(" DSO ");
        sb.append(dsi.getDSOName());
        sb.append(wf.getLineSeparator());

        if ("YES".equals(dsi.getDegenerate())) {
            sb.append("OPTION (DEGENERATE)");
            sb.append(wf.getLineSeparator());
        }

        sb.append("ALLOCATE INDEX ON ");
        sb.append(ali.getSpace());
        sb.append(" SIZE ");
        sb.append(this.getMinDsiSize(db, dsiAnaI));
        sb.append("K,");
        sb.append(wf.getLineSeparator());

        sb.append("BASE ON ");
        sb.append(alb.getSpace());
        sb.append(" SIZE ");
        sb.append(this.getMinDsiSize(db, dsiAnaB));
        sb.append("K");

        if (dsi.getExpandAllocationSpaces() != null) {
            // 拡張領域は先頭の1つのみ使用
            String expandSpace = dsi.getExpandAllocationSpaces().get(0);
            sb.append(",");
            sb.append(wf.getLineSeparator());
            sb.append("EXPAND ON ");
            sb.append(expandSpace);
            sb.append(" CAPACITY ");
            sb.append(removeKB(dsi.getExpandPoint()));
            sb.append("K");
            sb.append(" SIZE ");
            sb.append(removeKB(dsi.getAllocationSize()));
            sb.append("K");
        }

        sb.append(";");
        sb.append(wf.getLineSeparator());

        sb.append(wf.getLineSeparator());
    }

    /**
     * 使用中のページ数からDSIの最小サイズ(K)を求める。最低2ページ分とする。
     *
     * @param db
     * @param adsi
     * @return 
     */
    private long getMinDsiSize(
            SymDatabase db,
            AnalysisDSI adsi) {

        // The used percentage arrives as text, so "%" is stripped before parsing: "37%" becomes
        // 37. Anything that is not an integer after stripping throws NumberFormatException.
        int usedPer = Integer.parseInt(adsi.getUsedPer().replace("%", ""));
        // The page size is in kilobytes, so every result of this method is in K as well.
        int pageSize = this.getPageSize(db, adsi);

        // An unused DSI still gets two pages, so a DSI that exists but holds no data is never
        // sized to zero.
        if (usedPer == 0) {
            return pageSize * 2L;
        }

        // Pages in use are the page count times the used fraction, rounded up. For 10 pages at
        // 37%: 10*37/100.0 = 3.7, which becomes 4, and with 8K pages the result is 32K.
        int usedPage = (int) Math.ceil((Integer.parseInt(adsi.getPage()) * usedPer / 100.0)); // 使用ページ数の補正
        // Small results are raised to the two-page minimum. For 5 pages at 30%: 1.5 rounds up to
        // 2, which still returns pageSize*2.
        if (usedPage <= 2) {
            return pageSize * 2L;
        }

        return pageSize * usedPage;
    }

    /**
     * Picks the page size that matches the analysis entry's subtype. DATA uses the table's base
     * DSO data page size, BASE uses the index DSO's base page size, and INDEX uses that DSO's
     * index page size. The DSO is found through the DSI's schema, table and DSO names.
     */
    private int getPageSize(SymDatabase db, AnalysisDSI adsi) {

        SymDSO dso = null;
        String pageSizeString = null;

        SymDSI dsi = adsi.getDSI();

        if ("DATA".equals(adsi.getSubType())) {
            dso = db.getSchema(dsi.getSchemaName()).getTable(dsi.getTableName()).getBaseDSO();
            pageSizeString = this.removeKB(dso.getPageSizeData());
        } else if ("BASE".equals(adsi.getSubType())) {
            dso = db.getSchema(dsi.getSchemaName()).getTable(dsi.getTableName()).getIndexDSO(dsi.getDSOName());
            pageSizeString = this.removeKB(dso.getPageSizeBase());
        } else if ("INDEX".equals(adsi.getSubType())) {
            dso = db.getSchema(dsi.getSchemaName()).getTable(dsi.getTableName()).getIndexDSO(dsi.getDSOName());
            pageSizeString = this.removeKB(dso.getPageSizeIndex());
        }

        // Only a subtype other than DATA, BASE or INDEX leaves dso null here, so this error
        // reports the unrecognised subtype string.
        if (dso == null) {
            throw new IllegalArgumentException("未知のsubType:" + adsi.getSubType());
        }

        // The page size string must be a plain integer once removeKB has cut its parenthesised
        // suffix. Otherwise parseInt throws NumberFormatException.
        return Integer.parseInt(pageSizeString);
    }

    private String removeKB(String size) {
        // The greedy regex removes everything from the first "(" to the last ")": "8(KB)" becomes
        // "8". A string with no parentheses is returned unchanged, and a null argument throws
        // NullPointerException.
        return size.replaceAll("\\(.*\\)", "");

    }
}
