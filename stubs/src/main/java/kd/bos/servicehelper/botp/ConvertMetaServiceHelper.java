// Stand-in for the host platform: a source bill for each bill that a rule leads from to the target.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertBill;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.host.Host;

public class ConvertMetaServiceHelper {
    public static List<ConvertBill> loadConvertBills(String targetEntityNumber, ConvertOpType opType) {
        List<ConvertBill> bills = new ArrayList<>();
        Set<String> sources = new HashSet<>();
        for (ConvertRuleElement rule : Host.rules()) {
            String source = rule.getSourceEntityNumber();
            if (rule.getTargetEntityNumber().equals(targetEntityNumber) && sources.add(source)) {
                ConvertBill bill = new ConvertBill();
                bill.setEntityNumber(source);
                bill.setEntityName(EntityMetadataCache.getDataEntityType(source).getDisplayName().toString());
                bills.add(bill);
            }
        }
        return bills;
    }
}
