// Stand-in for the host platform.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IBillModel extends IDataModel {
    void push(DynamicObject dataEntity);
}
