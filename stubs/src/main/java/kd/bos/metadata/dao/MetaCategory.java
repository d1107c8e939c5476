// Stand-in for the host platform.
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form
}
