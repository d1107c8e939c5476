// Stand-in for the host platform: a plain field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldProp extends DynamicProperty implements IFieldHandle {
    private boolean convertTote = true;

    public boolean isConvertTote() {
        return convertTote;
    }

    public void setConvertTote(boolean convertTote) {
        this.convertTote = convertTote;
    }
}
