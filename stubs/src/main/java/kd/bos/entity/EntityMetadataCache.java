// Stand-in for the host platform: entity types built from the form descriptions.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.metadata.form.FormMetadata;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    public static MainEntityType getDataEntityType(String entityNumber) {
        return CACHE.computeIfAbsent(entityNumber, number -> {
            FormMetadata meta = FormMetadata.load(number);
            return meta == null ? null : meta.buildEntityType(number);
        });
    }
}
