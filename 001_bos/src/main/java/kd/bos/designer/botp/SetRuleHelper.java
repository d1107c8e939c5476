/*
 * Loads a stored conversion rule into the rule-editing form: setRule walks the rule's parts and
 * writes each into header fields, entry grids and drop-down lists of the view's model. The source
 * and target main entity types are resolved once from the entity numbers that RuleCacheHelper
 * reads from the view and are then kept in two fields that nearly every method reads. Entry grids
 * are resized to the exact count needed before rows are filled by index, and drop-down items are
 * built before or alongside the values so every stored id has a matching item. Further public
 * methods refill lists, grouping settings, filter fields and help texts, and auto-match source
 * fields for rows still left blank.
 */
package kd.bos.designer.botp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.botp.AttachmentPanelMapItem;
import kd.bos.entity.botp.AttachmentPanelMapPolicy;
import kd.bos.entity.botp.BillTypeMapItem;
import kd.bos.entity.botp.BillTypeMapPolicy;
import kd.bos.entity.botp.BizRulePolicy;
import kd.bos.entity.botp.CRBizRuleElement;
import kd.bos.entity.botp.CRPlugin;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldConvertType;
import kd.bos.entity.botp.FieldMapItem;
import kd.bos.entity.botp.FieldMapPolicy;
import kd.bos.entity.botp.FilterPolicy;
import kd.bos.entity.botp.GroupByMode;
import kd.bos.entity.botp.GroupByPolicy;
import kd.bos.entity.botp.LinkEntityPolicy;
import kd.bos.entity.botp.LinkRecordType;
import kd.bos.entity.botp.PlugInPolicy;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.PictureProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.metadata.treebuilder.FilterFieldBuildOption;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 
 * <p>转换规则设置帮助类</p>
 */
class SetRuleHelper {

    /**
     * Resource project name passed to every ResManager.loadKDString call here, so all localized
     * captions and messages are looked up under it.
     */
    private static final String BOS_DESIGNER_PLUGIN = "bos-botp-formplugin";
    
    /**
     * Property read from each bill type object; only the string "1" counts as enabled, and any
     * other value, null included, gets the disabled suffix in the lists.
     */
    private static final String ENABLE = "enable";

    /**
     * Form whose model and controls every setter writes to; it is also handed to RuleCacheHelper
     * to read entity numbers and to FieldEventHandler and GetRuleHelper.
     */
    private IFormView view;

    /**
     * Kept only to be forwarded to FieldEventHandler and GetRuleHelper.
     */
    private AbstractFormPlugin plugin;

    /**
     * Source main type cached by getSrcMainType; null until a non-blank source number is found,
     * and never cleared by this helper once set.
     */
    private MainEntityType srcMainType;

    /**
     * Target main type cached by getTgtMainType on the same terms as the source type.
     */
    private MainEntityType tgtMainType;

    /**
     * Takes no action beyond storing the view and plugin; entity types are resolved lazily on
     * first use, not here.
     */
    public SetRuleHelper(IFormView view, AbstractFormPlugin plugin) {
        this.view = view;
        this.plugin = plugin;
    }

    private IFormView getView() {
        return view;
    }

    private IDataModel getModel() {
        return view.getModel();
    }

    /**
     * Lookup happens only while the cache is null and the number is non-blank, so a blank number
     * leaves null and is retried on the next call. Callers that then read the field directly rely
     * on this call having filled it.
     */
    private MainEntityType getSrcMainType() {
        if (srcMainType == null) {
            String srcEntityNumber = RuleCacheHelper.getSourceEntityNumber(view);
            if (StringUtils.isNotBlank(srcEntityNumber)) {
                srcMainType = EntityMetadataCache.getDataEntityType(srcEntityNumber);
            }
        }
        return srcMainType;
    }

    /**
     * Same lazy pattern as getSrcMainType, for the target entity number; a blank number yields
     * null without caching.
     */
    private MainEntityType getTgtMainType() {
        if (tgtMainType == null) {
            String tgtEntityNumber = RuleCacheHelper.getTargetEntityNumber(view);
            if (StringUtils.isNotBlank(tgtEntityNumber)) {
                tgtMainType = EntityMetadataCache.getDataEntityType(tgtEntityNumber);
            }
        }
        return tgtMainType;
    }

    /**
     * 设置转换规则
     * 
     * @param rule
     */
    public void setRule(ConvertRuleElement rule) {
        // The data entity is fetched with true before any value is written; its return value is
        // not used.
        IDataModel model = getModel();
        model.getDataEntity(true);
        // Base info goes first; the link entity step must come before the field and grouping steps
        // because changeTgtLinkEntity and changeSrcLinkEntity reset the sub-entry fields and their
        // drop-down lists.
        setBaseInfo(rule);

        setLinkEntryPolicy(rule);
        setBillTypeMapPolicy(rule);
        setFieldMapPolicy(rule);
        // Throws KDBizException when either main type is missing, so the filter, grouping,
        // business rule, plugin and option steps after it are not reached in that case, whereas
        // setFieldMapPolicy just before it only clears its grid.
        setAttachmentPanelMapPolicy(rule);
        setFilterPolicy(rule);
        setGroupBy(rule);
        setBizRulePolicy(rule);
        setPluginPolicy(rule);
        setOptionPolicy(rule);
    }

    /**
     * 设置基本信息
     * 
     * @param rule
     */
    private void setBaseInfo(ConvertRuleElement rule) {
        // The name is read for the current request language; a rule with no name writes an empty
        // string rather than null.
        String localeId = RequestContext.get().getLang().toString();
        getModel().setValue("fid", rule.getId());
        getModel().setValue("fname", rule.getName() == null ? "" : rule.getName().get(localeId));
        getModel().setValue("fenabled", rule.isEnabled());
        getModel().setValue("fvisibled", rule.isVisibled());
        getModel().setValue("fautosave", rule.isAutoSave());

        String runConditionJson = "";
        String runConditionDesc = "";
        // Without a run condition both the JSON and its description stay empty strings, so the
        // form never holds a stale condition from an earlier rule.
        if (rule.getRunCondition() != null) {
            runConditionJson = SerializationUtils.toJsonString(rule.getRunCondition());
            runConditionDesc = rule.getRunCondition().getExprDesc();
        }

        getModel().setValue("fruncondition", runConditionJson);
        getModel().setValue("frunconditiondesc", runConditionDesc);
    }

    /**
     * 设置 关联主实体信息
     * 
     * @param rule
     */
    private void setLinkEntryPolicy(ConvertRuleElement rule) {
        // Each key is written before its change method runs, and each sub-entry key only after it,
        // because the change method clears the sub-entry field and rebuilds its list; writing the
        // sub-entry key first would have it erased.
        LinkEntityPolicy policy = rule.getLinkEntityPolicy();

        // 设置目标单关联实体
        getModel().setValue("ftargetentrykey", policy.getTargetEntryKey());
        changeTgtLinkEntity(policy.getTargetEntryKey());
        getModel().setValue("ftargetsubentrykey", policy.getTargetSubEntryKey());

        // 设置源单关联实体
        getModel().setValue("fsourceentrykey", policy.getSourceEntryKey());
        changeSrcLinkEntity(policy.getSourceEntryKey());
        getModel().setValue("fsourcesubentrykey", policy.getSourceSubEntryKey());
        getModel().setValue("fsourcelayout", policy.getSourceLayout());

        // 设置是否"记录关联关系"
        if (policy.getLinkRecordType() == LinkRecordType.Link) {
            getModel().setValue("flinkrecord", true);
        } else {
            getModel().setValue("flinkrecord", false);
        }
    }

