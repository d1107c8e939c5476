// Stand-in for the host platform.
package kd.bos.entity.botp;

public class OptionPolicy {
    private boolean pushMutex;
    private boolean pushOneTime;
    private boolean checkBaseEnable;
    private String mulComboBaseEnableStr;
    private boolean createReport;

    public boolean isPushMutex() {
        return pushMutex;
    }

    public boolean isPushOneTime() {
        return pushOneTime;
    }

    public boolean isCheckBaseEnable() {
        return checkBaseEnable;
    }

    public String getMulComboBaseEnableStr() {
        return mulComboBaseEnableStr;
    }

    public boolean isCreateReport() {
        return createReport;
    }
}
