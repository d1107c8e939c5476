// Stand-in for the host platform: the host's list form and its general mobile F7 draw form.
package kd.bos.form;

import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.metadata.form.FormMetadata;

public class ShowFormHelper {
    public static ListShowParameter createShowListForm(String formId, boolean isLookUp) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_list");
        parameter.setBillFormId(formId);
        parameter.setLookUp(isLookUp);
        parameter.setMultiSelect(true);
        FormMetadata meta = FormMetadata.load(formId);
        parameter.setCaption(meta == null ? formId : meta.getCaption());
        return parameter;
    }

    public static FormShowParameter createMobListF7DrawShowForm(String callBackActionId, ListShowParameter listShowParameter,
            String primaryField, String secondField, String iconField, boolean showModal, int pageRow, String opParamJson) {
        MobileListShowParameter parameter = new MobileListShowParameter();
        parameter.setFormId("bos_moblistf7draw");
        parameter.setBillFormId(listShowParameter.getBillFormId());
        parameter.setLookUp(true);
        parameter.setMultiSelect(listShowParameter.isMultiSelect());
        parameter.setListFilterParameter(listShowParameter.getListFilterParameter());
        parameter.setIsolationOrg(listShowParameter.isIsolationOrg());
        parameter.setUseOrgId(listShowParameter.getUseOrgId());
        parameter.getOpenStyle().setShowType(showModal ? ShowType.Modal : ShowType.Floating);
        parameter.setCustomParam("callBackActionId", callBackActionId);
        parameter.setCustomParam("opparam", opParamJson);
        parameter.setCustomParam("primaryField", primaryField);
        parameter.setCustomParam("secondField", secondField);
        parameter.setCustomParam("iconField", iconField);
        parameter.setCustomParam("pageRow", pageRow);
        return parameter;
    }
}
