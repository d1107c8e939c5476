// Stand-in for the host platform.
package kd.bos.entity.botp.runtime;

public class BeforeDrawArgs extends ConvertArgsBase {
    private Boolean duplicateRemove;

    public void setDuplicateRemove(Boolean duplicateRemove) {
        this.duplicateRemove = duplicateRemove;
    }
}
