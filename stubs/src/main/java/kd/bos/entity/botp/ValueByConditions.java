// Stand-in for the host platform.
package kd.bos.entity.botp;

public class ValueByConditions {
    private String description;

    public String getDescription() {
        return description;
    }
}
