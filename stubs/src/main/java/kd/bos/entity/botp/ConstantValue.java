// Stand-in for the host platform.
package kd.bos.entity.botp;

public class ConstantValue {
    private String exprTran;

    public String getExprTran() {
        return exprTran;
    }
}