    /**
     * 设置 单据类型映射信息
     * 
     * @param rule
     */
    public void setBillTypeMapPolicy(ConvertRuleElement rule) {
        // 启用/禁用 新增映射、测试按钮
        boolean enableAddRow = getBillTypeProp(getSrcMainType()) != null && getBillTypeProp(getTgtMainType()) != null;
        // The add-mapping and test buttons are enabled only when both source and target types
        // exist and each has a bill type property, as found by getBillTypeProp.
        getView().setEnable(enableAddRow, "bar_billtype_newentry", "bar_billtype_test");

        BillTypeMapPolicy policy = rule.getBillTypeMapPolicy();

        // 设置行数
        int mapItemCount = policy.getItems().size();
        // Rows are brought to exactly one per map item. Extra rows are deleted from the last index
        // down so the indexes still to delete do not shift: with 5 rows and 3 items, rows 4 then 3
        // are removed.
        int rowCount = getModel().getEntryRowCount("billtypemappolicy");
        if (rowCount < mapItemCount) {
            getModel().batchCreateNewEntryRow("billtypemappolicy", mapItemCount - rowCount);
        }
        if (rowCount > mapItemCount) {
            for (int rowIndex = rowCount - 1; rowIndex >= mapItemCount; rowIndex--) {
                getModel().deleteEntryRow("billtypemappolicy", rowIndex);
            }
        }

        // 源单据类型下拉框可选值
        Map<String, ComboItem> sourceBillTypeItems = buildSourceBillTypeItems();
        // 目标单据类型下拉框可选值
        Map<String, ComboItem> targetBillTypeItems = buildTargetBillTypeItems();

        // 设置值
        for (int rowIndex = 0; rowIndex < mapItemCount; rowIndex++) {
            BillTypeMapItem mapItem = policy.getItems().get(rowIndex);
            getModel().setValue("billtypemapitemid", mapItem.getId(), rowIndex);

            // 源单显示值、隐藏ID值
            if (StringUtils.equalsIgnoreCase(mapItem.getSourceType(), "All")) {
                getModel().setValue("sourcebilltype", "All", rowIndex);
            } else if (StringUtils.equalsIgnoreCase(mapItem.getSourceType(), "Others")) {
                getModel().setValue("sourcebilltype", "Others", rowIndex);
            } else {
                String srcId = String.valueOf(mapItem.getSourceBillTypeId());
                getModel().setValue("sourcebilltype", srcId, rowIndex);
                // 源单设置缓存值名称
                if (sourceBillTypeItems.containsKey(srcId)) {
                    // The cached name on the map item is refreshed from the loaded list, so the
                    // row description built below shows the current caption.
                    mapItem.setSourceBillTypeName(sourceBillTypeItems.get(srcId).getCaption().toString());
                } else {
                    // 源单类型没加载到，设置值也没有，直接拼值，id保留设置值
                    String srcName = String.format(
                            ResManager.loadKDString("%s(未知类型)", "ConvertRuleEdit_12", BOS_DESIGNER_PLUGIN),
                            srcId);
                    mapItem.setSourceBillTypeName(srcName);
                    ComboItem item = new ComboItem(new LocaleString(srcName), srcId);
                    sourceBillTypeItems.put(item.getValue(), item);
                }
            }
            // 单据类型映射下推方式
            getModel().setValue("pushtype", mapItem.getPushType(), rowIndex);
            // 目标单显示值、隐藏ID值
            if (Long.compare(0L, mapItem.getTargetBillTypeId()) == 0) {
                getModel().setValue("targetbilltype", "", rowIndex);
            } else {
                String targetId = String.valueOf(mapItem.getTargetBillTypeId());
                // 目标单据缓存中的最新名称
                if (targetBillTypeItems.containsKey(targetId)) {
                    mapItem.setTargetBillTypeName(targetBillTypeItems.get(targetId).getCaption().toString());
                } else {
                    // 目标单据没有加载到
                    String targetName = String.format(
                            ResManager.loadKDString("%s(未知类型)", "ConvertRuleEdit_12", BOS_DESIGNER_PLUGIN),
                            mapItem.getTargetBillTypeId());
                    mapItem.setTargetBillTypeName(targetName);
                    ComboItem item = new ComboItem(new LocaleString(targetName), targetId);
                    targetBillTypeItems.put(item.getValue(), item);
                }
                getModel().setValue("targetbilltype", targetId, rowIndex);
            }

            // 描述
            getModel().setValue("billtypemapitemdesc", mapItem.toString(), rowIndex);
        }

        // 刷新下拉框可选值
        ComboEdit edit = (ComboEdit) this.getView().getControl("sourcebilltype");
        // Items are copied in the map's insertion order, so for the source list the "All" and
        // "Others" entries come before the bill types.
        edit.setComboItems(new ArrayList<ComboItem>(sourceBillTypeItems.values()));
        edit = (ComboEdit) this.getView().getControl("targetbilltype");
        edit.setComboItems(new ArrayList<ComboItem>(targetBillTypeItems.values()));
    }

    /**
     * 设置 附件映射规则
     * 
     * @param rule
     */
    public void setAttachmentPanelMapPolicy(ConvertRuleElement rule) {
        // Unlike setFieldMapPolicy, a missing main type here is an error rather than a silent
        // clear.
        MainEntityType tgtMainType = getTgtMainType();
        MainEntityType srcMainType = getSrcMainType();
        if (tgtMainType == null || srcMainType == null) {
            throw new KDBizException(
                    ResManager.loadKDString("获取主实体类型失败", "ConvertRuleEdit_81", BOS_DESIGNER_PLUGIN));
        }

        List<ControlAp<?>> targetPanels = getAttachmentPanels(tgtMainType.getName());
        List<ControlAp<?>> sourcePanels = getAttachmentPanels(srcMainType.getName());
        // With no attachment panels on either side nothing can be mapped, so all rows are removed
        // and the list and map steps are skipped.
        if (targetPanels.isEmpty() || sourcePanels.isEmpty()) {
            // 目标单或源单没配置附件体，清空
            getModel().deleteEntryData("attachmentpanelmappolicy");
            return;
        }

        initAttachmentPanelComboItems("sourceattachmentpanel", sourcePanels);
        initAttachmentPanelComboItems("targetattachmentpanel", targetPanels);

        AttachmentPanelMapPolicy policy = rule.getAttachmentPanelMapPolicy();
        // Stored items are indexed by target panel key; if two items share a key the later one
        // wins because put replaces the earlier entry.
        Map<String, AttachmentPanelMapItem> attachMaps = new HashMap<>(16);
        for (AttachmentPanelMapItem item : policy.getItems()) {
            attachMaps.put(item.getTargetAttachmentPanel(), item);
        }

        // The grid gets one row per target panel, whatever the stored item count, and is resized
        // as in the bill type step by deleting from the end.
        int allAttachsCount = targetPanels.size();
        int rowCount = getModel().getEntryRowCount("attachmentpanelmappolicy");
        if (rowCount < allAttachsCount) {
            getModel().batchCreateNewEntryRow("attachmentpanelmappolicy", allAttachsCount - rowCount);
        }
        if (rowCount > allAttachsCount) {
            for (int rowIndex = rowCount - 1; rowIndex >= allAttachsCount; rowIndex--) {
                getModel().deleteEntryRow("attachmentpanelmappolicy", rowIndex);
            }
        }

        // 设置附件映射规则值
        int rowIndex = 0;
        // Rows follow the sorted order of getAttachmentPanels; a target panel with no stored item
        // gets a fresh AttachmentPanelMapItem, so rows reused from a previous rule are overwritten
        // rather than left with old values.
        for (ControlAp<?> attachmentPanelAp : targetPanels) {
            String targetKey = attachmentPanelAp.getKey();
            getModel().setValue("targetattachmentpanel", targetKey, rowIndex);

            AttachmentPanelMapItem item = attachMaps.get(targetKey);
            if (item != null) {
                fillAttachmentPanelMapRow(item, rowIndex);
            } else {
                AttachmentPanelMapItem blankItem = new AttachmentPanelMapItem();
                fillAttachmentPanelMapRow(blankItem, rowIndex);
            }
            rowIndex++;
        }
    }

    /**
     * Fills one attachment panel drop-down with one item per panel, using the panel name as
     * caption and the panel key as value, in the order the list is given.
     */
    private void initAttachmentPanelComboItems(String comboKey, List<ControlAp<?>> comboPanels) {
        List<ComboItem> items = new ArrayList<ComboItem>(comboPanels.size());
        for (ControlAp<?> attachmentPanelAp : comboPanels) {
            ComboItem item = new ComboItem(attachmentPanelAp.getName(), attachmentPanelAp.getKey());
            items.add(item);
        }

        ComboEdit comboEdit = (ComboEdit) this.getView().getControl(comboKey);
        comboEdit.setComboItems(items);
    }

