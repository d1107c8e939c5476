// Stand-in for the host platform.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class PlugInPolicy {
    private List<CRPlugin> plugins = new ArrayList<>();

    public List<CRPlugin> getPlugins() {
        return plugins;
    }
}
