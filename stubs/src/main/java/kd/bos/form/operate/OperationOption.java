// Stand-in for the host platform.
package kd.bos.form.operate;

import java.util.HashMap;
import java.util.Map;

public class OperationOption {
    private final Map<String, String> variables = new HashMap<>();

    public Map<String, String> getVariables() {
        return variables;
    }
}
