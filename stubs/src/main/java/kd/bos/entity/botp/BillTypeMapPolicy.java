// Stand-in for the host platform.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class BillTypeMapPolicy {
    private List<BillTypeMapItem> items = new ArrayList<>();

    public List<BillTypeMapItem> getItems() {
        return items;
    }
}
