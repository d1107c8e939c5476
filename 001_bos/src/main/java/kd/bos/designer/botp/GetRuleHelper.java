package kd.bos.designer.botp;

import java.util.HashSet;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Reads the rule back from the editor.
 */
class GetRuleHelper {

    private IFormView view;

    public GetRuleHelper(IFormView view, AbstractFormPlugin plugin) {
        this.view = view;
    }

    public HashSet<String> getSourceLinkEntitys() {
        return getLinkEntitys(RuleCacheHelper.getSourceEntityNumber(view), "fsourceentrykey", "fsourcesubentrykey");
    }

    public HashSet<String> getTargetLinkEntitys() {
        return getLinkEntitys(RuleCacheHelper.getTargetEntityNumber(view), "ftargetentrykey", "ftargetsubentrykey");
    }

    /**
     * The entities on one side's link path: the main entity, and the link entry and sub entry
     * chosen on the editor.
     */
    private HashSet<String> getLinkEntitys(String mainEntity, String entryKey, String subEntryKey) {
        HashSet<String> entitys = new HashSet<>();
        for (String name : new String[] { mainEntity, (String) view.getModel().getValue(entryKey), (String) view.getModel().getValue(subEntryKey) }) {
            if (StringUtils.isNotBlank(name)) {
                entitys.add(name);
            }
        }
        return entitys;
    }
}
