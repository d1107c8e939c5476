// Stand-in for the host platform.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class BillEntityType extends MainEntityType {
    private final String billNo;
    private final String mainOrg;
    private final String billType;

    public BillEntityType(String name, LocaleString displayName, String billNo, String mainOrg, String billType) {
        super(name, displayName);
        this.billNo = billNo;
        this.mainOrg = mainOrg;
        this.billType = billType;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public String getBillType() {
        return billType;
    }
}
