// Stand-in for the host platform.
package kd.bos.entity.botp;

import kd.bos.entity.filter.FilterCondition;
import kd.bos.dataentity.entity.LocaleString;

public class PolicyCondition {
    private FilterCondition filterCondition;
    private LocaleString description;
    private String expression;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public LocaleString getDescription() {
        return description;
    }

    public String getExpression() {
        return expression;
    }
}
