// Stand-in for the host platform.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class ConvertOpRule {
    private String ruleId;
    private String ruleName;
    private boolean visibled = true;
    private boolean allBillType;
    private List<Long> invalidBillTypeIds = new ArrayList<>();
    private List<Long> billTypeIds = new ArrayList<>();

    public ConvertOpRule() {
    }

    public ConvertOpRule(String ruleId, String ruleName) {
        this.ruleId = ruleId;
        this.ruleName = ruleName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public boolean isVisibled() {
        return visibled;
    }

    public void setVisibled(boolean visibled) {
        this.visibled = visibled;
    }

    public void setAllBillType(boolean allBillType) {
        this.allBillType = allBillType;
    }

    public List<Long> getInvalidBillTypeIds() {
        return invalidBillTypeIds;
    }

    public List<Long> getBillTypeIds() {
        return billTypeIds;
    }
}
