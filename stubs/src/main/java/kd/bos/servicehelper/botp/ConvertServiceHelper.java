// Stand-in for the host platform: checks a draw by its rule, and draws by the rule's field map.
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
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
    public static ConvertOperationResult draw(DrawArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        ConvertRuleElement rule = findRule(args, result);
        if (rule == null) {
            return result;
        }
        DynamicObject target = new DynamicObject();
        boolean drawn = false;
        for (ListSelectedRow row : args.getSelectedRows()) {
            DynamicObject source = Host.row(args.getSourceEntityNumber(), row.getPrimaryKeyValue());
            if (source == null) {
                continue;
            }
            drawn = true;
            for (FieldMapItem item : rule.getFieldMapPolicy().getFieldMaps()) {
                if (item.getFieldConvertType() == FieldConvertType.SourceField && StringUtils.isNotBlank(item.getSourceFieldKey())) {
                    target.set(item.getTargetFieldKey(), source.get(item.getSourceFieldKey()));
                }
            }
        }
        if (!drawn) {
            result.setMessage("None of the picked " + args.getSourceEntityNumber() + " bills exists.");
            return result;
        }
        result.setSuccess(true);
        result.addTargetDataObject(target);
        return result;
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
