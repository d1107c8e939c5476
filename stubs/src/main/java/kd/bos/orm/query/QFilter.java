// Stand-in for the host platform: the equals comparison alone.
package kd.bos.orm.query;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String compareOp;
    private final Object value;

    public QFilter(String property, String compareOp, Object value) {
        this.property = property;
        this.compareOp = compareOp;
        this.value = value;
    }

    public boolean matches(DynamicObject row) {
        return "=".equals(compareOp) && Objects.equals(String.valueOf(row.get(property)), String.valueOf(value));
    }
}
