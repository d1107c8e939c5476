/*
 * Runs the one scenario named by the first argument against a host loaded from example.json and
 * prints what each step shows. With no argument or an unknown one, it prints the scenario names.
 * The desktop scenarios run an invoice's draw operations and print either the selection dialog's
 * parameter or the source list and the drawn bill. The mobile scenarios show the F7 list when
 * botp_mobiledraw_new_param is unset and the step form when it is set. The rule editor scenario
 * prints the editor's values, combos and entries, then changes a link entity, runs auto-match and
 * changes a convert type.
 */
package kd.bos.example;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.runtime.ConvertOpParameter;
import kd.bos.entity.botp.runtime.ConvertOpRule;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Steps;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.host.Host;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

/**
 * Plays the host's part: opens the example's bills and forms on the stand-in host and acts as
 * their user, printing what each step shows.
 */
public class Example {

    public static void main(String[] args) {
        Host.load("/host/example.json");
        // A missing argument becomes an empty key, which falls to the default branch.
        switch (args.length == 0 ? "" : args[0]) {
            case "desktop-dialog" -> desktopDialog();
            case "desktop-draw" -> desktopDraw();
            case "mobile-f7" -> mobileF7();
            case "mobile-form" -> mobileForm();
            case "rule-editor" -> ruleEditor();
            default -> System.out.println("Scenarios: desktop-dialog, desktop-draw, mobile-f7, mobile-form, rule-editor");
        }
    }

    private static void desktopDialog() {
        FormView bill = FormView.open("tgt_invoice");
        // The dialog's sources and rules are worked out for the bill type set here, so it is set
        // before the draw.
        bill.changeValue("billtype", 22L, 0);
        System.out.println("New invoice of type Export invoice runs \"draw\": " + bill.invokeOperation("draw"));
        FormView dialog = bill.getShownForm();
        System.out.println("Shown: " + dialog.getFormShowParameter().getFormId() + ", modal: " + dialog.getFormShowParameter().getOpenStyle().getShowType());
        // The dialog carries the sources and rules as JSON in its opparam parameter.
        ConvertOpParameter opParameter = SerializationUtils.fromJsonString((String) dialog.getFormShowParameter().getCustomParam("opparam"),
                ConvertOpParameter.class);
        for (ConvertBill source : opParameter.getBills()) {
            for (ConvertOpRule rule : source.getRules()) {
                // Each rule prints its visibility and the bill type ids it allows and does not
                // allow.
                System.out.println("  source " + source.getEntityNumber() + " (" + source.getEntityName() + "), rule " + rule.getRuleId()
                        + ", visible " + rule.isVisibled() + ", bill types " + rule.getBillTypeIds() + ", not " + rule.getInvalidBillTypeIds());
            }
        }
    }

    private static void desktopDraw() {
        FormView bill = FormView.open("tgt_invoice");
        bill.changeValue("billtype", 21L, 0);
        // Org 1 is the org the list uses when it isolates by org.
        bill.changeValue("org", 1L, 0);
        System.out.println("New invoice runs \"drawpreset\": " + bill.invokeOperation("drawpreset"));
        printList(bill.getShownForm());
        // Picking bill 1001 draws it into the invoice through the list's call-back.
        bill.getShownForm().pick(1001L);
        printBill(bill);
        System.out.println("Runs it again and picks a bill that is gone:");
        bill.invokeOperation("drawpreset");
        // Bill 9999 does not exist, so the draw ends with an error notification instead of data.
        bill.getShownForm().pick(9999L);
        System.out.println("  " + bill.getNotifications());
    }

    private static void mobileF7() {
        FormView bill = FormView.open("tgt_invoice_mob");
        bill.changeValue("org", 1L, 0);
        // The parameter is never set in this scenario, and each run handles a single scenario, so
        // the mobile-form scenario's setting cannot reach it.
        System.out.println("Mobile invoice runs \"draw\" with botp_mobiledraw_new_param unset: " + bill.invokeOperation("draw"));
        FormView f7 = bill.getShownForm();
        FormShowParameter parameter = f7.getFormShowParameter();
        System.out.println("Shown: " + parameter.getFormId() + ", fields " + parameter.getCustomParam("primaryField") + "/"
                + parameter.getCustomParam("secondField") + ", call-back id " + parameter.getCustomParam("callBackActionId"));
        printList(f7);
        f7.pick(1002L);
        printBill(bill);
    }

    private static void mobileForm() {
        // Set before the bill is opened, so that the draw takes the step form.
        Host.setPublicParameter("botp_mobiledraw_new_param", "true");
        FormView bill = FormView.open("tgt_invoice_mob");
        bill.changeValue("org", 1L, 0);
        System.out.println("Mobile invoice runs \"draw\" with botp_mobiledraw_new_param true: " + bill.invokeOperation("draw"));
        FormView form = bill.getShownForm();
        System.out.println("Opened " + form.getFormShowParameter().getFormId());
        printMobileForm(form);
        System.out.println("Picks src_contract:");
        // Each source change refills the rule combo; clearing the source also clears the rule and
        // reports an error.
        form.changeValue("combofield", "src_contract", 0);
        printMobileForm(form);
        System.out.println("Clears the source bill:");
        form.changeValue("combofield", "", 0);
        printMobileForm(form);
        System.out.println("Picks src_order again and the next step:");
        form.changeValue("combofield", "src_order", 0);
        form.changeValue("combofield1", "order_invoice", 0);
        // Next step moves on to the list of src_order for rule order_invoice.
        form.click("nextstep1");
        printMobileForm(form);
        System.out.println("A later request (cancel clicked) after the filter is lost:");
        ((ListShowParameter) form.getFormShowParameter()).getListFilterParameter().setQFilter(null);
        form.click("cancel");
        printList(form);
        form.pick(1001L);
        printBill(bill);
    }