    /**
     * Writes the mapped source panel and merge type into the given row; the target panel column is
     * set by the caller.
     */
    private void fillAttachmentPanelMapRow(AttachmentPanelMapItem attachMapItem, int rowIndex) {
        getModel().setValue("sourceattachmentpanel", attachMapItem.getSourceAttachmentPanel(), rowIndex);
        getModel().setValue("attachmentmergetype", attachMapItem.getAttachmentPanelMergeType(), rowIndex);
    }

    /**
     * 读取表单元数据中的附件面板
     * 
     * @param formId
     * @return
     */
    private List<ControlAp<?>> getAttachmentPanels(String formId) {
        // Reads the form metadata by its number and keeps only items that are attachment panel
        // controls; the unchecked cast relies on the filter keeping only AttachmentPanelAp items.
        FormMetadata formMetadata = (FormMetadata) MetadataDao.readMeta(MetadataDao.getIdByNumber(formId, MetaCategory.Form), MetaCategory.Form);
        List<ControlAp<?>> aps = (List<ControlAp<?>>) formMetadata.getItems().stream().filter(item -> item instanceof AttachmentPanelAp)
                .collect(Collectors.toList());

        // 排序：先按父容器，再按序号
        Collections.sort(aps, new Comparator<ControlAp<?>>() {
            @Override
            public int compare(ControlAp<?> o1, ControlAp<?> o2) {
                // Panels with a null parent come first; others are ordered by parent id and then
                // by index. For example, (null, 3), (p1, 2), (p1, 0) sort to (null, 3), (p1, 0),
                // (p1, 2).
                int compareValue = 0;
                // parentId为空是根容器，往前排
                if (o1.getParentId() == null && o2.getParentId() == null) {
                    compareValue = 0;
                } else if (o1.getParentId() == null && o2.getParentId() != null) {
                    compareValue = -1;
                } else if (o1.getParentId() != null && o2.getParentId() == null) {
                    compareValue = 1;
                } else {
                    compareValue = o1.getParentId().compareTo(o2.getParentId());
                }
                if (compareValue != 0) {
                    return compareValue;
                }
                return Integer.compare(o1.getIndex(), o2.getIndex());
            }

        });

        return aps;
    }

    /**
     * 设置 字段映射规则
     * 
     * @param rule
     */
    public void setFieldMapPolicy(ConvertRuleElement rule) {
        // Missing main types clear the field map grid instead of throwing, so the form just shows
        // no field rows.
        MainEntityType targetMainType = getTgtMainType();
        MainEntityType sourceMainType = getSrcMainType();
        if (targetMainType == null || sourceMainType == null) {
            // 主实体没设置，不设置字段映射
            getModel().deleteEntryData("fieldmappolicy");
            return;
        }

        FieldMapPolicy policy = rule.getFieldMapPolicy();
        // Stored mappings are indexed by target field key; a later duplicate replaces an earlier
        // one.
        Map<String, FieldMapItem> fieldMaps = new HashMap<>(16);
        for (FieldMapItem item : policy.getFieldMaps()) {
            fieldMaps.put(item.getTargetFieldKey(), item);
        }

        // Built once outside the loops and asked for each field whether the form forbids access to
        // it.
        BillTreeBuildParameter billTreeBuildParameter = new BillTreeBuildParameter(targetMainType);
        // 获取目标单字段集合
        List<IDataEntityProperty> allFields = new ArrayList<>();
        // A target field gets a row only if it is a field handle marked as convertible to, its
        // type is supported for conversion, and the form does not forbid it; fields of every
        // entity of the target type are considered.
        for (EntityType entityType : targetMainType.getAllEntities().values()) {
            for (IDataEntityProperty property : entityType.getFields().values()) {
                if (!(property instanceof IFieldHandle) || !((IFieldHandle) property).isConvertTote()) {
                    // 不允许转换的字段，跳过
                    continue;
                }
                if (!EntityParseHelper.isSupportConvField(targetMainType, property)) {
                    // 不支持转换的字段类型，跳过
                    continue;
                }

                // 表单禁止访问的字段，跳过
                boolean formDisField = billTreeBuildParameter.isFormDisVisitField(property);
                if (formDisField) {
                    continue;
                }
                allFields.add(property);
            }
        }
        // The order comes from FieldSeqComparator for the target type, so row positions depend on
        // it and not on the stored mapping order.
        allFields.sort(new FieldSeqComparator(targetMainType));

        // The grid is resized to exactly one row per collected field, deleting surplus rows from
        // the last index down.
        int rowCount = getModel().getEntryRowCount("fieldmappolicy");
        if (rowCount < allFields.size()) {
            getModel().batchCreateNewEntryRow("fieldmappolicy", allFields.size() - rowCount);
        }
        if (rowCount > allFields.size()) {
            for (int rowIndex = rowCount - 1; rowIndex >= allFields.size(); rowIndex--) {
                getModel().deleteEntryRow("fieldmappolicy", rowIndex);
            }
        }

        // 设置字段映射值
        int rowIndex = 0;
        for (IDataEntityProperty property : allFields) {
            // The cast assumes every collected property is a DynamicProperty; its name is the key
            // stored in the target field column and used to find the stored mapping.
            DynamicProperty field = (DynamicProperty) property;
            String targetFieldKey = field.getName();
            String targetFieldName = EntityParseHelper.buildPropFullCaption(property);

            getModel().setValue("ftargetfield", targetFieldKey, rowIndex);
            getModel().setValue("ftargetfieldname", targetFieldName, rowIndex);
            FieldMapItem item = fieldMaps.get(targetFieldKey);
            // A field with no stored mapping gets a new FieldMapItem, so a reused row is fully
            // rewritten with default values instead of keeping data from the previous rule.
            if (item != null) {
                fillFieldMapRow(sourceMainType, item, rowIndex);
            } else {
                FieldMapItem blankItem = new FieldMapItem();
                fillFieldMapRow(sourceMainType, blankItem, rowIndex);
            }
            rowIndex++;
        }
    }

    /**
     * 设置过滤规则
     * 
     * @param rule
     */
    public void setFilterCondition(ConvertRuleElement rule) {
        // Not called from setRule; it feeds the filter grid control directly instead of the model.
        FilterPolicy filterPolicy = rule.getFilterPolicy();

        FilterCondition filterCondition = null;
        // When the policy has no condition, or the condition holds no filter, an empty
        // FilterCondition is set so the grid shows nothing instead of an old filter.
        if ((filterPolicy.getCondition() != null) && (filterPolicy.getCondition().getFilterCondition() != null)) {
            filterCondition = filterPolicy.getCondition().getFilterCondition();
        } else {
            filterCondition = new FilterCondition();
        }

        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("filtergrid");
        filterGrid.SetValue(filterCondition);
    }

    /**
     * 设置过滤条件描述
     * 
     * @param rule
     */
    public void setFilterPolicy(ConvertRuleElement rule) {
        // Only the text description is written to the model; the filter itself goes to the grid
        // through setFilterCondition.
        FilterPolicy filterPolicy = rule.getFilterPolicy();
        if (filterPolicy.getCondition().getDescription() == null) {
            getModel().setValue("filterdesc", null);
        } else {
            getModel().setValue("filterdesc", filterPolicy.getCondition().getDescription().toString());
        }
    }

