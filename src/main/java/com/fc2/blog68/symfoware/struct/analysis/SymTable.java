/*
 * Extends the common table definition with a base DSO, index DSOs keyed by DSO name, the primary
 * key columns and the column lists of unique constraints. findDSO resolves a DSO name against the
 * base DSO first and then against the index map.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * テーブル定義
 *
 */
public class SymTable extends SymTableAbstract {

    private SymDSO baseDSO = null;

    // プライマリキーのカラム一覧
    private List<String> primaryKey = new ArrayList<String>();

    // 一意制約のカラム一覧
    private List<List<String>> uniqueKey = new ArrayList<List<String>>();

    // DSO名をキーとするインデックスDSO
    private Map<String, SymDSO> indexDSO = new LinkedHashMap<>();

    public SymTable(String name) {
        setName(name);
    }

    public void setBaseDSO(SymDSO dso) {
        this.baseDSO = dso;
    }

    public SymDSO getBaseDSO() {
        return baseDSO;
    }

    public void addPrimaryKey(String key) {
        primaryKey.add(key);
    }

    public List<String> getPrimaryKey() {
        return primaryKey;
    }

    public void addUniqueKeyList(List<String> uniqueKeyList) {
        // Each call adds one constraint as its own column list, so a table with two unique
        // constraints holds two lists.
        uniqueKey.add(uniqueKeyList);
    }

    public List<List<String>> getUniqueKey() {
        return uniqueKey;
    }

    public void addIndexDSO(SymDSO dso) {
        indexDSO.put(dso.getName(), dso);
    }

    public SymDSO getIndexDSO(String dsoName) {
        return indexDSO.get(dsoName);
    }

    public Map<String, SymDSO> getIndexDSO() {
        return indexDSO;
    }

    public SymDSO findDSO(String dsoName) {
        // Requires setBaseDSO to have been called, since baseDSO is dereferenced here. Returns
        // null when the name matches neither the base DSO nor any index DSO.
        if (baseDSO.getName().equals(dsoName)) {
            return baseDSO;
        } else {
            return getIndexDSO(dsoName);
        }
    }
}
