package kd.bos.designer.botp;

import java.util.Map;

import kd.bos.entity.botp.GroupByMode;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Follows the changes of the rule editor's fields.
 */
class FieldEventHandler {

    private static final Map<String, String> GROUP_BY_ENTRIES = Map.of("g_billcombo", "g_billentry", "g_entrycombo", "g_entry",
            "g_subentrycombo", "g_subentry");

    private IFormView view;

    public FieldEventHandler(IFormView view, AbstractFormPlugin plugin) {
        this.view = view;
    }

    /**
     * A level's group-by fields are shown unless its new mode is one-to-one.
     */
    public void groupByChanged(String fieldKey) {
        String mode = (String) view.getModel().getValue(fieldKey);
        view.setVisible(!String.valueOf(GroupByMode.OneToOne.getValue()).equals(mode), GROUP_BY_ENTRIES.get(fieldKey));
    }
}
