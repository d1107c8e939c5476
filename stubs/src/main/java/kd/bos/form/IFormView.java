// Stand-in for the host platform.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    void showErrorNotification(String message);

    void showTipNotification(String message);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    <T> T getService(Class<T> type);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void updateView();

    Control getControl(String key);

    void close();

    String getPageId();

    void showForm(FormShowParameter parameter);
}