    private static void ruleEditor() {
        // The three name, value pairs are the show parameters the editor reads to find its rule.
        FormView editor = FormView.open("botp_convertruleedit", "sourcebill", "src_order", "targetbill", "tgt_invoice", "ruleid", "order_invoice");
        System.out.println("Editor opened for " + editor.getModel().getValue("fid") + " (" + editor.getModel().getValue("fname") + ")");
        for (String key : new String[] { "fenabled", "frunconditiondesc", "ftargetentrykey", "fsourceentrykey", "fsourcelayout", "flinkrecord",
                "filterdesc", "g_billcombo", "createreport" }) {
            System.out.println("  " + key + " = " + editor.getModel().getValue(key));
        }
        // toString needs a non-null help text; line breaks become " | " to keep the output on one
        // line.
        System.out.println("  fhelp_billtypemap = " + editor.getModel().getValue("fhelp_billtypemap").toString().replace("\n", " | "));
        for (String key : new String[] { "fsourcelayout", "ftargetentrykey", "sourcebilltype", "targetbilltype", "targetattachmentpanel",
                "mulcombobaseenable" }) {
            System.out.println("  combo " + key + ": " + captions((ComboEdit) editor.getControl(key)));
        }
        printEntry(editor, "billtypemappolicy", "sourcebilltype", "targetbilltype", "billtypemapitemdesc");
        printEntry(editor, "attachmentpanelmappolicy", "targetattachmentpanel", "sourceattachmentpanel");
        printEntry(editor, "g_billentry", "g_billentrykey", "g_billentryname");
        printEntry(editor, "bizrulepolicy", "br_enabled", "br_bizruledesc");
        printEntry(editor, "pluginpolicy", "f_pl_classname", "f_pl_displayname");
        printEntry(editor, "fieldmappolicy", "ftargetfieldname", "fconverttype", "fsourcefield", "fsourcefieldname");
        System.out.println("Link entity of the target set to the header, then back to its lines:");
        // Switching to the header and back to the entry shows whether the target sub entry combo
        // comes back.
        editor.changeValue("ftargetentrykey", "tgt_invoice", 0);
        editor.changeValue("ftargetentrykey", "entryentity", 0);
        System.out.println("  ftargetsubentrykey shown: " + editor.isVisible("ftargetsubentrykey"));
        System.out.println("Auto-match:");
        editor.click("btnautomatch");
        printEntry(editor, "fieldmappolicy", "ftargetfield", "fsourcefield", "fsourcefieldname");
        System.out.println("Row 2 (customer) changed to a formula:");
        // A convert type other than the source-field one clears row 2's source field.
        editor.changeValue("fconverttype", "1", 2);
        printEntry(editor, "fieldmappolicy", "ftargetfield", "fconverttype", "fsourcefield");
    }

    private static void printList(FormView list) {
        ListShowParameter parameter = (ListShowParameter) list.getFormShowParameter();
        // The org is printed only when the list isolates by org; otherwise "any" is printed.
        System.out.println("List of " + parameter.getBillFormId() + ": filter " + parameter.getListFilterParameter().getQFilter() + ", entity "
                + parameter.getListFilterParameter().getSelectEntity() + ", org " + (parameter.isIsolationOrg() ? parameter.getUseOrgId() : "any")
                + ", call-back " + parameter.getCloseCallBack().getClassName());
    }

    private static void printBill(FormView bill) {
        DynamicObject data = bill.getModel().getDataEntity();
        // Notifications are appended straight after the amount, with no separator.
        System.out.println("Bill after the draw: customer " + data.get("customer") + ", amount " + data.get("amount") + bill.getNotifications());
    }

    private static void printMobileForm(FormView form) {
        Steps steps = (Steps) form.getControl("stepsap");
        System.out.println("  sources " + captions((ComboEdit) form.getControl("combofield")) + " = " + form.getModel().getValue("combofield")
                + "; rules " + captions((ComboEdit) form.getControl("combofield1")) + " = " + form.getModel().getValue("combofield1")
                + "; step " + steps.getCurrentStep().get("currentStep") + "; list shown " + form.isVisible("flexpanelap2")
                + "; next shown " + form.isVisible("nextstep1") + " " + form.getNotifications());
    }

    private static List<String> captions(ComboEdit combo) {
        List<String> captions = new ArrayList<>();
        for (ComboItem item : combo.getComboItems()) {
            // Items print as value:caption, the same form the tests use.
            captions.add(item.getValue() + ":" + item.getCaption());
        }
        return captions;
    }

    private static void printEntry(FormView view, String entryKey, String... fieldKeys) {
        System.out.println("  " + entryKey + ":");
        // Prints one line per row, with the fields in the order given.
        for (int row = 0; row < view.getModel().getEntryRowCount(entryKey); row++) {
            List<Object> values = new ArrayList<>();
            for (String key : fieldKeys) {
                values.add(view.getModel().getValue(key, row));
            }
            System.out.println("    " + values);
        }
    }
}
