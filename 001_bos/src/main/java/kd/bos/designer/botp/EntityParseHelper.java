package kd.bos.designer.botp;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BillTypeProp;

/**
 * Field rules of the rule editor.
 */
class EntityParseHelper {

    /**
     * The bill type is converted by the bill-type map, and the link entry is written by the link
     * records, so neither is a field-map target.
     */
    public static boolean isSupportConvField(MainEntityType mainType, IDataEntityProperty property) {
        return !(property instanceof BillTypeProp) && !(((DynamicProperty) property).getParent() instanceof LinkEntryType);
    }

    /**
     * The entity's caption, then the field's, e.g. "Detail.Material".
     */
    public static String buildPropFullCaption(IDataEntityProperty property) {
        return ((DynamicProperty) property).getParent().getDisplayName() + "." + property.getDisplayName();
    }

    /**
     * Blank when there is no main type or no field with that key.
     */
    public static String buildPropFullCaption(MainEntityType mainType, String fieldKey) {
        IDataEntityProperty property = mainType == null ? null : mainType.findProperty(fieldKey);
        return property == null ? "" : buildPropFullCaption(property);
    }

    /**
     * A bill's number comes from its own numbering, so it is never matched automatically.
     */
    public static boolean isSupportAutoBatch(MainEntityType mainType, DynamicProperty field) {
        return !(mainType instanceof BillEntityType) || !field.getName().equals(((BillEntityType) mainType).getBillNo());
    }
}
