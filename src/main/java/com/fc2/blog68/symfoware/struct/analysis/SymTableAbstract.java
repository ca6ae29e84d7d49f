/*
 * Shared fields for tables and views: the owning schema name, type, comment, record length as a
 * string, and the column list. SymSchema.add uses the concrete subclass to decide where an
 * instance is stored.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * テーブル・ビュー 共通定義
 *
 */
public abstract class SymTableAbstract extends SymStructAbstract {

    private String schemaName = null;

    private String type = null;

    private String comment = null;

    private String recordLength = null;

    // カラム
    private List<SymTableColumn> columns = new ArrayList<>();

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public String getRecordLength() {
        return recordLength;
    }

    /**
     * Columns keep the order in which they are added, and getColumns returns that internal list.
     */
    public void addColumn(SymTableColumn column) {
        columns.add(column);
    }

    public List<SymTableColumn> getColumns() {
        return columns;
    }
}
