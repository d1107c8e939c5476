// Stand-in for the host platform: the host's rows of an entity.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /**
     * Ignores selectFields and returns each matching row whole, where the platform loads only the
     * listed fields.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : Host.rows(entityName)) {
            boolean matches = true;
            for (QFilter filter : filters) {
                matches &= filter.matches(row);
            }
            if (matches) {
                rows.put(row.getPkValue(), row);
            }
        }
        return rows;
    }
}
