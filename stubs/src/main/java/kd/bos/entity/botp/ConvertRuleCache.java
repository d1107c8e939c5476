// Stand-in for the host platform: the host's rules between two bills.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.host.Host;

public class ConvertRuleCache {
    public static List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (ConvertRuleElement rule : Host.rules()) {
            if (rule.getSourceEntityNumber().equals(sourceEntityNumber) && rule.getTargetEntityNumber().equals(targetEntityNumber)) {
                rules.add(rule);
            }
        }
        return rules;
    }
}
