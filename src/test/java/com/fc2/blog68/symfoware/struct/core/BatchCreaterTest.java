/*
 * Checks the batch files and CREATE SQL that BatchCreater writes for the database read from the
 * rdbprt.txt resource, including SQL sized from capacity-check results and output in other
 * character sets. Each test gets a freshly loaded database and its own temporary directory. Every
 * generator writes to the same out.txt there, which read returns with CRLF turned into LF so
 * expected texts can use plain newlines.
 */
package com.fc2.blog68.symfoware.struct.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fc2.blog68.symfoware.struct.analysis.AnalysisDSIGroup;
import com.fc2.blog68.symfoware.struct.analysis.SymDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 出力（バッチ・SQL）とエンコードのテスト
 */
class BatchCreaterTest {

    @TempDir
    Path dir;

    private SymDatabase db;
    private BatchCreater bc = new BatchCreater();

    @BeforeEach
    void load() throws Exception {
        db = new FileLoader().load(DataLinkerTest.resource("rdbprt.txt"), "utf8");
    }

    private File out() {
        return dir.resolve("out.txt").toFile();
    }

    // 改行をLFにして読み戻す
    private String read() throws Exception {
        // Normalising line endings hides whether CRLF or LF was written; encodings reads the raw
        // bytes to check that instead.
        return Files.readString(out().toPath(), StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    private String minimum(File dsiResult) throws Exception {
        // The capacity results are matched by DSI name against db, so load must have run first; a
        // name missing from the structure makes loadDsi throw IllegalArgumentException.
        AnalysisDSIGroup group = new FileLoader().loadDsi(dsiResult, db, "utf8");
        bc.makeCreateDatabaseOptimization(out(), db, group, "utf8");
        return read();
    }

    @Test
    void batchFiles() throws Exception {
        // Each make call replaces out.txt, since every read sees only the latest script. Only
        // rdbudsi and rdbfmt list the index DSI and end with pause; the unload and reload scripts
        // cover only T1_DSI.
        bc.makeRdbudsi(out(), db, "utf8");
        assertEquals("@echo off\n"
                + "rdbudsi -i DB1.T1_DSI -f >> dsi_space.txt\n"
                + "rdbudsi -i DB1.T1_IX_DSI -f >> dsi_space.txt\n"
                + "pause\n", read());

        bc.makeRdbunl(out(), db, "utf8");
        assertEquals("@echo off\n"
                + "set DSI_FILE_PATH=[DSIファイルの出力パス]\n"
                + "rdbunl -i DB1.T1_DSI -o %DSI_FILE_PATH%\\T1_DSI.dat\n", read());

        bc.makeRdbsloader(out(), db, "utf8");
        assertEquals("@echo off\n"
                + "set DSI_FILE_PATH=[退避したDSIファイルのパス]\n"
                + "rdbsloader -mi -i DB1.T1_DSI -o %DSI_FILE_PATH%\\T1_DSI.dat\n", read());

        bc.makeRdbfmt(out(), db, "utf8");
        assertEquals("@echo off\n"
                + "rdbfmt -mi -i DB1.T1_DSI\n"
                + "rdbfmt -mi -i DB1.T1_IX_DSI\n"
                + "pause\n", read());
    }

    @Test
    void createDatabase() throws Exception {
        bc.makeCreateDatabase(out(), db, "utf8");
        // The expected SQL is a text block, so each doubled backslash in it is one backslash and
        // the block ends with a newline; the blank lines between sections are part of the expected
        // format.
        assertEquals("""
                -- DB作成
                CREATE DATABASE DB1;


                -- DBSPACE作成
                CREATE DBSPACE SP1 ALLOCATE FILE D:\\DB\\SP1 ATTRIBUTE SPACE(10240K);
                CREATE DBSPACE SP2 ALLOCATE FILE D:\\DB\\SP2 ATTRIBUTE SPACE(4096K);


                -- SCHEMA作成
                CREATE SCHEMA S1 Comment '販売管理';


                --TABLE作成
                CREATE TABLE S1.T1 (
                ID INTEGER NOT NULL,
                NOTE CHARACTER(10) DEFAULT 'X'
                ,PRIMARY KEY(ID)
                ) COMMENT '注文';




                --VIEW作成
                CREATE VIEW S1.V1 AS
                SELECT ID FROM S1.T1 COMMENT '大口注文';



                --SEQUENCE作成
                CREATE SEQUENCE S1.SEQ1 INCREMENT BY 1 START WITH 10 MAXVALUE 9999 CYCLE;



                --DSO作成
                CREATE DSO T1_DSO FROM S1.T1
                 TYPE SEQUENTIAL(PAGESIZE(4), ORDER(1));

                CREATE DSO T1_IX
                 INDEX ON S1.T1 (NOTE)
                 TYPE BTREE(PAGESIZE1(4),PAGESIZE2(2),DEGENERATE)
                 BY ADDRESS;




                --DSI作成
                CREATE DSI T1_DSI DSO T1_DSO
                 ALLOCATE DATA ON SP1 Size 2560K
                ,EXPAND ON SP2 CAPACITY 1024K SIZE 2048K;

                CREATE DSI T1_IX_DSI DSO T1_IX
                OPTION (DEGENERATE)
                ALLOCATE INDEX ON SP2 SIZE 1024K,
                BASE ON SP2 SIZE 256K;


                -- GRANT
                GRANT ALL PRIVILEGES ON S1.T1 TO PUBLIC;
                """, read());
    }

    @Test
    void createDatabaseAtMinimumSizes() throws Exception {
        // The SPACE figures are the DSI sizes plus 1024K: 180 + 1024 = 1204K for SP1 and 8 + 112 +
        // 1024 = 1144K for SP2, where 150 × 37% = 55.5 pages rounds up to 56.
        String sql = minimum(DataLinkerTest.resource("rdbudsi.txt"));

        // DATA: 150ページの30% = 45ページ × 4K、余裕分1024K
        assertTrue(sql.contains("CREATE DBSPACE SP1 ALLOCATE FILE D:\\DB\\SP1 ATTRIBUTE SPACE(1204K);\n"), sql);
        // BASE: 使用率0%は2ページ × 4K、INDEX: 150ページの37% = 56ページ × 2K
        assertTrue(sql.contains("CREATE DBSPACE SP2 ALLOCATE FILE D:\\DB\\SP2 ATTRIBUTE SPACE(1144K);\n"), sql);
        // Here the comma ends the DATA line, whereas makeCreateDatabase starts the EXPAND line
        // with it; the EXPAND clause keeps the structure's own 1024K capacity and 2048K size.
        assertTrue(sql.contains(" ALLOCATE DATA ON SP1 Size 180K,\nEXPAND ON SP2 CAPACITY 1024K SIZE 2048K;\n"), sql);
        assertTrue(sql.contains("ALLOCATE INDEX ON SP2 SIZE 112K,\nBASE ON SP2 SIZE 8K;\n"), sql);
        assertTrue(sql.contains("CREATE SEQUENCE S1.SEQ1"), sql);
    }

    @Test
    void smallUsageIsRaisedToTwoPages() throws Exception {
        // 150ページの1% = 1.5ページは2ページに切り上げ、最低2ページ分とする
        Path small = dir.resolve("small.txt");
        // The INDEX part repeats the resource's figures of 150 pages at 37%, so only the DATA
        // share on SP1 changes.
        Files.writeString(small, "0(DB1.T1_DSI),1,SEQUENTIAL,DATA,1,1%,1%,150,1%\n"
                + "0(DB1.T1_IX_DSI),1,BTREE,BASE,0,0%,0%,10,0%,INDEX,0,70%,37%,150,90%\n");
        String sql = minimum(small.toFile());
        assertTrue(sql.contains(" ALLOCATE DATA ON SP1 Size 8K,"), sql);
        // SP1 becomes 8K for the two DATA pages plus the 1024K spare, giving 1032K.
        assertTrue(sql.contains("ATTRIBUTE SPACE(1032K);"), sql);
    }

    @Test
    void encodings() throws Exception {
        String listing = Files.readString(DataLinkerTest.resource("rdbprt.txt").toPath(), StandardCharsets.UTF_8);
        Path euc = dir.resolve("euc.txt");
        // The listing is re-encoded as EUC-JP so the loader has to decode it with the charset name
        // it is given.
        Files.write(euc, listing.getBytes("EUC-JP"));

        SymDatabase eucDb = new FileLoader().load(euc.toFile(), "euc-jp");
        assertEquals("販売管理", eucDb.getSchema("S1").getComment());
        assertEquals("注文", eucDb.getSchema("S1").getTable("T1").getComment());

        bc.makeCreateDatabase(out(), eucDb, "MS932");
        String sjis = new String(Files.readAllBytes(out().toPath()), "Shift_JIS");
        assertTrue(sjis.contains("CREATE SCHEMA S1 Comment '販売管理';\r\n"));
        // Once every CRLF is removed no LF is left, so each line break in the MS932 output is
        // CRLF.
        assertFalse(sjis.replace("\r\n", "").contains("\n"));
    }
}
