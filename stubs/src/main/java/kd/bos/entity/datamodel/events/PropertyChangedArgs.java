// Stand-in for the host platform.
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropertyChangedArgs {
    private final IDataEntityProperty property;
    private final Object newValue;
    private final int rowIndex;

    public PropertyChangedArgs(IDataEntityProperty property, Object newValue, int rowIndex) {
        this.property = property;
        this.newValue = newValue;
        this.rowIndex = rowIndex;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public Object getNewValue() {
        return newValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
