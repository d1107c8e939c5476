// Stand-in for the host platform.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityType implements IDataEntityType {
    private final String name;
    private final LocaleString displayName;
    private final EntityType parent;
    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public EntityType(String name, LocaleString displayName, EntityType parent) {
        this.name = name;
        this.displayName = displayName;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public EntityType getParent() {
        return parent;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return fields;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public void addProperty(DynamicProperty property) {
        property.setParent(this);
        properties.add(property);
        fields.put(property.getName(), property);
    }
}
