// Stand-in for the host platform: the outcome of a conversion and the target objects it made.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.servicehelper.DBServiceHelper;

public class ConvertOperationResult {
    private boolean success;
    private String message;
    private final List<String> cachePageIds = new ArrayList<>();
    private final List<DynamicObject> targetDataObjects = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getCachePageIds() {
        return cachePageIds;
    }

    public void addTargetDataObject(DynamicObject target) {
        targetDataObjects.add(target);
        cachePageIds.add(DBServiceHelper.genStringId());
    }

    public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, BillEntityType targetType) {
        provider.fillReferenceData(targetDataObjects.toArray(), targetType);
        return new ArrayList<>(targetDataObjects);
    }

    public void release(IRefrencedataProvider provider, BillEntityType targetType) {
        targetDataObjects.clear();
        cachePageIds.clear();
    }
}
