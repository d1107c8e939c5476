// Stand-in for the host platform.
package kd.bos.form.control;

import java.util.Map;

public class Steps extends Control {
    private Map<String, Object> currentStep;

    public Steps(String key) {
        super(key);
    }

    public Map<String, Object> getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(Map<String, Object> currentStep) {
        this.currentStep = currentStep;
    }
}
