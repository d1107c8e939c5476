// Stand-in for the host platform: JSON through Gson that names the object's type, read back only for the known types.
package kd.bos.dataentity.serialization;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DcJsonSerializer {
    private static final String TYPE = "_Type_";
    private final List<IDataEntityType> types;

    public DcJsonSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    public String serializeToString(Object obj, Object option) {
        JsonObject json = new JsonObject();
        json.addProperty(TYPE, obj.getClass().getName());
        json.add("value", SerializationUtils.GSON.toJsonTree(obj));
        return json.toString();
    }

    public Object deserializeFromString(String json, Object option) {
        JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
        String typeName = tree.get(TYPE).getAsString();
        for (IDataEntityType type : types) {
            if (type.getName().equals(typeName)) {
                try {
                    return SerializationUtils.GSON.fromJson(tree.get("value"), Class.forName(typeName));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Not a known type: " + typeName);
    }
}
