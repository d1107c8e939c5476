// Stand-in for the host platform.
package kd.bos.entity.botp;

public class LinkEntityPolicy {
    private String targetEntryKey;
    private String targetSubEntryKey;
    private String sourceEntryKey;
    private String sourceSubEntryKey;
    private String sourceLayout;
    private LinkRecordType linkRecordType;

    public String getTargetEntryKey() {
        return targetEntryKey;
    }

    public String getTargetSubEntryKey() {
        return targetSubEntryKey;
    }

    public String getSourceEntryKey() {
        return sourceEntryKey;
    }

    public String getSourceSubEntryKey() {
        return sourceSubEntryKey;
    }

    public String getSourceLayout() {
        return sourceLayout;
    }

    public LinkRecordType getLinkRecordType() {
        return linkRecordType;
    }
}
