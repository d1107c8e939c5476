// Stand-in for the host platform.
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
}
