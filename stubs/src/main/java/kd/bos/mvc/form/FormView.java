// Stand-in for the host platform: a form opened from its description; each event on it is one request to fresh plug-in instances.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.FilterGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Steps;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.DefaultDynamicFormOperate;
import kd.bos.form.operate.OperationOption;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.host.Host;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.bill.MobileBillView;
import kd.bos.servicehelper.DBServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, Function<String, Control>> CONTROL_TYPES = Map.of("combo", ComboEdit::new, "filtergrid",
            FilterGrid::new, "label", Label::new, "steps", Steps::new);
    private static final Map<String, FormView> PAGES = new HashMap<>();
    private final String pageId = DBServiceHelper.genStringId();
    private final FormShowParameter showParameter;
    private final FormView parentView;
    private final FormMetadata meta;
    private final String entityNumber;
    private final DataModel model;
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private Object returnData;
    private boolean closed;

    public FormView(FormShowParameter showParameter, FormView parentView, FormMetadata meta) {
        this.showParameter = showParameter;
        this.parentView = parentView;
        this.meta = meta;
        this.entityNumber = meta.getEntity() == null ? showParameter.getFormId() : meta.getEntity();
        this.model = new DataModel(EntityMetadataCache.getDataEntityType(entityNumber));
        for (ControlAp<?> ap : meta.getItems()) {
            controls.put(ap.getKey(), CONTROL_TYPES.getOrDefault(ap.getType(), Control::new).apply(ap.getKey()));
        }
        PAGES.put(pageId, this);
    }

    // Opens the form; the custom parameter pkId opens that stored bill.
    public static FormView open(FormShowParameter showParameter, FormView parentView) {
        FormMetadata meta = FormMetadata.load(showParameter.getFormId());
        meta = meta == null ? new FormMetadata() : meta;
        FormView view = "mobilebill".equals(meta.getType()) ? new MobileBillView(showParameter, parentView, meta)
                : "bill".equals(meta.getType()) ? new BillView(showParameter, parentView, meta) : new FormView(showParameter, parentView, meta);
        Object pkId = showParameter.getCustomParam("pkId");
        if (pkId != null) {
            Host.row(view.entityNumber, pkId).getValues().forEach(view.model::setValue);
            view.model.getDataEntity().getDataEntityState().setFromDatabase(true);
        }
        EventObject e = new EventObject(view);
        view.request(plugin -> {
            plugin.afterCreateNewData(e);
            plugin.beforeBindData(e);
        });
        return view;
    }

    // Opens a form with no parent, given its custom parameters as name, value pairs.
    public static FormView open(String formId, String... customParams) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        for (int i = 0; i < customParams.length; i += 2) {
            parameter.setCustomParam(customParams[i], customParams[i + 1]);
        }
        return open(parameter, null);
    }

    public static FormView byPageId(String pageId) {
        return PAGES.get(pageId);
    }

    public void request(Consumer<AbstractFormPlugin> event) {
        for (String className : meta.getPlugins()) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) newInstance(className);
            plugin.setView(this);
            plugin.initialize();
            plugin.registerListener(new EventObject(this));
            event.accept(plugin);
        }
    }

    public void click(String key) {
        Control control = controls.computeIfAbsent(key, Control::new);
        request(plugin -> {
            if (plugin.getClickListeners().contains(key)) {
                plugin.click(new EventObject(control));
            }
        });
    }

    // A user's change of a value.
    public void changeValue(String key, Object value, int rowIndex) {
        model.setValue(key, value, rowIndex);
        request(plugin -> plugin.propertyChanged(new PropertyChangedArgs(model.getProperty(key), value, rowIndex)));
    }

    public boolean invokeOperation(String operationKey) {
        return runOperation(meta.getOperations().get(operationKey));
    }

    // Runs an operation configured with its class and its map, as a form description holds it.
    public boolean runOperation(Map<String, Object> config) {
        DefaultDynamicFormOperate operate = (DefaultDynamicFormOperate) newInstance((String) config.get("class"));
        operate.setView(this);
        operate.setEntityId(entityNumber);
        operate.setOption(new OperationOption());
        operate.initialize(config);
        return operate.execute();
    }

    // A list's user picks the rows of these bills and the list closes with them.
    public void pick(Object... pkValues) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pkValue : pkValues) {
            rows.add(new ListSelectedRow(pkValue));
        }
        returnData = rows;
        close();
    }

    // The callback goes to a fresh instance of the class its CloseCallBack names, else to the parent's plug-ins.
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (parentView == null) {
            return;
        }
        CloseCallBack callBack = showParameter.getCloseCallBack();
        ClosedCallBackEvent e = new ClosedCallBackEvent(parentView, callBack == null ? null : callBack.getActionId(), returnData);
        if (callBack != null && callBack.getClassName() != null) {
            ((ICloseCallBack) newInstance(callBack.getClassName())).closedCallBack(e);
        } else {
            parentView.request(plugin -> plugin.closedCallBack(e));
        }
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public Boolean isVisible(String key) {
        return visible.get(key);
    }

    public Boolean isEnabled(String key) {
        return enabled.get(key);
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public FormView getShownForm() {
        return shownForms.isEmpty() ? null : shownForms.get(shownForms.size() - 1);
    }

    public IDataModel getModel() {
        return model;
    }

    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public IFormView getParentView() {
        return parentView;
    }

    public <T> T getService(Class<T> type) {
        return type != IPageCache.class ? null : type.cast(new IPageCache() {
            public String get(String key) {
                return cache.get(key);
            }

            public void put(String key, String value) {
                cache.put(key, value);
            }
        });
    }

    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enabled.put(key, enable);
        }
    }

    // Nothing is drawn by the stand-in.
    public void updateView() {
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public String getPageId() {
        return pageId;
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(open(parameter, this));
    }
}
