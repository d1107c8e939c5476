// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {
    private static final AtomicLong SEQ = new AtomicLong(1000);

    public static String genStringId() {
        return String.valueOf(SEQ.incrementAndGet());
    }
}
