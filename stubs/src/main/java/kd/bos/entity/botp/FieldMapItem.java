// Stand-in for the host platform.
package kd.bos.entity.botp;

public class FieldMapItem {
    private String targetFieldKey;
    private String sourceFieldKey;
    private FieldConvertType fieldConvertType = FieldConvertType.SourceField;
    private FieldSumType fieldSumType = FieldSumType.None;
    private FieldFormula formula;
    private ValueByConditions valByConditions;
    private ConstantValue constant;
    private boolean drawFilter;
    private boolean drawAgainFilter;

    public String getTargetFieldKey() {
        return targetFieldKey;
    }

    public String getSourceFieldKey() {
        return sourceFieldKey;
    }

    public FieldConvertType getFieldConvertType() {
        return fieldConvertType;
    }

    public FieldSumType getFieldSumType() {
        return fieldSumType;
    }

    public FieldFormula getFormula() {
        return formula;
    }

    public ValueByConditions getValByConditions() {
        return valByConditions;
    }

    public ConstantValue getConstant() {
        return constant;
    }

    public boolean isDrawFilter() {
        return drawFilter;
    }

    public boolean isDrawAgainFilter() {
        return drawAgainFilter;
    }
}
