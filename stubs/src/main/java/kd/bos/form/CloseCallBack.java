// Stand-in for the host platform.
package kd.bos.form;

public class CloseCallBack {
    private String className;
    private String actionId;
    private String controlKey;

    public CloseCallBack() {
    }

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    public String getClassName() {
        return className;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setControlKey(String controlKey) {
        this.controlKey = controlKey;
    }
}
