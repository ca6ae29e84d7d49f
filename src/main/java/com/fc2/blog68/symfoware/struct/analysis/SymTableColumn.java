/*
 * Holds one column of a table or view as strings; unlike the sequence class it has no base class,
 * so it has no creator, created date or detail text.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * テーブル・ビューのカラム定義
 *
 */
public class SymTableColumn {

    private String name = null;

    // NOT NULL制約（YES・NO）
    private String notNull = null;

    // データ長
    private String dataLength = null;

    // データ型
    private String dataType = null;

    // デフォルト値（指定なしの場合はnull）
    private String defaultValue = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setNotNull(String notNull) {
        this.notNull = notNull;
    }

    /**
     * Only the exact string YES counts as NOT NULL; NO, lowercase yes and an unset null all give
     * false, and calling equals on the literal keeps a null value from throwing.
     */
    public boolean isNotNull() {
        return "YES".equals(notNull);
    }

    public void setDataLength(String dataLength) {
        this.dataLength = dataLength;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
