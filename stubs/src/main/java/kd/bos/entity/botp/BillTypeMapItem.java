// Stand-in for the host platform.
package kd.bos.entity.botp;

public class BillTypeMapItem {
    private String id;
    private String sourceType;
    private long sourceBillTypeId;
    private String sourceBillTypeName;
    private String pushType;
    private long targetBillTypeId;
    private String targetBillTypeName;

    public String getId() {
        return id;
    }

    public String getSourceType() {
        return sourceType;
    }

    public long getSourceBillTypeId() {
        return sourceBillTypeId;
    }

    public void setSourceBillTypeName(String sourceBillTypeName) {
        this.sourceBillTypeName = sourceBillTypeName;
    }

    public String getPushType() {
        return pushType;
    }

    public long getTargetBillTypeId() {
        return targetBillTypeId;
    }

    public void setTargetBillTypeName(String targetBillTypeName) {
        this.targetBillTypeName = targetBillTypeName;
    }

    @Override
    public String toString() {
        return (sourceBillTypeName == null ? sourceType : sourceBillTypeName) + " -> "
                + (targetBillTypeName == null ? "" : targetBillTypeName);
    }
}
