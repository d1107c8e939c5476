// Stand-in for the host platform.
package kd.bos.entity.property;

public interface IFieldHandle {
    boolean isConvertTote();
}
