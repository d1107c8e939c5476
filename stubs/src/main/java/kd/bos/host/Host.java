// Stand-in for the host platform: the business data it holds (bills, bill types, conversion rules, parameters, form layouts), read from a plain JSON file.
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.param.MobileListF7Config;
import kd.bos.lang.Lang;

public class Host {
    private static Data data = new Data();

    private static class Data {
        private Map<String, List<Map<String, Object>>> bills = new HashMap<>();
        private List<ConvertRuleElement> rules = new ArrayList<>();
        private Map<String, Object> publicParams = new HashMap<>();
        private Map<String, MobileListF7Config> billParams = new HashMap<>();
        private List<Map<String, String>> layouts = new ArrayList<>();
    }

    // Replaces all that the host holds with the data of the class path resource.
    public static void load(String resource) {
        try (InputStream in = Host.class.getResourceAsStream(resource)) {
            data = SerializationUtils.fromJsonString(new String(in.readAllBytes(), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The three design tables are emptied and then refilled from the layouts, so after a load
        // they hold only rows built from this resource.
        DB.execute("DELETE FROM t_meta_formdesign_l");
        DB.execute("DELETE FROM t_meta_formdesign");
        DB.execute("DELETE FROM t_meta_entitydesign");
        for (Map<String, String> layout : data.layouts) {
            String entityId = "entity:" + layout.get("entity");
            DB.execute("MERGE INTO t_meta_entitydesign KEY (fid) VALUES (?, ?)", entityId, layout.get("entity"));
            DB.execute("INSERT INTO t_meta_formdesign VALUES (?, ?, ?, ?, ?)", layout.get("number"), layout.get("number"), entityId,
                    layout.getOrDefault("type", "0"), layout.getOrDefault("modelType", "BillFormModel"));
            DB.execute("INSERT INTO t_meta_formdesign_l VALUES (?, ?, ?)", layout.get("number"), Lang.get().toString(), layout.get("name"));
        }
    }

    public static List<ConvertRuleElement> rules() {
        return data.rules;
    }

    // A bill's entry rows are a list of objects under the entry key.
    @SuppressWarnings("unchecked")
    public static List<DynamicObject> rows(String entityNumber) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> values : data.bills.getOrDefault(entityNumber, List.of())) {
            DynamicObject row = new DynamicObject(values);
            values.forEach((key, value) -> {
                if (value instanceof List) {
                    row.set(key, ((List<Map<String, Object>>) value).stream().map(DynamicObject::new).collect(Collectors.toList()));
                }
            });
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject row(String entityNumber, Object pkValue) {
        for (DynamicObject row : rows(entityNumber)) {
            // Keys compare by their string form, so a numeric 42 matches the text "42"; no match
            // gives null.
            if (String.valueOf(row.getPkValue()).equals(String.valueOf(pkValue))) {
                return row;
            }
        }
        return null;
    }

    public static Object publicParameter(String key) {
        return data.publicParams.get(key);
    }

    public static void setPublicParameter(String key, Object value) {
        data.publicParams.put(key, value);
    }

    public static MobileListF7Config mobileListF7Config(String entityNumber) {
        // An entity with no stored config gets a new default object on each call, and that object
        // is not added to the map.
        return data.billParams.getOrDefault(entityNumber, new MobileListF7Config());
    }
}
