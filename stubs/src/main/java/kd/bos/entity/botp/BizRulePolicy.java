// Stand-in for the host platform.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class BizRulePolicy {
    private List<CRBizRuleElement> actions = new ArrayList<>();

    public List<CRBizRuleElement> getActions() {
        return actions;
    }
}
