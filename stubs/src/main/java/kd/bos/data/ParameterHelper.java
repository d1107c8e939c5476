// Stand-in for the host platform.
package kd.bos.data;

import kd.bos.entity.param.BillParam;
import kd.bos.host.Host;

public class ParameterHelper {
    public static BillParam getBillParam(String entityNumber) {
        return new BillParam(Host.mobileListF7Config(entityNumber));
    }
}
