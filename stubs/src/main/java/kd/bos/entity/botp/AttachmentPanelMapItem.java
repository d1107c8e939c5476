// Stand-in for the host platform.
package kd.bos.entity.botp;

public class AttachmentPanelMapItem {
    private String targetAttachmentPanel;
    private String sourceAttachmentPanel;
    private String attachmentPanelMergeType;

    public String getTargetAttachmentPanel() {
        return targetAttachmentPanel;
    }

    public String getSourceAttachmentPanel() {
        return sourceAttachmentPanel;
    }

    public String getAttachmentPanelMergeType() {
        return attachmentPanelMergeType;
    }
}
