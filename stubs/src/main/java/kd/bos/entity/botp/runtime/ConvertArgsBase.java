// Stand-in for the host platform: what a before-draw and a draw are asked with.
package kd.bos.entity.botp.runtime;

import java.util.HashMap;
import java.util.Map;

public class ConvertArgsBase {
    private String sourceEntityNumber;
    private String targetEntityNumber;
    private String targetPageId;
    private String ruleId;
    private final Map<String, Object> customParams = new HashMap<>();

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public String getTargetPageId() {
        return targetPageId;
    }

    public void setTargetPageId(String targetPageId) {
        this.targetPageId = targetPageId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
