/*
 * Edits one conversion rule through a SetRuleHelper built in initialize, which every later handler
 * here uses, so initialize has to run first. When new data is created, it finds the rule whose id
 * is the "ruleid" show parameter among the cached rules for the "sourcebill" and "targetbill"
 * pair. It then fills the combos and the filter grid, and writes the rule and its filter into the
 * model. Changes to the two link entity keys and the convert type, and clicks on the auto-match
 * button, go to matching helper calls.
 */
package kd.bos.designer.botp;

import java.util.EventObject;

import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.FieldConvertType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * <p>转换规则编辑插件</p>
 * Fills the rule editor from the rule it is opened for, and follows the user's edits.
 */
public class ConvertRuleEdit extends AbstractFormPlugin {

    private static final String BTN_AUTOMATCH = "btnautomatch";

    private SetRuleHelper setRuleHelper;

    @Override
    public void initialize() {
        super.initialize();
        setRuleHelper = new SetRuleHelper(getView(), this);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(BTN_AUTOMATCH);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Null when no cached rule has the id; it is handed on unchanged to setRule and
        // setFilterCondition.
        ConvertRuleElement rule = getRule();
        setRuleHelper.fillLinkEntityCombo();
        setRuleHelper.fillCheckBaseEnableCombo();
        setRuleHelper.fillFilterGridFields();
        setRuleHelper.setRule(rule);
        setRuleHelper.setFilterCondition(rule);
        SetRuleHelper.setHelpText(getView());
    }

    /**
     * The rule with the editor's "ruleid" among the rules between its source and target bills.
     */
    private ConvertRuleElement getRule() {
        String ruleId = (String) getView().getFormShowParameter().getCustomParam("ruleid");
        // The first rule with an equal id wins, so with duplicate ids the earliest in load order
        // is used; a missing "ruleid" matches nothing and gives null.
        for (ConvertRuleElement rule : ConvertRuleCache.loadRules(RuleCacheHelper.getSourceEntityNumber(getView()),
                RuleCacheHelper.getTargetEntityNumber(getView()))) {
            if (rule.getId().equals(ruleId)) {
                return rule;
            }
        }
        return null;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        if ("ftargetentrykey".equals(key)) {
            setRuleHelper.changeTgtLinkEntity((String) e.getNewValue());
        } else if ("fsourceentrykey".equals(key)) {
            setRuleHelper.changeSrcLinkEntity((String) e.getNewValue());
        } else if ("fconverttype".equals(key) && !String.valueOf(FieldConvertType.SourceField.getValue()).equals(e.getNewValue())) {
            // Only a "source field" row keeps a source field.
            setRuleHelper.clearSourceField(e.getRowIndex());
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if (BTN_AUTOMATCH.equals(((Control) evt.getSource()).getKey())) {
            setRuleHelper.autoMatchFields();
        }
    }
}
