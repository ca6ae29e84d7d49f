/*
 * Holds the definition of one DSO, its page sizes and options as strings, its key columns, and the
 * DSIs that belong to it. The DSIs are kept in a LinkedHashMap keyed by DSI name, so iteration
 * follows the order of addDSI calls and getDSI(String) finds one directly. SymTable refers to DSOs
 * both as its base DSO and as index DSOs. The collection getters return the internal map and list,
 * so callers that modify them change this object.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * データ空間定義（Symfoware 内部データストラクチャ・オブジェクト）クラス<br>
 *
 * 1DSOに対する定義情報と、配下のDSIを持っている<br>
 */
public class SymDSO extends SymStructAbstract {

    private String useType = null;

    // テーブル識別子（スキーマ）名
    private String schemaName = null;
    // テーブル識別子
    private String tableName = null;

    private String type = null;

    // DSI名をキーとする配下のDSI
    private Map<String, SymDSI> subdsi = new LinkedHashMap<>();

    // データページの大きさ
    private String pageSizeData = null;

    private String order = null;

    // 開放されたデータ空間再利用時の方針
    private String reusePagePoint = null;

    // ベースのページの大きさ
    private String pageSizeBase = null;

    // インデックスのページの大きさ
    private String pageSizeIndex = null;

    private String degenerate = null;

    private String realignment = null;

    private String expression = null;

    // キーになるカラム名（追加順）
    private List<String> keyColumn = new ArrayList<String>();

    /**
     * The name is stored through the inherited setName. The remaining string fields stay null, and
     * the DSI map and key column list start empty.
     */
    public SymDSO(String name) {
        setName(name);
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getUseType() {
        return useType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void addDSI(SymDSI dsi) {
        // Adding a DSI whose name is already present replaces the stored one but keeps its
        // original position in iteration order.
        subdsi.put(dsi.getName(), dsi);
    }

    public SymDSI getDSI(String dsiName) {
        // Returns null when no DSI of that name was added.
        return subdsi.get(dsiName);
    }

    /**
     * Returns the internal map, keyed by DSI name in insertion order.
     */
    public Map<String, SymDSI> getDSI() {
        return subdsi;
    }

    public void setPageSizeData(String pageSizeData) {
        this.pageSizeData = pageSizeData;
    }

    public String getPageSizeData() {
        return pageSizeData;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    public void setReusePagePoint(String reusePagePoint) {
        this.reusePagePoint = reusePagePoint;
    }

    public String getReusePagePoint() {
        return reusePagePoint;
    }

    public void setPageSizeBase(String pageSizeBase) {
        this.pageSizeBase = pageSizeBase;
    }

    public String getPageSizeBase() {
        return pageSizeBase;
    }

    public void setPageSizeIndex(String pageSizeIndex) {
        this.pageSizeIndex = pageSizeIndex;
    }

    public String getPageSizeIndex() {
        return pageSizeIndex;
    }

    public void setDegenerate(String degenerate) {
        this.degenerate = degenerate;
    }

    public String getDegenerate() {
        return degenerate;
    }

    public void setRealignment(String realignment) {
        this.realignment = realignment;
    }

    public String getRealignment() {
        return realignment;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void addKeyColumn(String col) {
        // Columns are kept in the order added, and duplicates are not filtered out.
        this.keyColumn.add(col);
    }

    public List<String> getKeyColumn() {
        return keyColumn;
    }
}
