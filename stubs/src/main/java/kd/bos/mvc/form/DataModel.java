// Stand-in for the host platform: a form's data over its entity type.
package kd.bos.mvc.form;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.host.Host;

public class DataModel implements IBillModel {
    private final MainEntityType type;
    private final DynamicObject dataEntity;

    public DataModel(MainEntityType type) {
        this.type = type;
        this.dataEntity = new DynamicObject();
    }

    public Object getValue(String key) {
        return getValue(key, 0);
    }

    public Object getValue(String key, int rowIndex) {
        return owner(key, rowIndex).get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    // A bill-type field given an id holds that bos_billtype row.
    public void setValue(String key, Object value, int rowIndex) {
        boolean billTypeId = getProperty(key) instanceof BillTypeProp && value != null && !(value instanceof DynamicObject);
        owner(key, rowIndex).set(key, billTypeId ? Host.row("bos_billtype", value) : value);
    }

    // A header value lies on the data entity, an entry value on that row of its entry.
    private DynamicObject owner(String key, int rowIndex) {
        IDataEntityProperty property = getProperty(key);
        EntityType entity = property == null ? type : ((DynamicProperty) property).getParent();
        return entity == type ? dataEntity : dataEntity.getEntryRows(entity.getName()).get(rowIndex);
    }

    // The model stays with its view, so there is nothing more to store.
    public void updateCache() {
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public DynamicObject getDataEntity(boolean includeEntries) {
        return dataEntity;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public int getEntryRowCount(String entryKey) {
        return dataEntity.getEntryRows(entryKey).size();
    }

    public void batchCreateNewEntryRow(String entryKey, int count) {
        for (int i = 0; i < count; i++) {
            dataEntity.getEntryRows(entryKey).add(new DynamicObject());
        }
    }

    public void deleteEntryRow(String entryKey, int rowIndex) {
        dataEntity.getEntryRows(entryKey).remove(rowIndex);
    }

    public void deleteEntryData(String entryKey) {
        dataEntity.getEntryRows(entryKey).clear();
    }

    public IDataEntityProperty getProperty(String key) {
        return type == null ? null : type.findProperty(key);
    }

    // Drawn header values replace the bill's, drawn entry rows follow the bill's rows of their entry.
    public void push(DynamicObject drawn) {
        drawn.getValues().forEach((key, value) -> {
            if (type.getAllEntities().containsKey(key)) {
                dataEntity.getEntryRows(key).addAll(drawn.getEntryRows(key));
            } else {
                setValue(key, value);
            }
        });
    }
}
