// Stand-in for the host platform.
package kd.bos.mservice.sysparam;

public interface SystemParamService {
    Object loadPublicParameterFromCache(String key);
}
