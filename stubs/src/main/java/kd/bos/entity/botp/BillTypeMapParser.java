// Stand-in for the host platform: which source bill types a rule lets the target's bill type draw.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BillTypeMapParser {
    private boolean cannotDrawAnyOne;
    private boolean canDrawAll;
    private final List<Long> outCannotDrawBillTypeIds = new ArrayList<>();
    private final List<Long> outBillTypeIds = new ArrayList<>();

    // No map allows every source type. Else the items for the target's type (all items when it has none) decide:
    // "All" allows every type, "Others" every type that no other item maps, and an item with a type allows that type.
    public void tryGetSourceBillTypeIds(BillTypeMapPolicy policy, DynamicObject targetBillTypeObj) {
        outCannotDrawBillTypeIds.clear();
        outBillTypeIds.clear();
        canDrawAll = policy.getItems().isEmpty();
        boolean others = false;
        for (BillTypeMapItem item : policy.getItems()) {
            boolean forTarget = targetBillTypeObj == null
                    || String.valueOf(item.getTargetBillTypeId()).equals(String.valueOf(targetBillTypeObj.getPkValue()));
            if (forTarget && "All".equalsIgnoreCase(item.getSourceType())) {
                canDrawAll = true;
            } else if (forTarget && "Others".equalsIgnoreCase(item.getSourceType())) {
                others = true;
            } else if (forTarget) {
                outBillTypeIds.add(item.getSourceBillTypeId());
            } else if (!"All".equalsIgnoreCase(item.getSourceType()) && !"Others".equalsIgnoreCase(item.getSourceType())) {
                outCannotDrawBillTypeIds.add(item.getSourceBillTypeId());
            }
        }
        if (others && !canDrawAll) {
            canDrawAll = true;
            outCannotDrawBillTypeIds.removeAll(outBillTypeIds);
        } else {
            outCannotDrawBillTypeIds.clear();
        }
        cannotDrawAnyOne = !canDrawAll && outBillTypeIds.isEmpty();
    }

    public boolean isCannotDrawAnyOne() {
        return cannotDrawAnyOne;
    }

    public boolean isCanDrawAll() {
        return canDrawAll;
    }

    public List<Long> getOutCannotDrawBillTypeIds() {
        return outCannotDrawBillTypeIds;
    }

    public List<Long> getOutBillTypeIds() {
        return outBillTypeIds;
    }
}
