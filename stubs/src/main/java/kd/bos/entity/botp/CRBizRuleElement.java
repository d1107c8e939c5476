// Stand-in for the host platform.
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.LocaleString;

public class CRBizRuleElement {
    private int seq;
    private boolean enabled;
    private LocaleString description;

    public int getSeq() {
        return seq;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LocaleString getDescription() {
        return description;
    }
}
