// Stand-in for the host platform.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class EntryType extends EntityType {
    public EntryType(String name, LocaleString displayName, EntityType parent) {
        super(name, displayName, parent);
    }
}
