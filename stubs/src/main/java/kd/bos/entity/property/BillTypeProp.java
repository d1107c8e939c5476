// Stand-in for the host platform.
package kd.bos.entity.property;

public class BillTypeProp extends FieldProp {
}
