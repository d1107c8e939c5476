/*
 * Before each test, opens the rule editor for rule r1 from t_src to t_tgt on a host loaded from
 * the test configuration. The tests then check model values, combo items written as
 * "value:caption", and whole entry columns read row by row.
 */
package kd.bos.designer.botp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;

class ConvertRuleEditTest {

    private FormView editor;

    @BeforeEach
    void open() {
        Host.load("/host/test.json");
        // Show parameters are name, value pairs; these three are the ones the editor reads to find
        // its rule.
        editor = FormView.open("botp_convertruleedit", "sourcebill", "t_src", "targetbill", "t_tgt", "ruleid", "r1");
    }

    private List<String> items(String key) {
        return ((ComboEdit) editor.getControl(key)).getComboItems().stream().map(i -> i.getValue() + ":" + i.getCaption())
                .collect(Collectors.toList());
    }

    private List<Object> column(String entryKey, String fieldKey) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < editor.getModel().getEntryRowCount(entryKey); row++) {
            values.add(editor.getModel().getValue(fieldKey, row));
        }
        return values;
    }

    @Test
    void openingShowsTheRule() {
        // Values are read in key order: the rule's id and name, both link entities set to lines,
        // the chosen source layout and an empty run condition.
        assertEquals(List.of("r1", "Order to invoice", "lines", "lines", "t_src_draw", ""), Arrays.stream(new String[] { "fid", "fname",
                "ftargetentrykey", "fsourceentrykey", "fsourcelayout", "frunconditiondesc" }).map(editor.getModel()::getValue).collect(Collectors.toList()));
        assertEquals(List.of("t_src:默认布局", "t_src_draw:Draw list"), items("fsourcelayout"));
        assertEquals(List.of(":", "t_tgt:单据头", "lines:lines"), items("ftargetentrykey"));
        assertEquals(List.of("root1", "files", "scans"), column("attachmentpanelmappolicy", "targetattachmentpanel"));
        // Rows 2 and 3 show their source field as the entity caption, a dot and the field caption.
        assertEquals(List.of("Order.customer", "Order.qty"), column("fieldmappolicy", "fsourcefieldname").subList(2, 4));
        assertTrue(editor.isEnabled("bar_billtype_newentry"));
        List<Object> filterFields = ((FilterGrid) editor.getControl("filtergrid")).getFilterColumns().stream().map(c -> c.get("fieldName"))
                .collect(Collectors.toList());
        assertTrue(filterFields.contains("qty") && !filterFields.contains("photo"), filterFields.toString());
        assertEquals("0", editor.getModel().getValue("g_billcombo"));
        // With the header group-by mode at "0", its group-by entry stays hidden.
        assertFalse(editor.isVisible("g_billentry"));
        String help = (String) editor.getModel().getValue("fhelp_billtypemap");
        // The help text must contain a line break and must not show the resource project name.
        assertTrue(help.contains("\n") && !help.contains("bos-botp-formplugin"), help);
        assertTrue(((Label) editor.getControl("lblisv")).getText().length() > 0);
    }

    @Test
    void changingALinkEntityRefillsItsSubEntries() {
        editor.changeValue("fsourceentrykey", "lines", 0);
        // Choosing the entry lines offers its sub entry lots after a blank item and shows the
        // combo; choosing the header leaves only the blank item and hides the combo.
        assertEquals(List.of(":", "lots:lots"), items("fsourcesubentrykey"));
        assertTrue(editor.isVisible("fsourcesubentrykey"));
        editor.changeValue("fsourceentrykey", "t_src", 0);
        assertEquals(List.of(":"), items("fsourcesubentrykey"));
        assertFalse(editor.isVisible("fsourcesubentrykey"));
    }

    @Test
    void autoMatchFillsBlankSourceFieldsOfTheSameKeyAndType() {
        editor.click("btnautomatch");
        // Rows 0, 1 and 5 (billno, org, remark) get no match, while every other row takes the
        // source field with the same key.
        assertEquals(Arrays.asList(null, null, "customer", "qty", "photo", null, "material", "item"), column("fieldmappolicy", "fsourcefield"));
        // Row 6's caption is built from the lines entity, not the header.
        assertEquals("lines.material", column("fieldmappolicy", "fsourcefieldname").get(6));
    }

    @Test
    void aRowThatNoLongerTakesASourceFieldIsCleared() {
        // Convert type "1" on row 2 clears both the field and its caption to empty strings; "0" on
        // row 3 leaves qty in place.
        editor.changeValue("fconverttype", "1", 2);
        assertEquals(List.of("", ""), List.of(editor.getModel().getValue("fsourcefield", 2), editor.getModel().getValue("fsourcefieldname", 2)));
        editor.changeValue("fconverttype", "0", 3);
        assertEquals("qty", editor.getModel().getValue("fsourcefield", 3));
    }

    @Test
    void fieldRowsKeepConvertibleVisibleFieldsHeaderFirst() {
        assertEquals(List.of("billno", "org", "customer", "qty", "photo", "remark", "material", "item"), column("fieldmappolicy", "ftargetfield"));
        assertEquals("Invoice.billno", column("fieldmappolicy", "ftargetfieldname").get(0));
    }

    @Test
    void billTypeRowsNameUnknownAndDisabledTypes() {
        // Ids 13 and 29 have no known type and show a marker after the id; type 22 keeps its name
        // with a disabled marker, and the source combo opens with two fixed choices.
        assertEquals(List.of("Std order -> Std invoice", "13(未知类型) -> 29(未知类型)"), column("billtypemappolicy", "billtypemapitemdesc"));
        assertEquals(List.of("All:全部类型", "Others:上述类型之外", "11:Std order", "13:13(未知类型)"), items("sourcebilltype"));
        assertEquals(List.of("21:Std invoice", "22:Credit note(已禁用)", "29:29(未知类型)"), items("targetbilltype"));
    }

    @Test
    void autoMatchLeavesFieldsOffTheLinkEntities() {
        // With the target link entity set to the header, auto-match leaves the entry field
        // material on row 6 blank but still matches the header field photo on row 4.
        editor.changeValue("ftargetentrykey", "t_tgt", 0);
        editor.click("btnautomatch");
        assertEquals(null, editor.getModel().getValue("fsourcefield", 6));
        assertEquals("photo", editor.getModel().getValue("fsourcefield", 4));
    }
}
