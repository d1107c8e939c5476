package kd.bos.designer.botp;

import kd.bos.form.IFormView;

/**
 * The source and target bills of the rule that the editor was opened for, from its parameters.
 */
class RuleCacheHelper {

    public static String getSourceEntityNumber(IFormView view) {
        return (String) view.getFormShowParameter().getCustomParam("sourcebill");
    }

    public static String getTargetEntityNumber(IFormView view) {
        return (String) view.getFormShowParameter().getCustomParam("targetbill");
    }
}
