// Stand-in for the host platform: resource texts in the one language it has.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String system, Object... args) {
        return text;
    }
}
