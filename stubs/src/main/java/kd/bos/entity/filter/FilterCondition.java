// Stand-in for the host platform.
package kd.bos.entity.filter;

public class FilterCondition {
}
