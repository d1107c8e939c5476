/*
 * Tests the draw operation on a mobile t_tgt_mob bill of type 21. When the public parameter
 * botp_mobiledraw_new_param is "true", the draw in openForm opens a step form. There, combofield
 * picks the source bill, combofield1 picks its rule, and nextstep1 moves to step 1, where the
 * source list is shown and picking rows draws them into the parent bill. Without the parameter,
 * the draw opens an F7 list form instead. nextStep always sets both combos before its click, so a
 * blank value passed to it tests the checks of that click.
 */
package kd.bos.form.plugin.botp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Steps;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.botp.DrawTest;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

class ConvertOpMobFormEditNewTest {

    @BeforeEach
    void load() {
        Host.load("/host/test.json");
    }

    // The mobile bill's draw opens botp_mobiledraw_moblist.
    private static FormView openForm(Object... parameter) {
        // Set before the bill is created; the F7 test never calls this method and so draws without
        // setting it.
        Host.setPublicParameter("botp_mobiledraw_new_param", "true");
        FormView bill = DrawTest.newBill("t_tgt_mob", 21);
        assertTrue(bill.runOperation(DrawTest.op(parameter)));
        return bill.getShownForm();
    }

    private static List<String> items(FormView form, String key) {
        return ((ComboEdit) form.getControl(key)).getComboItems().stream().map(i -> i.getValue()).collect(Collectors.toList());
    }

    private static Object step(FormView form) {
        return ((Steps) form.getControl("stepsap")).getCurrentStep().get("currentStep");
    }

    private static FormView nextStep(FormView form, String source, String rule) {
        form.changeValue("combofield", source, 0);
        form.changeValue("combofield1", rule, 0);
        form.click("nextstep1");
        return form;
    }

    @Test
    void withoutTheParameterTheF7DrawFormIsShownAndDraws() {
        FormView bill = DrawTest.newBill("t_tgt_mob", 21);
        assertTrue(bill.runOperation(DrawTest.op("sourcebill", "t_src", "ruleid", "r1")));
        FormView f7 = bill.getShownForm();
        FormShowParameter parameter = f7.getFormShowParameter();
        assertEquals("bos_moblistf7draw", parameter.getFormId());
        // The F7 list shows the bill number as its first field and org as its second, and keeps
        // the rule's list filter.
        assertEquals("billno", parameter.getCustomParam("primaryField"));
        assertEquals("org", parameter.getCustomParam("secondField"));
        assertEquals("qty > 0", ((ListShowParameter) parameter).getListFilterParameter().getQFilter());
        f7.pick(1L);
        // Row 1 of t_src, drawn by r1, fills customer Acme.
        assertEquals("Acme", bill.getModel().getValue("customer"));
        // A preset source with the rule left as all takes its rule from that source, not the first.
        bill = DrawTest.newBill("t_tgt_mob", 21);
        assertTrue(bill.runOperation(DrawTest.op("sourcebill", "t_src2", "ruleid", "@ALL")));
        // No notification appears, so the rule is resolved from t_src2, and its draw fills Globex.
        assertEquals(List.of(), bill.getNotifications());
        bill.getShownForm().pick(1L);
        assertEquals("Globex", bill.getModel().getValue("customer"));
    }

    @Test
    void openingPreselectsThePresetOrShowsTheListWhenHidden() {
        FormView form = openForm("sourcebill", "t_src", "ruleid", "r1");
        assertEquals(List.of("t_src", "t_src2"), items(form, "combofield"));
        assertEquals("t_src", form.getModel().getValue("combofield"));
        // The rule combo holds only the chosen source's rules, here r1.
        assertEquals(List.of("r1"), items(form, "combofield1"));
        assertEquals("r1", form.getModel().getValue("combofield1"));
        assertEquals(0, step(form));
        // Step 0 shows the next button and hides the list panel and the mobile toolbar.
        assertEquals(List.of(false, true, false), List.of(form.isVisible("flexpanelap2"), form.isVisible("nextstep1"), form.isVisible("mtoolbarap")));
        FormView hidden = openForm("hidedrawform", true, "sourcebill", "t_src", "ruleid", "r1");
        assertEquals(List.of("r1"), items(hidden, "combofield1"));
        // With hidedrawform, the steps control is hidden and the list panel is shown at once.
        assertEquals(List.of(false, true), List.of(hidden.isVisible("stepsap"), hidden.isVisible("flexpanelap2")));
    }

