/*
 * Holds the definition of one DSI and the space allocations assigned to its data, index and base
 * areas, and sums their sizes in kilobytes. The three allocation lists and the expand-space list
 * start as null and are created on the first add call, so their getters return null until then.
 * getAllocateSize adds the per-area totals, each computed by the private helper from
 * SymDSIAllocation.getSizeKB. SymSpace uses that total to report how much of a space its DSIs
 * occupy.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * データ空間定義（Symfoware 内部データストラクチャ・インスタンス）クラス<br>
 *
 * 1DSIに対する定義情報と、DATA・INDEX・BASEの割り当て情報を持っている
 */
public class SymDSI extends SymStructAbstract {

    private String useType = null;

    /** テーブル識別子（スキーマ）名 */
    private String schemaName = null;
    /** テーブル識別子 */
    private String tableName = null;

    /** DSO名 */
    private String dsoName = null;

    private String expandPoint = null;

    private String allocationSize = null;
    /** 「SPACE名」*/
    private List<String> expandAllocationSpaces = null;

    /** 開放されたデータ空間再利用時の方針 */
    private String reusePagePoint = null;

    /** データ領域 */
    private List<SymDSIAllocation> targetData = null;

    private String degenerate = null;
    private String realignment = null;

    /** インデックス領域 */
    private List<SymDSIAllocation> targetIndex = null;
    /** ベース領域 */
    private List<SymDSIAllocation> targetBase = null;

    public SymDSI(String name) {
        setName(name);
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getUseType() {
        return useType;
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

    public void setDSOName(String dsoName) {
        this.dsoName = dsoName;
    }

    public String getDSOName() {
        return dsoName;
    }

    public void setExpandPoint(String expandPoint) {
        this.expandPoint = expandPoint;
    }

    public String getExpandPoint() {
        return expandPoint;
    }

    public void setAllocationSize(String allocationSize) {
        this.allocationSize = allocationSize;
    }

    public String getAllocationSize() {
        return allocationSize;
    }

    public void addExpandAllocationSpaces(String expandAllocationSpace) {
        // The list is created lazily, so a DSI with no expand spaces keeps a null list and callers
        // of getExpandAllocationSpaces must handle null.
        if (expandAllocationSpaces == null) {
            expandAllocationSpaces = new ArrayList<String>();
        }
        this.expandAllocationSpaces.add(expandAllocationSpace);
    }

    public List<String> getExpandAllocationSpaces() {
        return expandAllocationSpaces;
    }

    public void setReusePagePoint(String reusePagePoint) {
        this.reusePagePoint = reusePagePoint;
    }

    public String getReusePagePoint() {
        return reusePagePoint;
    }

    public void addTargetData(SymDSIAllocation targetData) {
        // The data list is created on first use, and the index and base lists follow the same
        // pattern. getTargetData, getTargetIndex and getTargetBase therefore return null for any
        // area that never received an allocation.
        if (this.targetData == null) {
            this.targetData = new ArrayList<SymDSIAllocation>();
        }
        this.targetData.add(targetData);
    }

    /**
     * Returns the internal list itself, so changes made through it alter this DSI.
     */
    public List<SymDSIAllocation> getTargetData() {
        return targetData;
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

    public void addTargetIndex(SymDSIAllocation targetIndex) {
        if (this.targetIndex == null) {
            this.targetIndex = new ArrayList<SymDSIAllocation>();
        }
        this.targetIndex.add(targetIndex);
    }

    public List<SymDSIAllocation> getTargetIndex() {
        return targetIndex;
    }

    public void addTargetBase(SymDSIAllocation targetBase) {
        if (this.targetBase == null) {
            this.targetBase = new ArrayList<SymDSIAllocation>();
        }
        this.targetBase.add(targetBase);
    }

    public List<SymDSIAllocation> getTargetBase() {
        return targetBase;
    }

    /**
     * Returns the total allocated kilobytes over all three areas. For example, data 1024 and index
     * 512 with no base allocations gives 1536. An allocation size with an unrecognised unit makes
     * getSizeKB throw IllegalArgumentException, which propagates out of this method.
     */
    public long getAllocateSize() {

        long size = 0;
        size += getAllocateDataSize();
        size += getAllocateIndexSize();
        size += getAllocateBaseSize();

        return size;
    }

    public long getAllocateDataSize() {
        return getAllocateSize(targetData);
    }

    public long getAllocateIndexSize() {
        return getAllocateSize(targetIndex);
    }

    public long getAllocateBaseSize() {
        return getAllocateSize(targetBase);
    }

    private long getAllocateSize(List<SymDSIAllocation> list) {

        long size = 0;
        // A null list means the area was never assigned, so it contributes 0 instead of failing.
        if (list == null) {
            return size;
        }
        for (SymDSIAllocation allocation : list) {
            // Each size string is converted to kilobytes, with megabyte values multiplied by 1024.
            size += allocation.getSizeKB();
        }

        return size;
    }
}
