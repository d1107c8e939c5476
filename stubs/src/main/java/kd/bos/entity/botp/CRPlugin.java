// Stand-in for the host platform.
package kd.bos.entity.botp;

public class CRPlugin {
    private int seq;
    private boolean enabled;
    private int type;
    private String className;
    private String displayName;
    private String description;

    public int getSeq() {
        return seq;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
