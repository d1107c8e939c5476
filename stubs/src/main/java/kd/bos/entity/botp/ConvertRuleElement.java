// Stand-in for the host platform.
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.LocaleString;

public class ConvertRuleElement {
    private String id;
    private LocaleString name;
    private String sourceEntityNumber;
    private String targetEntityNumber;
    private boolean enabled = true;
    private boolean visibled = true;
    private boolean autoSave;
    private RunCondition runCondition;
    private LinkEntityPolicy linkEntityPolicy = new LinkEntityPolicy();
    private BillTypeMapPolicy billTypeMapPolicy = new BillTypeMapPolicy();
    private AttachmentPanelMapPolicy attachmentPanelMapPolicy = new AttachmentPanelMapPolicy();
    private FieldMapPolicy fieldMapPolicy = new FieldMapPolicy();
    private FilterPolicy filterPolicy = new FilterPolicy();
    private BizRulePolicy bizRulePolicy = new BizRulePolicy();
    private PlugInPolicy plugInPolicy = new PlugInPolicy();
    private OptionPolicy optionPolicy = new OptionPolicy();
    private GroupByPolicy groupByPolicy = new GroupByPolicy();

    public String getId() {
        return id;
    }

    public LocaleString getName() {
        return name;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisibled() {
        return visibled;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public RunCondition getRunCondition() {
        return runCondition;
    }

    public LinkEntityPolicy getLinkEntityPolicy() {
        return linkEntityPolicy;
    }

    public BillTypeMapPolicy getBillTypeMapPolicy() {
        return billTypeMapPolicy;
    }

    public AttachmentPanelMapPolicy getAttachmentPanelMapPolicy() {
        return attachmentPanelMapPolicy;
    }

    public FieldMapPolicy getFieldMapPolicy() {
        return fieldMapPolicy;
    }

    public FilterPolicy getFilterPolicy() {
        return filterPolicy;
    }

    public BizRulePolicy getBizRulePolicy() {
        return bizRulePolicy;
    }

    public PlugInPolicy getPlugInPolicy() {
        return plugInPolicy;
    }

    public OptionPolicy getOptionPolicy() {
        return optionPolicy;
    }

    public GroupByPolicy getGroupByPolicy() {
        return groupByPolicy;
    }
}
