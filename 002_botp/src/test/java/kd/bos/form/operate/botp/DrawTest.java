/*
 * Tests the draw operation. op turns name, value pairs into the map a bill's form holds for the
 * operation, naming the Draw class, and newBill opens a bill form with the given bill type and org
 * 7. Each test runs the operation on a bill and checks the refusal tip, the form shown, the page
 * cache filled or the rows a pick draws in. PRESET is a hidden-form draw fixed to source t_src and
 * rule r1.
 */
package kd.bos.form.operate.botp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class DrawTest {

    static final Map<String, Object> PRESET = op("hidedrawform", true, "sourcebill", "t_src", "ruleid", "r1");

    @BeforeEach
    void load() {
        Host.load("/host/test.json");
    }

    // The draw operation as a bill's form configures it, its parameter given as name, value pairs.
    public static Map<String, Object> op(Object... parameter) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read two at a time, so an odd count of arguments throws
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (int i = 0; i < parameter.length; i += 2) {
            map.put((String) parameter[i], parameter[i + 1]);
        }
        return Map.of("class", Draw.class.getName(), "parameter", map);
    }

    public static FormView newBill(String formId, long billType) {
        FormView bill = FormView.open(formId);
        bill.changeValue("billtype", billType, 0);
        bill.changeValue("org", 7L, 0);
        return bill;
    }

    @Test
    void initializeReadsTheParameterMap() {
        Draw draw = new Draw();
        draw.initialize(op("hidedrawform", true, "duplicateremove", true, "sourcebill", "t_src", "ruleid", "@ALL", "clearentrys", "a,,b"));
        // hidedrawform is ignored when the rule is "@ALL" or the source is blank; "@ALL" becomes
        // an empty default rule, and blank items of clearentrys are dropped.
        assertFalse(draw.isHideDrawForm());
        assertEquals("", draw.getDefRuleId());
        assertTrue(draw.isDuplicateRemove());
        assertEquals(List.of("a", "b"), draw.getClearEntrys());
        draw = new Draw();
        draw.initialize(op("hidedrawform", true, "sourcebill", " ", "ruleid", "r1"));
        assertFalse(draw.isHideDrawForm());
        draw = new Draw();
        draw.initialize(PRESET);
        assertTrue(draw.isHideDrawForm());
    }

    @Test
    void refusalsStopTheOperationWithTheirTip() {
        // Refused in order: a form that is not a bill, a saved bill with entries to clear, a
        // hidden form with no source or rule, the disabled rule r3, and bill type 22, which has no
        // enabled route.
        assertRefused(FormView.open("t_plain"), op(), "只允许在单据维护界面上执行选单");
        assertRefused(FormView.open("t_tgt", "pkId", "9"), op("clearentrys", "lines"), "单据已经保存，不允许进行覆盖式选单");
        assertRefused(newBill("t_tgt", 21), op("hidedrawform", true), "请先在选单操作上配置好源单、转换规则");
        assertRefused(newBill("t_tgt", 21), op("hidedrawform", true, "sourcebill", "t_src", "ruleid", "r3"),
                "选单操作上指定的规则已经禁用，请修改选单操作，重新指定规则");
        assertRefused(newBill("t_tgt", 22), op(), "没有找到正常启用的转换路线。");
    }

    private static void assertRefused(FormView bill, Map<String, Object> operation, String tip) {
        // A refusal returns false, leaves only its tip and shows no form.
        assertFalse(bill.runOperation(operation));
        assertEquals(List.of("tip: " + tip), bill.getNotifications());
        assertNull(bill.getShownForm());
    }

    @Test
    void withoutPresetTheDialogGetsTheBillsThatTheBillTypeAllows() {
        FormView bill = newBill("t_tgt", 21);
        assertTrue(bill.runOperation(op("duplicateremove", true)));
        FormShowParameter dialog = bill.getShownForm().getFormShowParameter();
        assertEquals("botp_convertop", dialog.getFormId());
        assertEquals(ShowType.Modal, dialog.getOpenStyle().getShowType());
        // duplicateremove reaches the dialog unchanged.
        assertEquals(true, dialog.getCustomParam("duplicateremove"));
        ConvertOpParameter parameter = SerializationUtils.fromJsonString((String) dialog.getCustomParam("opparam"), ConvertOpParameter.class);
        // Bill type 21 allows t_src with rules r1 and r2 and t_src2 with rule r4; r1 is limited to
        // bill type 11.
        assertEquals(List.of("t_src [r1, r2]", "t_src2 [r4]"), parameter.getBills().stream()
                .map(b -> b.getEntityNumber() + " " + b.getRules().stream().map(r -> r.getRuleId()).collect(Collectors.toList()))
                .collect(Collectors.toList()));
        assertEquals(List.of(11L), parameter.getBills().get(0).getRules().get(0).getBillTypeIds());
    }

    @Test
    void presetOpensTheSourceListFromTheBeforeDrawResult() {
        FormView bill = newBill("t_tgt", 21);
        assertTrue(bill.runOperation(PRESET));
        ListShowParameter list = (ListShowParameter) bill.getShownForm().getFormShowParameter();
        assertEquals("t_src_draw", list.getBillFormId());
        assertEquals("qty > 0", list.getListFilterParameter().getQFilter());
        assertEquals("lines", list.getListFilterParameter().getSelectEntity());
        // Org isolation uses org 7, set by newBill.
        assertTrue(list.isIsolationOrg());
        assertEquals(7L, list.getUseOrgId());
        CloseCallBack callBack = list.getCloseCallBack();
        assertEquals(Draw.class.getName(), callBack.getClassName());
        // The Draw call-back finds its parameter in the bill's page cache under the call-back's
        // action id.
        String cached = bill.getService(IPageCache.class).get(callBack.getActionId());
        assertEquals("r1", SerializationUtils.fromJsonString(cached, ConvertOpParameter.class).getDefRuleId());
    }

    @Test
    void pickedRowsAreDrawnIntoTheBill() {
        FormView bill = newBill("t_tgt", 21);
        bill.getModel().batchCreateNewEntryRow("lines", 1);
        bill.changeValue("item", "Washer", 0);
        bill.runOperation(PRESET);
        bill.getShownForm().pick(1L);
        assertEquals("Acme", bill.getModel().getValue("customer"));
        assertEquals(5L, bill.getModel().getValue("qty"));
        // The drawn rows Bolt and Nut follow the existing Washer row.
        assertEquals(List.of("Washer", "Bolt", "Nut"), items(bill));
        assertEquals(List.of(), bill.getNotifications());
        bill.runOperation(op("hidedrawform", true, "sourcebill", "t_src", "ruleid", "r1", "clearentrys", "lines"));
        bill.getShownForm().pick(1L);
        // With clearentrys set to lines, the second draw replaces the rows instead of adding to
        // them.
        assertEquals(List.of("Bolt", "Nut"), items(bill));
    }

    private static List<Object> items(FormView bill) {
        return IntStream.range(0, bill.getModel().getEntryRowCount("lines")).mapToObj(row -> bill.getModel().getValue("item", row))
                .collect(Collectors.toList());
    }

    @Test
    void aDrawThatMakesNothingShowsWhyAndAnEmptyPickDrawsNothing() {
        FormView bill = newBill("t_tgt", 21);
        bill.runOperation(PRESET);
        bill.getShownForm().pick(404L);
        // A picked id that does not exist gives one error naming the source bill.
        assertEquals(List.of("error: None of the picked t_src bills exists."), bill.getNotifications());
        bill.runOperation(PRESET);
        bill.getShownForm().pick();
        bill.runOperation(PRESET);
        bill.getShownForm().close();
        // An empty pick and a close add no notification and fill nothing.
        assertEquals(1, bill.getNotifications().size());
        assertNull(bill.getModel().getValue("customer"));
    }
}
