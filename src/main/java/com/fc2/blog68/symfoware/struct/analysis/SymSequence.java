/*
 * Holds one sequence definition as plain strings: the schema it belongs to, the increment, start,
 * maximum and minimum values, and the cycle and order flags. The name goes into the shared base,
 * so getDetail there reports name, creator and created date but none of these sequence fields.
 */
package com.fc2.blog68.symfoware.struct.analysis;

/**
 * 順序定義
 *
 */
public class SymSequence extends SymStructAbstract {

    // スキーマ名
    private String schemaName = null;

    // 増分値
    private String increment = null;

    // 開始値
    private String startNumber = null;

    // 最大値
    private String maxValue = null;

    // 最小値
    private String minValue = null;

    // 循環するかどうか（YES・NO）
    private String cycle = null;

    // 順序保証するかどうか（YES・NO）
    private String order = null;

    /**
     * The name is the only value set here; every other field, including creator and created date
     * in the base, stays null until its setter is called.
     */
    public SymSequence(String name) {
        setName(name);
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getIncrement() {
        return increment;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCycle() {
        return cycle;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }
}
