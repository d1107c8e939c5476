// Stand-in for the host platform.
package kd.bos.entity.botp;

public class FilterPolicy {
    private PolicyCondition condition = new PolicyCondition();

    public PolicyCondition getCondition() {
        return condition;
    }
}