    /**
     * 设置业务规则信息
     * 
     * @param rule
     */
    private void setBizRulePolicy(ConvertRuleElement rule) {
        // Rows are made equal to the number of actions: none clears the grid, more than the rows
        // adds the difference, and fewer deletes from the last index down, for example 4 rows and
        // 2 actions delete rows 3 and 2.
        String entityKey = "bizrulepolicy";

        // 设置行数
        int rowCount = getModel().getEntryRowCount(entityKey);
        BizRulePolicy policy = rule.getBizRulePolicy();
        if (policy.getActions().size() == 0) {
            getModel().deleteEntryData(entityKey);
        } else {
            if (policy.getActions().size() > rowCount) {
                getModel().batchCreateNewEntryRow(entityKey, policy.getActions().size() - rowCount);
            } else {
                for (int i = rowCount; i > policy.getActions().size(); i--) {
                    getModel().deleteEntryRow(entityKey, i - 1);
                }
            }
        }

        // 排序
        List<CRBizRuleElement> bizRules = new ArrayList<CRBizRuleElement>();
        bizRules.addAll(policy.getActions());
        bizRules.sort(new Comparator<CRBizRuleElement>() {
            @Override
            public int compare(CRBizRuleElement o1, CRBizRuleElement o2) {
                if (o1.getSeq() < o2.getSeq()) {
                    return -1;
                } else if (o1.getSeq() > o2.getSeq()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // 设置行
        int i = 0;
        // Each row keeps the full action as JSON in a field next to its enabled flag and
        // description, so the action can be rebuilt from the row alone.
        for (CRBizRuleElement bizRule : bizRules) {
            getModel().setValue("br_enabled", bizRule.isEnabled(), i);
            getModel().setValue("br_bizruleitem", SerializationUtils.toJsonString(bizRule), i);
            getModel().setValue("br_bizruledesc", bizRule.getDescription().toString(), i);
            i++;
        }
    }

    /**
     * 设置插件信息
     * 
     * @param rule
     */
    private void setPluginPolicy(ConvertRuleElement rule) {
        // Same resize scheme as the business rule grid: zero plugins clears it, otherwise rows are
        // added or deleted from the end until they match the plugin count.
        String entityKey = "pluginpolicy";

        // 设置行数
        int rowCount = getModel().getEntryRowCount(entityKey);
        PlugInPolicy policy = rule.getPlugInPolicy();
        int plugCount = policy.getPlugins().size();
        if (plugCount == 0) {
            getModel().deleteEntryData(entityKey);
        } else {
            if (plugCount > rowCount) {
                getModel().batchCreateNewEntryRow(entityKey, plugCount - rowCount);
            } else {
                for (int i = rowCount; i > plugCount; i--) {
                    getModel().deleteEntryRow(entityKey, i - 1);
                }
            }
        }

        // 排序
        List<CRPlugin> crPlugins = new ArrayList<CRPlugin>();
        crPlugins.addAll(policy.getPlugins());
        crPlugins.sort(new Comparator<CRPlugin>() {
            @Override
            public int compare(CRPlugin o1, CRPlugin o2) {
                if (o1.getSeq() < o2.getSeq()) {
                    return -1;
                } else if (o1.getSeq() > o2.getSeq()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // 设置行
        int i = 0;
        for (CRPlugin crPlugin : crPlugins) {
            getModel().setValue("f_pl_enabled", crPlugin.isEnabled(), i);
            // The type is written as its string form, and the whole plugin is also stored as JSON
            // in f_pl_plugin alongside the separate columns.
            getModel().setValue("f_pl_type", String.valueOf(crPlugin.getType()), i);
            getModel().setValue("f_pl_classname", crPlugin.getClassName(), i);
            getModel().setValue("f_pl_displayname", crPlugin.getDisplayName(), i);
            getModel().setValue("f_pl_description", crPlugin.getDescription(), i);

            getModel().setValue("f_pl_plugin", SerializationUtils.toJsonString(crPlugin), i);
            i++;
        }
    }

    /**
     * 设置选项
     * 
     * @param rule
     */
    private void setOptionPolicy(ConvertRuleElement rule) {
        // The push mutex, push once, base data check and multi-select base data options are
        // written only when the form defines a pushmutex property; the report option is written in
        // every case.
        if (getModel().getProperty("pushmutex") != null) {
            getModel().setValue("pushmutex", rule.getOptionPolicy().isPushMutex());
            getModel().setValue("pushonetime", rule.getOptionPolicy().isPushOneTime());
            getModel().setValue("checkbaseenable", rule.getOptionPolicy().isCheckBaseEnable());
            getModel().setValue("mulcombobaseenable", rule.getOptionPolicy().getMulComboBaseEnableStr());
        }
        getModel().setValue("createreport", rule.getOptionPolicy().isCreateReport());
    }

    /**
     * 刚选择目标单关联字段，自动带出子实体
     * 
     * @param entityKey
     */
    public void changeTgtLinkEntity(String entityKey) {
        // The sub-entry value is cleared first in every case; when the key is blank the field is
        // hidden and the method returns before its drop-down list is rebuilt, so the list keeps
        // its earlier items.
        getModel().setValue("ftargetsubentrykey", "");
        if (StringUtils.isBlank(entityKey)) {
            // 实体key为空，隐藏子实体
            getView().setVisible(false, "ftargetsubentrykey");
            return;
        }

        List<SubEntryType> subEntrys = new ArrayList<SubEntryType>();
        // The cached field is read directly after getTgtMainType has filled it. A sub-entity
        // matches when its parent's name equals the chosen key, ignoring case.
        if (getTgtMainType() != null) {
            for (EntityType entity : tgtMainType.getAllEntities().values()) {
                if (entity instanceof SubEntryType
                    && entity.getParent() != null && entity.getParent().getName().equalsIgnoreCase(entityKey)) {
                    subEntrys.add((SubEntryType) entity);
                }
            }
        }

        // The sub-entry field is shown only when at least one sub-entity belongs to the chosen
        // entity; the list is refilled either way, so an empty result leaves only the blank item.
        if (subEntrys.size() == 0) {
            // 没有子实体，隐藏子实体
            view.setVisible(false, "ftargetsubentrykey");
        } else {
            // 有子实体，显示子实体
            view.setVisible(true, "ftargetsubentrykey");
        }
        fillLinkSubEntityCombo("ftargetsubentrykey", subEntrys);
    }

    /**
     * 刚选择源单关联字段，自动带出子实体
     * 
     * @param entityKey
     */
    public void changeSrcLinkEntity(String entityKey) {
        // Mirror of changeTgtLinkEntity for the source side: the sub-entry value is always
        // cleared, and a blank key hides the field and returns before the list is refilled.
        getModel().setValue("fsourcesubentrykey", "");
        if (StringUtils.isBlank(entityKey)) {
            // 实体key为空，隐藏子实体
            getView().setVisible(false, "fsourcesubentrykey");
            return;
        }

        List<SubEntryType> subEntrys = new ArrayList<SubEntryType>();
        // Reads srcMainType directly once getSrcMainType has returned non-null; parent names are
        // compared ignoring case.
        if (getSrcMainType() != null) {
            for (EntityType entity : srcMainType.getAllEntities().values()) {
                if (entity instanceof SubEntryType
                    && entity.getParent() != null && entity.getParent().getName().equalsIgnoreCase(entityKey)) {
                    subEntrys.add((SubEntryType) entity);
                }
            }
        }

        // Visible only when sub-entities were found; the list below always starts with a blank
        // item.
        if (subEntrys.size() == 0) {
            // 没有子实体，隐藏子实体
            view.setVisible(false, "fsourcesubentrykey");
        } else {
            // 有子实体，显示子实体
            view.setVisible(true, "fsourcesubentrykey");
        }

        fillLinkSubEntityCombo("fsourcesubentrykey", subEntrys);
    }

    /**
     * 填充 关联实体下拉框、分录布局
     */
    public void fillLinkEntityCombo() {
        // Not called from setRule; it refills the target and source link entity lists and the
        // source layout list, each from the cached main types.
        fillTgtLinkEntityCombo();
        fillSrcLinkEntityCombo();
        fillSrcLayoutCombo();
    }

    /**
     * 填充 源单关联实体下拉框
     */
    private void fillSrcLinkEntityCombo() {
        // With no source type the list holds only the blank item built by buildEntryComboItems.
        MainEntityType mainType = getSrcMainType();
        List<ComboItem> entryItems = buildEntryComboItems(mainType);
        ComboEdit entryEditor = (ComboEdit) getView().getControl("fsourceentrykey");
        entryEditor.setComboItems(entryItems);
    }

    /**
     * 填充 源单分录布局下拉框
     */
    private void fillSrcLayoutCombo() {
        // Without a source type the list stays empty; otherwise the first item is the default
        // layout, whose value is the source entity's own number.
        MainEntityType mainType = getSrcMainType();
        List<ComboItem> comboItems = new ArrayList<>();

        if (mainType != null) {
            ComboItem defItem = new ComboItem(new LocaleString(
                    ResManager.loadKDString("默认布局", "ConvertRuleEdit_13", BOS_DESIGNER_PLUGIN)), mainType.getName());
            comboItems.add(defItem);

            // 查找源单的其他非移动端表单布局
            String sql = "select t0.fnumber, t1.fname "
                         + "  from t_meta_formdesign t0 "
                         + "  left join t_meta_formdesign_l t1 on (t0.fid = t1.fid and t1.flocaleid = ?) "
                         + "  left join t_meta_entitydesign t2 on (t0.fentityid = t2.fid and t0.fnumber <> t2.fnumber) "
                         + " where t0.ftype <> ? "
                         + "   and t2.fnumber = ? "
                         + "   and t0.fmodeltype <> ? ";
            // Parameters are matched to the placeholders in the order they appear in the SQL:
            // language, type, entity number, model type.
            SqlParameter[] sqlParams = new SqlParameter[4];
            sqlParams[0] = new SqlParameter(":FLocaleId", Types.VARCHAR, Lang.get().toString());
            sqlParams[1] = new SqlParameter(":FType", Types.VARCHAR, "2");
            sqlParams[2] = new SqlParameter(":FNumber", Types.VARCHAR, mainType.getName());
            sqlParams[3] = new SqlParameter(":FModelType", Types.VARCHAR, "MobileBillFormModel");

            // Adds one item per result row, using the form number as value and the localized name
            // as caption; a row with no name in the current language gets a null caption text.
            ResultSetHandler<Boolean> action = new ResultSetHandler<Boolean>() {
                @Override
                public Boolean handle(ResultSet rs) throws SQLException {
                    while (rs.next()) {
                        String number = rs.getString(1);
                        String name = rs.getString(2);
                        ComboItem item = new ComboItem(new LocaleString(name), number);
                        comboItems.add(item);
                    }
                    return true;
                }
            };

            DB.query(DBRoute.meta, sql, sqlParams, action);
        }

        // The layout control is checked for null before use because a form may not include it; the
        // other lists in this helper are used without that check.
        ComboEdit editor = (ComboEdit) getView().getControl("fsourcelayout");
        if (editor != null) {
            editor.setComboItems(comboItems);
        }
    }

    /**
     * 填充 目标单关联实体下拉框
     */
    private void fillTgtLinkEntityCombo() {
        // With no target type only the blank item is offered.
        MainEntityType mainType = getTgtMainType();
        List<ComboItem> entryItems = buildEntryComboItems(mainType);
        ComboEdit entryEditor = (ComboEdit) getView().getControl("ftargetentrykey");
        entryEditor.setComboItems(entryItems);
    }

    /**
     * 填充关联实体子实体下拉框
     * 
     * @param comboFldKey
     * @param subEntrys
     */
    private void fillLinkSubEntityCombo(String comboFldKey, List<SubEntryType> subEntrys) {
        // 子实体下拉框填充
        List<ComboItem> subEntryItems = new ArrayList<ComboItem>(10);

        // A blank first item lets the user choose no sub-entry; the entries that follow keep the
        // order of the given list.
        ComboItem blankItem = new ComboItem();
        blankItem.setValue("");
        blankItem.setCaption(new LocaleString());
        subEntryItems.add(blankItem);

        for (SubEntryType entity : subEntrys) {
            ComboItem subEntryItem = new ComboItem();
            subEntryItem.setValue(entity.getName());
            subEntryItem.setCaption(entity.getDisplayName());
            subEntryItems.add(subEntryItem);
        }

        ComboEdit subEntryEditor = (ComboEdit) getView().getControl(comboFldKey);
        subEntryEditor.setComboItems(subEntryItems);
    }

    /**
     * 填充“校验基础资料启用值”下拉框
     */
    public void fillCheckBaseEnableCombo() {
        // Lists every base data field of the source type so the user can pick which ones are
        // checked for enabled status.
        ComboEdit propertyField = (ComboEdit) view.getControl("mulcombobaseenable");
        List<String> splitKeys = new ArrayList<String>();
        List<String> splitValues = new ArrayList<String>();
        // Falls back to the target type when no source type is cached, storing it in the
        // srcMainType field that the other methods read; an exception is thrown only when both are
        // missing.
        if (srcMainType == null) {
            srcMainType = getTgtMainType();
        }
        if (srcMainType == null) {
            throw new KDBizException(ResManager.loadKDString("获取主实体类型失败", "ConvertRuleEdit_81", BOS_DESIGNER_PLUGIN));
        }

        Map<String, EntityType> entities = srcMainType.getAllEntities();
        // 遍历所有字段
        for (EntityType entityType : entities.values()) {
            DataEntityPropertyCollection properties = entityType.getProperties();
            for (IDataEntityProperty property : properties) {
                // 过滤非基础资料
                if (!(property instanceof BasedataProp)) {
                    continue;
                }

                // The caption uses the entity's display name, or its name when that is null; any
                // entity that is not an entry is labelled with the localized header caption
                // instead.
                String entityTypeDisplayName = entityType.getDisplayName() == null ? entityType.getName()
                        : entityType.getDisplayName().toString();
                if (!(entityType instanceof EntryType)) {
                    entityTypeDisplayName = ResManager.loadKDString("单据头", "ConvertRuleEdit_14", BOS_DESIGNER_PLUGIN);
                }

                String propertyDisplayName = property.getDisplayName() == null ? property.getName()
                        : property.getDisplayName().toString();

                // The caption reads as entity.field (key), for example "Details.Material
                // (material)", and the value is the field key alone.
                splitKeys.add(String.format("%s.%s (%s)", entityTypeDisplayName, propertyDisplayName, property.getName()));
                splitValues.add(property.getName());
            }
        }

        List<ComboItem> propertyItems = new ArrayList<ComboItem>(splitKeys.size());
        for (int i = 0; i < splitKeys.size(); i++) {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(splitKeys.get(i)));
            comboItem.setValue(splitValues.get(i));
            propertyItems.add(comboItem);
        }

        propertyField.setComboItems(propertyItems);
    }

    /**
     * 分录组合构造
     * 
     * @param mainType
     * @return
     */
    private List<ComboItem> buildEntryComboItems(MainEntityType mainType) {
        // Builds the link entity list: a blank item, then the header item whose value is the main
        // entity number, then each entry entity that is not a link entry, in the map's order.
        List<ComboItem> entryItems = new ArrayList<>();
        String currLCId = Lang.get().toString();
        // 空值
        ComboItem blankItem = new ComboItem();
        blankItem.setValue("");
        blankItem.setCaption(new LocaleString());
        entryItems.add(blankItem);

        // A null type yields only the blank item, which is why callers can pass an uncached type
        // without a check.
        if (mainType != null) {
            Map<String, EntityType> entitys = mainType.getAllEntities();
            ComboItem headItem = new ComboItem();
            headItem.setValue(mainType.getName());
            headItem.setCaption(new LocaleString(currLCId, ResManager.loadKDString("单据头", "ConvertRuleEdit_14", BOS_DESIGNER_PLUGIN)));
            entryItems.add(headItem);

            // Entities that are not entries, and link entries, are skipped; only entry entities
            // can be chosen besides the header.
            for (EntityType entity : entitys.values()) {
                // 关联实体分录、非分录实体，不要
                if (entity instanceof LinkEntryType || !(entity instanceof EntryType)) {
                    continue;
                }

                ComboItem entryItem = new ComboItem();
                entryItem.setValue(entity.getName());
                entryItem.setCaption(entity.getDisplayName());
                entryItems.add(entryItem);
            }
        }
        return entryItems;
    }

    /**
     * 获取单据类型值属性
     * 
     * @param mainType
     * @return
     */
    public BillTypeProp getBillTypeProp(MainEntityType mainType) {
        // Returns the first bill type property found among the main type's own properties, or null
        // for a null type or when none exists; setBillTypeMapPolicy uses the result only as a
        // presence check.
        if (mainType == null) {
            return null;
        }

        for (IDataEntityProperty p : mainType.getProperties()) {
            if (p instanceof BillTypeProp) {
                return (BillTypeProp) p;
            }
        }
        return null;
    }

    /**
     * 获取 源单单据类型下拉框值
     * 
     * @return
     */
    public Map<String, ComboItem> buildSourceBillTypeItems() {
        // An insertion-ordered map keeps "All" and "Others" first, followed by the bill types; all
        // entries are keyed by their value so setBillTypeMapPolicy can look ids up and add missing
        // ones.
        Map<String, ComboItem> items = new LinkedHashMap<>(16);
        // 1、全部、其他
        ComboItem all = new ComboItem(
                new LocaleString(ResManager.loadKDString("全部类型", "ConvertRuleEdit_15", BOS_DESIGNER_PLUGIN)), "All");
        items.put(all.getValue(), all);
        ComboItem other = new ComboItem(new LocaleString(
                ResManager.loadKDString("上述类型之外", "ConvertRuleEdit_16", BOS_DESIGNER_PLUGIN)), "Others");
        items.put(other.getValue(), other);

        // 2、单据类型
        Map<Object, DynamicObject> objs = new HashMap<Object, DynamicObject>();
        // Without a source type only the two fixed items are returned.
        if (getSrcMainType() != null) {
            objs = this.loadBillTypeObjs(srcMainType.getName());
        }

        // The id key is the primary key turned into a string, matching how setBillTypeMapPolicy
        // converts the stored numeric ids.
        for (DynamicObject obj : objs.values()) {
            String enable = obj.getString(ENABLE);
            String id = String.valueOf(obj.getPkValue());
            String name = obj.get("name").toString();
            // Disabled types stay selectable but their caption gets the localized disabled suffix,
            // so a rule that still maps to them shows their real value.
            if (!StringUtils.equals("1", enable)) {
                // 标注禁用
                name = String.format(ResManager.loadKDString("%s(已禁用)", "ConvertRuleEdit_17", BOS_DESIGNER_PLUGIN), name);
            }

            ComboItem item = new ComboItem(new LocaleString(name), id);
            items.put(item.getValue(), item);
        }

        return items;
    }

    /**
     * 获取目标单单据类型下拉框值
     * 
     * @return
     */
    public Map<String, ComboItem> buildTargetBillTypeItems() {
        // Unlike the source list there are no fixed "All" or "Others" items; with no target type
        // the map is empty.
        Map<String, ComboItem> items = new LinkedHashMap<String, ComboItem>(16);

        Map<Object, DynamicObject> objs = new HashMap<>(16);
        if (getTgtMainType() != null) {
            objs = this.loadBillTypeObjs(tgtMainType.getName());
        }

        // Same captioning as the source list: an enable value other than "1" appends the disabled
        // suffix to the name.
        for (DynamicObject obj : objs.values()) {
            String enable = obj.getString(ENABLE);
            String id = String.valueOf(obj.getPkValue());
            String name = obj.get("name").toString();
            if (!StringUtils.equals("1", enable)) {
                // 标注禁用
                name = String.format(ResManager.loadKDString("%s(已禁用)", "ConvertRuleEdit_17", BOS_DESIGNER_PLUGIN), name);
            }

            ComboItem item = new ComboItem(new LocaleString(name), id);
            items.put(item.getValue(), item);
        }

        return items;
    }

    /**
     * 获取实体对应的单据类型值
     * 
     * @param entityNumber
     * @return
     */
    public Map<Object, DynamicObject> loadBillTypeObjs(String entityNumber) {
        // Loads the bill type records whose form id equals the entity number, through the cached
        // loader, with the id, number, name, status, enable and default flag fields; the result is
        // keyed by primary key.
        QFilter[] filters = new QFilter[1];
        filters[0] = new QFilter("billformid", "=", entityNumber);

        return BusinessDataServiceHelper.loadFromCache("bos_billtype", "id, number, name, status, enable, isdefault", filters);
    }

    /**
     * 过滤条件控件取字段
     */
    public void fillFilterGridFields() {
        // Does nothing when there is no source type, so the filter grid keeps whatever entity and
        // columns it had.
        MainEntityType mainType = getSrcMainType();
        if (mainType == null) {
            return;
        }

        // Columns are built in compatible product mode and then pruned before being given to the
        // grid.
        FilterFieldBuildOption option = new FilterFieldBuildOption();
        option.setCompatibleProductMode(true);
        List<Map<String, Object>> cols = FormTreeBuilder.buildFilterColumns(mainType, option);
        removeInvalidFilterColumns(mainType, cols);

        FilterGrid filterGrid = (FilterGrid) this.getView().getControl("filtergrid");
        // 字段
        filterGrid.setEntityNumber(mainType.getName());
        // 自定义字段
        filterGrid.setFilterColumns(cols);
    }

    /**
     * 移除过滤条件控件中无效的过滤字段
     * 
     * @param entityType
     * @param cols
     */
    private void removeInvalidFilterColumns(MainEntityType entityType, List<Map<String, Object>> cols) {
        // Columns are removed in place through the iterator: null columns, columns without a
        // fieldName, and columns whose field is a picture field. A fieldName not found among the
        // entity's fields stays in the list.
        Map<String, IDataEntityProperty> fields = entityType.getAllFields();

        Iterator<Map<String, Object>> iterator = cols.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> col = iterator.next();
            if (col != null && col.get("fieldName") != null) {
                // 移除图片字段
                IDataEntityProperty field = fields.get((String) col.get("fieldName"));
                if (field instanceof PictureProp) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * 设置组合方式
     * 
     * @param rule
     */
    public void setGroupBy(ConvertRuleElement rule) {
        // 源单为空，取不到实体
        if (StringUtils.isBlank(rule.getSourceEntityNumber())) {
            // A rule with no source entity leaves every grouping control untouched.
            return;
        }

        // Each of the three modes falls back to one-to-one when blank, and is passed on as the
        // string form of the mode's numeric value.
        GroupByPolicy byPolicy = rule.getGroupByPolicy();
        this.fillGroupBillCombo(StringUtils.isBlank(byPolicy.getGroupByMode())
                ? String.valueOf(GroupByMode.OneToOne.getValue()) : String.valueOf(byPolicy.getGroupByMode().getValue()));
        this.fillGroupEntryCombo(StringUtils.isBlank(byPolicy.getGroupByMode2())
                ? String.valueOf(GroupByMode.OneToOne.getValue()) : String.valueOf(byPolicy.getGroupByMode2().getValue()));
        this.fillGroupSubEntryCombo(StringUtils.isBlank(byPolicy.getGroupByMode3())
                ? String.valueOf(GroupByMode.OneToOne.getValue()) : String.valueOf(byPolicy.getGroupByMode3().getValue()));

        // The three grouping grids are filled after their modes are set, each from its own
        // comma-separated field list.
        this.fillGroupEntry("g_billentry", "g_billentrykey", "g_billentryname", byPolicy.getGroupByField());
        this.fillGroupEntry("g_entry", "g_entrykey", "g_entryname", byPolicy.getGroupByField2());
        this.fillGroupEntry("g_subentry", "g_subentrykey", "g_subentryname", byPolicy.getGroupByField3());
    }

    /**
     * 填充分组依据
     * 
     * @param entryKey
     * @param fieldKey
     * @param fieldName
     * @param groupByField
     */
    public void fillGroupEntry(String entryKey, String fieldKey, String fieldName, String groupByField) {
        // Splits the comma-separated list and drops blank pieces, so "a,,b" gives two rows and a
        // null list gives none; the grid is then resized to that count by deleting from the last
        // row down.
        IDataModel model = getModel();
        MainEntityType srcMainType = getSrcMainType();

        final int rowCount = model.getEntryRowCount(entryKey);
        String[] keys = (groupByField == null) ? new String[0] : groupByField.split(",");

        List<String> keyList = new ArrayList<>();
        for (String key : keys) {
            if (StringUtils.isNotBlank(key)) {
                keyList.add(key);
            }
        }

        if (rowCount < keyList.size()) {
            model.batchCreateNewEntryRow(entryKey, keyList.size() - rowCount);
        } else {
            for (int row = rowCount - 1; row >= keyList.size(); row--) {
                model.deleteEntryRow(entryKey, row);
            }
        }

        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            // A key that cannot be resolved against the source type is shown as the raw key, so
            // stale grouping fields stay visible instead of appearing blank.
            String fieldCaption = EntityParseHelper.buildPropFullCaption(srcMainType, key);
            if (StringUtils.isBlank(fieldCaption)) {
                fieldCaption = key; // key不在源单中，直接显示key
            }
            model.setValue(fieldKey, key, i);
            model.setValue(fieldName, fieldCaption, i);
        }
    }

    /**
     * 填充分单属性
     * 
     * @param value
     */
    public void fillGroupBillCombo(String value) {
        // Sets the bill grouping mode and then runs the field handler's change logic for it, so
        // the controls that depend on the mode update as if the user had changed it.
        getModel().setValue("g_billcombo", value);
        FieldEventHandler eventHandler = new FieldEventHandler(view, plugin);
        eventHandler.groupByChanged("g_billcombo");
    }

    /**
     * 合并属性
     * 
     * @param value
     */
    public void fillGroupEntryCombo(String value) {
        // Same as fillGroupBillCombo for the entry-level mode; a new handler is created on each
        // call.
        getModel().setValue("g_entrycombo", value);
        FieldEventHandler eventHandler = new FieldEventHandler(view, plugin);
        eventHandler.groupByChanged("g_entrycombo");
    }

    /**
     * 合并属性
     * 
     * @param value
     */
    public void fillGroupSubEntryCombo(String value) {
        // Same pattern for the sub-entry-level mode.
        getModel().setValue("g_subentrycombo", value);
        FieldEventHandler eventHandler = new FieldEventHandler(view, plugin);
        eventHandler.groupByChanged("g_subentrycombo");
    }

    /**
     * 填充字段映射一行值
     * 
     * @param sourceMainType
     * @param fieldMapItem
     * @param rowIndex
     */
    private void fillFieldMapRow(MainEntityType sourceMainType, FieldMapItem fieldMapItem, int rowIndex) {
        // Convert type and sum type are stored as the string form of their numeric enum values,
        // which is also how autoMatchFields parses the convert type back.
        getModel().setValue("fconverttype", String.valueOf(fieldMapItem.getFieldConvertType().getValue()), rowIndex);
        getModel().setValue("fsumtype", String.valueOf(fieldMapItem.getFieldSumType().getValue()), rowIndex);

        // A source-field mapping keeps the source key and its full caption and clears both formula
        // columns; a blank key gives an empty caption without a lookup.
        if (fieldMapItem.getFieldConvertType() == FieldConvertType.SourceField) {
            String sourceFieldKey = fieldMapItem.getSourceFieldKey();
            String sourceFieldName = StringUtils.isBlank(sourceFieldKey) ? ""
                    : EntityParseHelper.buildPropFullCaption(sourceMainType, fieldMapItem.getSourceFieldKey());
            getModel().setValue("fsourcefield", sourceFieldKey, rowIndex);
            getModel().setValue("fsourcefieldname", sourceFieldName, rowIndex);
            getModel().setValue("ffieldformula", "", rowIndex);
            getModel().setValue("ffieldformuladesc", "", rowIndex);
        } else {
            getModel().setValue("fsourcefield", "", rowIndex);
            getModel().setValue("fsourcefieldname", "", rowIndex);

            if (fieldMapItem.getFieldConvertType() == FieldConvertType.Formula) {
                if (fieldMapItem.getFormula() == null) {
                    getModel().setValue("ffieldformula", "", rowIndex);
                    getModel().setValue("ffieldformuladesc", "", rowIndex);
                } else {
                    String formula = SerializationUtils.toJsonString(fieldMapItem.getFormula());
                    getModel().setValue("ffieldformula", formula, rowIndex);
                    getModel().setValue("ffieldformuladesc", fieldMapItem.getFormula().getExprDesc(), rowIndex);
                }
            } else if (fieldMapItem.getFieldConvertType() == FieldConvertType.ByCondition) {
                if (fieldMapItem.getValByConditions() == null) {
                    getModel().setValue("ffieldformula", "", rowIndex);
                    getModel().setValue("ffieldformuladesc", "", rowIndex);
                } else {
                    String formula = SerializationUtils.toJsonString(fieldMapItem.getValByConditions());
                    getModel().setValue("ffieldformula", formula, rowIndex);
                    getModel().setValue("ffieldformuladesc", fieldMapItem.getValByConditions().getDescription(), rowIndex);
                }
            } else if (fieldMapItem.getFieldConvertType() == FieldConvertType.CONSTANT) {
                if (fieldMapItem.getConstant() == null) {
                    getModel().setValue("ffieldformula", "", rowIndex);
                    getModel().setValue("ffieldformuladesc", "", rowIndex);
                } else {
                    String constant = SerializationUtils.toJsonString(fieldMapItem.getConstant());
                    getModel().setValue("ffieldformula", constant, rowIndex);
                    getModel().setValue("ffieldformuladesc", fieldMapItem.getConstant().getExprTran(), rowIndex);
                }
            }
        }

        // Both filter flags are written for every convert type, after the branch.
        getModel().setValue("fdrawfilter", fieldMapItem.isDrawFilter(), rowIndex);
        getModel().setValue("fdrawagainfilter", fieldMapItem.isDrawAgainFilter(), rowIndex);
    }

    /**
     * 自动匹配字段
     */
    public void autoMatchFields() {
        // Looks the entity types up again from the view instead of using the cached fields, and
        // gets the link entity name sets from a GetRuleHelper on the same view.
        GetRuleHelper getRuleHelper = new GetRuleHelper(getView(), plugin);

        String sourceEntityNumber = RuleCacheHelper.getSourceEntityNumber(getView());
        MainEntityType srcMainType = EntityMetadataCache.getDataEntityType(sourceEntityNumber);
        HashSet<String> srcLinkEntitys = getRuleHelper.getSourceLinkEntitys();
        String targetEntityNumber = RuleCacheHelper.getTargetEntityNumber(getView());
        MainEntityType tgtMainType = EntityMetadataCache.getDataEntityType(targetEntityNumber);
        HashSet<String> tgtLinkEntitys = getRuleHelper.getTargetLinkEntitys();

        int rowCount = getModel().getEntryRowCount("fieldmappolicy");
        // Only rows with a blank source field and a convert type of source field are matched, so
        // values the user already set are never overwritten.
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            String sourceFieldKey = (String) getModel().getValue("fsourcefield", rowIndex);
            if (StringUtils.isNotBlank(sourceFieldKey)) {
                // 已经输入了值，不匹配
                continue;
            }

            int convertType = Integer.parseInt((String) getModel().getValue("fconverttype", rowIndex));
            if (convertType != FieldConvertType.SourceField.getValue()) {
                // 取源单字段，才匹配
                continue;
            }

            String targetFieldKey = (String) getModel().getValue("ftargetfield", rowIndex);
            // The target key is looked up on the target type; rows whose field no longer exists,
            // or whose field lies outside the target link entities, are skipped.
            DynamicProperty targetField = (DynamicProperty) tgtMainType.findProperty(targetFieldKey);
            if (targetField == null) {
                continue; // 目标字段不存在
            }

            if (!tgtLinkEntitys.contains(targetField.getParent().getName())) {
                continue; // 不是关联实体
            }

            if (!EntityParseHelper.isSupportAutoBatch(tgtMainType, targetField)) {
                // 目标单不支持自动匹配的字段，跳过
                continue;
            }

            // The match is by identical key: the source type must have a field with the same key,
            // inside one of the source link entities.
            DynamicProperty sourceField = (DynamicProperty) srcMainType.findProperty(targetFieldKey);
            if (sourceField == null || !srcLinkEntitys.contains(sourceField.getParent().getName())) {
                continue; // 源单字段不存在，或者对应的非关联实体，不匹配
            }

            // The source field must be an instance of the target field's runtime class, so a
            // source field of a subclass is accepted but one of a parent class or another class is
            // not.
            if (!targetField.getClass().isInstance(sourceField)) {
                // 字段类型不匹配，不匹配
                continue;
            }

            // A source field with a blank alias is skipped even when its key and type match.
            if (StringUtils.isBlank(sourceField.getAlias())) {
                // 源单字段没设置标识，不匹配
                continue;
            }

            // A match writes the source key and its full caption; the convert type and formula
            // columns of the row are not touched.
            String sourceFieldName = EntityParseHelper.buildPropFullCaption(sourceField);
            getModel().setValue("fsourcefield", sourceField.getName(), rowIndex);
            getModel().setValue("fsourcefieldname", sourceFieldName, rowIndex);
        }
    }

    /**
     * Clears the source key and caption of one row, leaving its convert type and formula columns
     * as they are.
     */
    public void clearSourceField(int row) {
        getModel().setValue("fsourcefield", "", row);
        getModel().setValue("fsourcefieldname", "", row);
    }

    /**
     * 设置帮助文本
     * 
     * @param view
     */
    public static void setHelpText(IFormView view) {
        // Static, so it needs no helper instance; each help field gets a heading line followed by
        // localized lines, each ending in a newline.
        IDataModel model = view.getModel();

        StringBuilder baseTip = new StringBuilder();
        baseTip.append(ResManager.loadKDString("基本信息：", "ConvertRuleEdit_18", BOS_DESIGNER_PLUGIN)).append("\n");
        baseTip.append(ResManager.loadKDString("两个单据之间可以配置多个规则，按启动条件自动选择；", "ConvertRuleEdit_19", BOS_DESIGNER_PLUGIN))
                .append("\n");
        baseTip.append(ResManager.loadKDString("实际运行时，只会选择勾选了启用选项的规则；", "ConvertRuleEdit_20", BOS_DESIGNER_PLUGIN)).append("\n");
        baseTip.append(ResManager.loadKDString("两个单据之间，只能选择一个默认规则；", "ConvertRuleEdit_21", BOS_DESIGNER_PLUGIN)).append("\n");

        StringBuilder linkEntityTip = new StringBuilder();
        linkEntityTip.append(ResManager.loadKDString("关联主实体：", "ConvertRuleEdit_22", BOS_DESIGNER_PLUGIN)).append("\n");
        linkEntityTip.append(ResManager.loadKDString("系统只会记录源单到目标单，两个关联主实体之间的关联关系。", "ConvertRuleEdit_23", BOS_DESIGNER_PLUGIN))
                .append("\n");
        linkEntityTip.append(ResManager.loadKDString("数据反写、追查，都需要依赖于关联关系；", "ConvertRuleEdit_24", BOS_DESIGNER_PLUGIN))
                .append("\n");
        linkEntityTip.append(ResManager.loadKDString("如果关联主实体配置失误，会导致反写、追查不正确，请合理设置。", "ConvertRuleEdit_25", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder billTypeMapTip = new StringBuilder();
        billTypeMapTip.append(ResManager.loadKDString("单据类型映射：", "ConvertRuleEdit_26", BOS_DESIGNER_PLUGIN)).append("\n");
        billTypeMapTip.append(ResManager.loadKDString("配置源单与目标单，单据类型之间的转换关系；", "ConvertRuleEdit_27", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder fieldMapTip = new StringBuilder();
        fieldMapTip.append(ResManager.loadKDString("字段映射关系：", "ConvertRuleEdit_28", BOS_DESIGNER_PLUGIN)).append("\n");
        fieldMapTip.append(ResManager.loadKDString("取值：配置以何种方式到源单取数，直接取源单字段值、取计算公式值、按条件取计算公式值；",
                "ConvertRuleEdit_29", BOS_DESIGNER_PLUGIN)).append("\n");
        fieldMapTip.append(ResManager.loadKDString("合并：源单多行合并生成一行目标单行时，字段值汇总模式；", "ConvertRuleEdit_30", BOS_DESIGNER_PLUGIN))
                .append("\n");
        fieldMapTip.append(ResManager.loadKDString("过滤：选单时，是否按此字段值过滤源单数据行；", "ConvertRuleEdit_31", BOS_DESIGNER_PLUGIN))
                .append("\n");
        fieldMapTip.append(ResManager.loadKDString("追加时过滤：再次选单时，是否按此字段过滤，从而确保多次选单，数据范围一致；", "ConvertRuleEdit_32", BOS_DESIGNER_PLUGIN))
                .append("\n");
        fieldMapTip.append(ResManager.loadKDString("取值常量支持类型：基础资料、下拉列表；", "ConvertRuleEdit_33", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder groupByTip = new StringBuilder();
        groupByTip.append(ResManager.loadKDString("分单合并：", "ConvertRuleEdit_34", BOS_DESIGNER_PLUGIN)).append("\n");
        groupByTip.append(ResManager.loadKDString("按分单选项，把源单拆分成不同的目标单；", "ConvertRuleEdit_35", BOS_DESIGNER_PLUGIN)).append("\n");
        groupByTip
                .append(ResManager.loadKDString("按单据体行合并选项，把源单单据体行合并为目标单据体行；", "ConvertRuleEdit_36", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder filterTip = new StringBuilder();
        filterTip.append(ResManager.loadKDString("条件：", "ConvertRuleEdit_37", BOS_DESIGNER_PLUGIN)).append("\n");
        filterTip.append(ResManager.loadKDString("下推时，只会把符合条件的源单数据行，下推为目标单；不符合条件的源单行，会自动排除；",
                "ConvertRuleEdit_38", BOS_DESIGNER_PLUGIN)).append("\n");
        filterTip.append(ResManager.loadKDString("选单时，在源单数据列表中，只会列出符合条件的数据行", "ConvertRuleEdit_39", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder plugTip = new StringBuilder();
        plugTip.append(ResManager.loadKDString("插件：", "ConvertRuleEdit_40", BOS_DESIGNER_PLUGIN)).append("\n");
        plugTip.append(ResManager.loadKDString("可以开发单据转换插件，控制单据下推过程；", "ConvertRuleEdit_41", BOS_DESIGNER_PLUGIN))
                .append("\n");
        plugTip.append(ResManager.loadKDString("开发的插件，需要在此注册，才会在运行时被启用；", "ConvertRuleEdit_42", BOS_DESIGNER_PLUGIN))
                .append("\n");

        StringBuilder updateDataTip = new StringBuilder();
        updateDataTip.append(ResManager.loadKDString("业务规则：", "ConvertRuleEdit_43", BOS_DESIGNER_PLUGIN)).append("\n");
        updateDataTip.append(ResManager.loadKDString("配置服务，对携带完毕的目标单数据进一步处理；", "ConvertRuleEdit_44", BOS_DESIGNER_PLUGIN))
                .append("\n");

        // One text per section of the rule editor: base info, link entity, bill type map, field
        // map, grouping, filter, business rule and plugin.
        model.setValue("fhelp_base", baseTip.toString());
        model.setValue("fhelp_link", linkEntityTip.toString());
        model.setValue("fhelp_billtypemap", billTypeMapTip.toString());
        model.setValue("fhelp_fieldmap", fieldMapTip.toString());
        model.setValue("fhelp_groupby", groupByTip.toString());
        model.setValue("fhelp_filter", filterTip.toString());
        model.setValue("fhelp_bizrule", updateDataTip.toString());
        model.setValue("fhelp_plug", plugTip.toString());

        // The label is cast and used without a null check, so the form must contain a control with
        // this key.
        Label lblIsv = (Label) view.getControl("lblisv");
        lblIsv.setText(ResManager.loadKDString("本规则由其他开发商发布，请勿直接改动；可以扩展一个新分支后修改", "ConvertRuleEdit_45", BOS_DESIGNER_PLUGIN));
    }
}
