/*
 * Groups the tables, views and sequences of one schema, each in an insertion-ordered map keyed by
 * name. Tables and views come in through one add method that sorts them by runtime type, while
 * sequences have their own add.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * スキーマ定義：テーブル・ビュー・順序一覧
 *
 */
public class SymSchema extends SymStructAbstract {

    private String comment = null;

    private Map<String, SymTable> tables = new LinkedHashMap<>();
    private Map<String, SymView> views = new LinkedHashMap<>();
    /**
     * The map is created on the first add(SymSequence), so getSequence() returns null, not an
     * empty map, for a schema without sequences.
     */
    private Map<String, SymSequence> sequence = null;

    public SymSchema(String name) {
        setName(name);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void add(SymTableAbstract table) {
        // A SymTableAbstract that is neither a SymTable nor a SymView is ignored without error.
        if (table instanceof SymTable) {
            this.tables.put(table.getName(), (SymTable) table);
        } else if (table instanceof SymView) {
            this.views.put(table.getName(), (SymView) table);
        }
    }

    public void add(SymSequence sequence) {
        if (this.sequence == null) {
            this.sequence = new LinkedHashMap<>();
        }
        this.sequence.put(sequence.getName(), sequence);
    }

    public SymTable getTable(String key) {
        return tables.get(key);
    }

    public Map<String, SymTable> getTable() {
        return tables;
    }

    public SymView getView(String key) {
        return views.get(key);
    }

    public Map<String, SymView> getView() {
        return views;
    }

    public SymSequence getSequence(String key) {
        // 順序が一つも追加されていない場合はMap未生成
        if (sequence == null) {
            return null;
        }
        return sequence.get(key);
    }

    public Map<String, SymSequence> getSequence() {
        return sequence;
    }
}
