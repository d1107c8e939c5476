// Stand-in for the host platform: execute() is the host's entry to an operation.
package kd.bos.form.operate;

import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;

public class DefaultDynamicFormOperate {
    private IFormView view;
    private String entityId;
    private OperationOption option;

    public void initialize(Map<String, Object> parameter) {
    }

    protected boolean beforeInvokeOperation(OperationResult result) {
        return true;
    }

    /**
     * This stub does no work here and returns an empty result, whereas the platform carries out
     * the requested operation at this step.
     */
    protected OperationResult invokeOperation() {
        return new OperationResult();
    }

    protected void afterInvokeOperation(OperationResult result) {
    }

    // Returns false when beforeInvokeOperation stops the operation.
    public boolean execute() {
        if (!beforeInvokeOperation(new OperationResult())) {
            return false;
        }
        afterInvokeOperation(invokeOperation());
        return true;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public OperationOption getOption() {
        return option;
    }

    public void setOption(OperationOption option) {
        this.option = option;
    }
}