    @Test
    void pickingASourceFillsItsRulesAndClearingItClearsTheRule() {
        FormView form = openForm("sourcebill", "t_src", "ruleid", "r1");
        form.changeValue("combofield", "t_src2", 0);
        assertEquals(List.of("r4"), items(form, "combofield1"));
        // A new source lists its own rules and blanks the rule picked before.
        assertEquals("", form.getModel().getValue("combofield1"));
        form.changeValue("combofield1", "r4", 0);
        form.changeValue("combofield", "", 0);
        assertEquals("", form.getModel().getValue("combofield1"));
        // Clearing the source blanks the rule as well and gives the missing-source error.
        assertEquals(List.of("error: 请选择源单据。"), form.getNotifications());
    }

    @Test
    void nextStepChecksTheChoiceAndTheBeforeDraw() {
        FormView form = openForm();
        form.click("nextstep1");
        assertEquals(List.of("error: 请选择源单据。"), form.getNotifications());
        form = nextStep(openForm(), "t_src", "");
        // A blank rule gives the missing-rule error, and the form stays on step 0.
        assertEquals(List.of("error: 请选择转换规则。"), form.getNotifications());
        assertEquals(0, step(form));
        // An unknown rule r9 gives two errors in order: the conversion's own message, then a
        // failure to get the mobile list parameters.
        assertEquals(List.of("error: There is no conversion rule r9 from t_src to t_tgt.", "error: 获取移动列表显示参数失败。"),
                nextStep(openForm(), "t_src", "r9").getNotifications());
    }

    @Test
    void nextStepShowsTheListAndHandsTheChoiceToTheBill() {
        FormView form = nextStep(openForm("sourcebill", "t_src", "ruleid", "r1"), "t_src2", "r4");
        assertEquals(1, step(form));
        assertEquals(List.of(true, false), List.of(form.isVisible("flexpanelap2"), form.isVisible("nextstep1")));
        // The choice is handed over through the parent bill's page cache as a serialized
        // ConvertOpParameter, stored under the callBackActionId of the shown form.
        String callBackActionId = (String) form.getFormShowParameter().getCustomParam("callBackActionId");
        ConvertOpParameter parameter = SerializationUtils.fromJsonString(
                form.getParentView().getService(IPageCache.class).get(callBackActionId), ConvertOpParameter.class);
        // The defaults follow the last choice, t_src2 and r4, not the preset t_src and r1.
        assertEquals(List.of("t_src2", "r4"), List.of(parameter.getDefSourceBill(), parameter.getDefRuleId()));
    }

    @Test
    void aLaterRequestRestoresTheListFilter() {
        FormView form = nextStep(openForm(), "t_src", "r1");
        ListShowParameter parameter = (ListShowParameter) form.getFormShowParameter();
        assertEquals("qty > 0", parameter.getListFilterParameter().getQFilter());
        // The filter is cleared by hand and cancel is clicked as a later request; the check shows
        // that the form puts the rule's filter back.
        parameter.getListFilterParameter().setQFilter(null);
        form.click("cancel");
        assertEquals("qty > 0", parameter.getListFilterParameter().getQFilter());
    }

    @Test
    void pickedRowsAreDrawnByTheChosenRuleAndAClosedChildClosesTheForm() {
        FormView form = nextStep(openForm("sourcebill", "t_src", "ruleid", "r1"), "t_src2", "r4");
        FormView bill = (FormView) form.getParentView();
        form.pick(1L);
        // Row 1 of t_src2, drawn by r4, gives Globex.
        assertEquals("Globex", bill.getModel().getValue("customer"));
        FormView other = openForm();
        FormShowParameter child = new FormShowParameter();
        child.setFormId("bos_list");
        other.showForm(child);
        // Closing a child form that the step form opened closes the step form as well.
        other.getShownForm().close();
        assertTrue(other.isClosed());
    }
}
