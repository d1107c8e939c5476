// Stand-in for the host platform.
package kd.bos.db;

public enum DBRoute {
    meta
}
