// Stand-in for the host platform: drawn objects hold plain values here, so there is no reference data to load.
package kd.bos.data;

import kd.bos.dataentity.metadata.IDataEntityType;

public class BusinessDataReader {
    public static void loadRefence(Object[] dataEntities, IDataEntityType type) {
    }
}
