// Stand-in for the host platform: a filter column for each field of the entity.
package kd.bos.metadata.treebuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public class FormTreeBuilder {
    public static List<Map<String, Object>> buildFilterColumns(MainEntityType mainType, FilterFieldBuildOption option) {
        List<Map<String, Object>> columns = new ArrayList<>();
        for (IDataEntityProperty field : mainType.getAllFields().values()) {
            Map<String, Object> column = new HashMap<>();
            column.put("fieldName", field.getName());
            column.put("caption", field.getDisplayName().toString());
            columns.add(column);
        }
        return columns;
    }
}
