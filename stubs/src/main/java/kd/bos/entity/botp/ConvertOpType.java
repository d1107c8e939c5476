// Stand-in for the host platform.
package kd.bos.entity.botp;

public enum ConvertOpType {
    Push, Draw
}
