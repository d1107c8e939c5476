// Stand-in for the host platform: checks a draw by its rule, and draws by the rule's field map.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldConvertType;
import kd.bos.entity.botp.FieldMapItem;
import kd.bos.entity.botp.LinkEntityPolicy;
import kd.bos.entity.botp.runtime.BeforeDrawArgs;
import kd.bos.entity.botp.runtime.BeforeDrawOpResult;
import kd.bos.entity.botp.runtime.ConvertArgsBase;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.DrawArgs;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;

public class ConvertServiceHelper {
    // The source list gets the rule's filter and source layout, its link entry as the selected entity,
    // and the target bill's main org.
    public static ConvertOperationResult beforeDraw(BeforeDrawArgs args) {
        BeforeDrawOpResult result = new BeforeDrawOpResult();
        ConvertRuleElement rule = findRule(args, result);
        if (rule == null) {
            return result;
        }
        result.setSuccess(true);
        result.setDrawFilter(rule.getFilterPolicy().getCondition().getExpression());
        LinkEntityPolicy linkPolicy = rule.getLinkEntityPolicy();
        result.setDrawSourceLayout(linkPolicy.getSourceLayout());
        if (StringUtils.isNotBlank(linkPolicy.getSourceEntryKey())) {
            result.getDrawSelectedEntity().add(linkPolicy.getSourceEntryKey());
        }
        IDataModel targetModel = FormView.byPageId(args.getTargetPageId()).getModel();
        Object mainOrg = targetModel.getValue(((BillEntityType) targetModel.getDataEntityType()).getMainOrg());
        result.setSrcMainOrgId(mainOrg == null ? null : Long.valueOf(mainOrg.toString()));
        return result;
    }

    // One target object gets, from each picked source bill, the values that the rule maps from a source field.
    // A target header field takes the value; a target entry field gets one row of its entry per row of the source
    // field's entry (one per bill for a source header field), and maps into the same entry fill the same rows.
    // The entries that the draw clears lose the bill's rows.
    public static ConvertOperationResult draw(DrawArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        ConvertRuleElement rule = findRule(args, result);
        if (rule == null) {
            return result;
        }
        IDataModel targetModel = FormView.byPageId(args.getTargetPageId()).getModel();
        MainEntityType sourceType = EntityMetadataCache.getDataEntityType(args.getSourceEntityNumber());
        DynamicObject target = new DynamicObject();
        boolean drawn = false;
        for (ListSelectedRow row : args.getSelectedRows()) {
            DynamicObject source = Host.row(args.getSourceEntityNumber(), row.getPrimaryKeyValue());
            if (source == null) {
                continue;
            }
            drawn = true;
            Map<String, List<DynamicObject>> entryRows = new LinkedHashMap<>();
            for (FieldMapItem item : rule.getFieldMapPolicy().getFieldMaps()) {
                if (item.getFieldConvertType() == FieldConvertType.SourceField && StringUtils.isNotBlank(item.getSourceFieldKey())) {
                    String targetEntry = entryOf(targetModel.getDataEntityType(), item.getTargetFieldKey());
                    if (targetEntry == null) {
                        target.set(item.getTargetFieldKey(), source.get(item.getSourceFieldKey()));
                        continue;
                    }
                    String sourceEntry = entryOf(sourceType, item.getSourceFieldKey());
                    List<DynamicObject> sourceRows = sourceEntry == null ? List.of(source) : source.getEntryRows(sourceEntry);
                    List<DynamicObject> rows = entryRows.computeIfAbsent(targetEntry, key -> new ArrayList<>());
                    for (int i = 0; i < sourceRows.size(); i++) {
                        if (rows.size() == i) {
                            rows.add(new DynamicObject());
                        }
                        rows.get(i).set(item.getTargetFieldKey(), sourceRows.get(i).get(item.getSourceFieldKey()));
                    }
                }
            }
            entryRows.forEach((entry, rows) -> target.getEntryRows(entry).addAll(rows));
        }
        if (!drawn) {
            result.setMessage("None of the picked " + args.getSourceEntityNumber() + " bills exists.");
            return result;
        }
        args.getClearEntrys().forEach(targetModel::deleteEntryData);
        result.setSuccess(true);
        result.addTargetDataObject(target);
        return result;
    }

    // The entry that holds the field, null for a header field.
    private static String entryOf(MainEntityType type, String fieldKey) {
        DynamicProperty property = (DynamicProperty) type.findProperty(fieldKey);
        return property == null || property.getParent() == type ? null : property.getParent().getName();
    }

    private static ConvertRuleElement findRule(ConvertArgsBase args, ConvertOperationResult result) {
        for (ConvertRuleElement rule : ConvertRuleCache.loadRules(args.getSourceEntityNumber(), args.getTargetEntityNumber())) {
            if (rule.getId().equals(args.getRuleId())) {
                if (!rule.isEnabled()) {
                    result.setMessage("The conversion rule " + rule.getId() + " is disabled.");
                    return null;
                }
                return rule;
            }
        }
        result.setMessage("There is no conversion rule " + args.getRuleId() + " from " + args.getSourceEntityNumber()
                + " to " + args.getTargetEntityNumber() + ".");
        return null;
    }
}
