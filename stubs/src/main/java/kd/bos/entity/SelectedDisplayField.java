// Stand-in for the host platform.
package kd.bos.entity;

public class SelectedDisplayField {
    private String mainField;

    public void setMainField(String mainField) {
        this.mainField = mainField;
    }
}
