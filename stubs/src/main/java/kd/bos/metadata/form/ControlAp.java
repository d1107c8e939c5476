// Stand-in for the host platform.
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {
    private String key;
    private String type;
    private LocaleString name;
    private String parentId;
    private int index;

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public LocaleString getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public int getIndex() {
        return index;
    }
}
