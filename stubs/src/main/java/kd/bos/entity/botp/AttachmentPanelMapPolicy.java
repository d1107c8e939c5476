// Stand-in for the host platform.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPanelMapPolicy {
    private List<AttachmentPanelMapItem> items = new ArrayList<>();

    public List<AttachmentPanelMapItem> getItems() {
        return items;
    }
}
