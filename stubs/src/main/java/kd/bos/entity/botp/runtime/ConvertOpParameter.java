// Stand-in for the host platform.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;

public class ConvertOpParameter {
    private ConvertOpType opType;
    private String entityNumber;
    private String targetBillPageId;
    private String defSourceBill;
    private String defRuleId;
    private String srcDefSourceBill;
    private String srcDefRuleId;
    private List<String> clearEntrys = new ArrayList<>();
    private List<ConvertBill> bills = new ArrayList<>();
    private Map<String, Object> customParams = new HashMap<>();

    public void setOpType(ConvertOpType opType) {
        this.opType = opType;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getTargetBillPageId() {
        return targetBillPageId;
    }

    public void setTargetBillPageId(String targetBillPageId) {
        this.targetBillPageId = targetBillPageId;
    }

    public String getDefSourceBill() {
        return defSourceBill;
    }

    public void setDefSourceBill(String defSourceBill) {
        this.defSourceBill = defSourceBill;
    }

    public String getDefRuleId() {
        return defRuleId;
    }

    public void setDefRuleId(String defRuleId) {
        this.defRuleId = defRuleId;
    }

    public String getSrcDefSourceBill() {
        return srcDefSourceBill;
    }

    public void setSrcDefSourceBill(String srcDefSourceBill) {
        this.srcDefSourceBill = srcDefSourceBill;
    }

    public String getSrcDefRuleId() {
        return srcDefRuleId;
    }

    public void setSrcDefRuleId(String srcDefRuleId) {
        this.srcDefRuleId = srcDefRuleId;
    }

    public List<String> getClearEntrys() {
        return clearEntrys;
    }

    public List<ConvertBill> getBills() {
        return bills;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
