/*
 * Top-level container that keeps schemas and spaces in two insertion-ordered maps keyed by their
 * names. The overloaded add chooses the map by argument type, and a later entry with the same name
 * replaces the earlier one.
 */
package com.fc2.blog68.symfoware.struct.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * データベースの情報<br>
 *
 */
public class SymDatabase extends SymStructAbstract {

    private Map<String, SymSchema> schema = new LinkedHashMap<>();
    private Map<String, SymSpace> space = new LinkedHashMap<>();

    public void add(SymSchema schema) {
        this.schema.put(schema.getName(), schema);
    }

    public SymSchema getSchema(String key) {
        return schema.get(key);
    }

    public Map<String, SymSchema> getSchema() {
        return schema;
    }

    public void add(SymSpace space) {
        this.space.put(space.getName(), space);
    }

    public SymSpace getSpace(String key) {
        return space.get(key);
    }

    public Map<String, SymSpace> getSpace() {
        return space;
    }
}
