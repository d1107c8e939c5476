// Stand-in for the host platform.
package kd.bos.entity.botp;

public class FieldFormula {
    private String exprDesc;

    public String getExprDesc() {
        return exprDesc;
    }
}
