// Stand-in for the host platform: the public parameters the host holds.
package kd.bos.service;

import kd.bos.host.Host;
import kd.bos.mservice.sysparam.SystemParamService;

public class ServiceFactory {
    public static <T> T getService(Class<T> type) {
        return type == SystemParamService.class ? type.cast((SystemParamService) Host::publicParameter) : null;
    }
}
