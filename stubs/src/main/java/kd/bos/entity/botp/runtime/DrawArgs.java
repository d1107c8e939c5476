// Stand-in for the host platform.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class DrawArgs extends ConvertArgsBase {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<String> clearEntrys = new ArrayList<>();
    private boolean buildConvReport;

    public void addCustomParam(String key, Object value) {
        getCustomParams().put(key, value);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public List<String> getClearEntrys() {
        return clearEntrys;
    }

    public void setBuildConvReport(boolean buildConvReport) {
        this.buildConvReport = buildConvReport;
    }
}
