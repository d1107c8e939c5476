// Stand-in for the host platform.
package kd.bos.entity.botp;

public class GroupByPolicy {
    private GroupByMode groupByMode;
    private GroupByMode groupByMode2;
    private GroupByMode groupByMode3;
    private String groupByField;
    private String groupByField2;
    private String groupByField3;

    public GroupByMode getGroupByMode() {
        return groupByMode;
    }

    public GroupByMode getGroupByMode2() {
        return groupByMode2;
    }

    public GroupByMode getGroupByMode3() {
        return groupByMode3;
    }

    public String getGroupByField() {
        return groupByField;
    }

    public String getGroupByField2() {
        return groupByField2;
    }

    public String getGroupByField3() {
        return groupByField3;
    }
}
