// Stand-in for the host platform.
package kd.bos.entity.param;

public class MobileListF7Config {
    private String primaryField;
    private String secondField;
    private String iconField;
    private boolean showModal;
    private int pageRow;

    public String getPrimaryField() {
        return primaryField;
    }

    public String getSecondField() {
        return secondField;
    }

    public String getIconField() {
        return iconField;
    }

    public boolean isShowModal() {
        return showModal;
    }

    public int getPageRow() {
        return pageRow;
    }
}
