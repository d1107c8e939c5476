// Stand-in for the host platform.
package kd.bos.entity.botp;

public enum GroupByMode {
    OneToOne(0), ManyToOne(1);

    private final int value;

    GroupByMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
