// Stand-in for the host platform.
package kd.bos.mvc.bill;

import kd.bos.bill.IBillView;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView implements IBillView {
    public BillView(FormShowParameter showParameter, FormView parentView, FormMetadata meta) {
        super(showParameter, parentView, meta);
    }
}
