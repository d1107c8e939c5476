// Stand-in for the host platform.
package kd.bos.mvc.bill;

import kd.bos.form.FormShowParameter;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.mvc.form.FormView;

public class MobileBillView extends BillView {
    public MobileBillView(FormShowParameter showParameter, FormView parentView, FormMetadata meta) {
        super(showParameter, parentView, meta);
    }
}
