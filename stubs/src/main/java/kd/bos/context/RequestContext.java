// Stand-in for the host platform.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    /**
     * Returns one context shared by all threads, unlike the platform's per-request context.
     */
    public static RequestContext get() {
        return CURRENT;
    }

    public Lang getLang() {
        return Lang.get();
    }
}
