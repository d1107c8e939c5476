// Stand-in for the host platform.
package kd.bos.entity.botp;

public enum FieldSumType {
    None(0), Sum(1);

    private final int value;

    FieldSumType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
