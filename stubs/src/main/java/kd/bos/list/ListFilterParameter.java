// Stand-in for the host platform.
package kd.bos.list;

public class ListFilterParameter {
    private String qFilter;
    private String selectEntity;

    public String getQFilter() {
        return qFilter;
    }

    public void setQFilter(String qFilter) {
        this.qFilter = qFilter;
    }

    public String getSelectEntity() {
        return selectEntity;
    }

    public void setSelectEntity(String selectEntity) {
        this.selectEntity = selectEntity;
    }
}
