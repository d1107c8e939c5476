// Stand-in for the host platform: a data object, its values by property name.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject() {
    }

    public DynamicObject(Map<String, ?> values) {
        this.values.putAll(values);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        return Objects.toString(values.get(name), null);
    }

    /**
     * Reads the value named "id", where the platform reads the type's primary-key property.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    @SuppressWarnings("unchecked")
    public List<DynamicObject> getEntryRows(String entryKey) {
        return (List<DynamicObject>) values.computeIfAbsent(entryKey, key -> new ArrayList<DynamicObject>());
    }
}
