// Stand-in for the host platform.
package kd.bos.form;

import kd.bos.entity.EntityMetadataCache;

public class FormMetadataCache {
    public static FormConfig getMobListFormConfig(String entityNumber) {
        return new FormConfig(EntityMetadataCache.getDataEntityType(entityNumber).getDisplayName());
    }
}
