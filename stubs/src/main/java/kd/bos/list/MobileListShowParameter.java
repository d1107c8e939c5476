// Stand-in for the host platform.
package kd.bos.list;

import kd.bos.entity.SelectedDisplayField;

public class MobileListShowParameter extends ListShowParameter {
    private SelectedDisplayField selectedDisplayField;
    private boolean showFrequent;

    public void setSelectedDisplayField(SelectedDisplayField selectedDisplayField) {
        this.selectedDisplayField = selectedDisplayField;
    }

    public void setShowFrequent(boolean showFrequent) {
        this.showFrequent = showFrequent;
    }
}
