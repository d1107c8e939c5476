// Stand-in for the host platform: a form read from its plain description, forms/<number>.json on the class path.
package kd.bos.metadata.form;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.metadata.form.control.AttachmentPanelAp;

public class FormMetadata {
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(ControlAp.class,
            (JsonDeserializer<ControlAp<?>>) (json, type, context) -> new Gson().fromJson(json,
                    "attachmentpanel".equals(json.getAsJsonObject().get("type").getAsString()) ? AttachmentPanelAp.class : ControlAp.class))
            .create();
    private static final Map<String, Supplier<DynamicProperty>> PROPERTY_TYPES = Map.of("text", FieldProp::new,
            "basedata", BasedataProp::new, "billtype", BillTypeProp::new, "picture", PictureProp::new, "plain", DynamicProperty::new);
    private static final Map<String, FormMetadata> CACHE = new HashMap<>();

    private String caption;
    private String type;
    private String entity;
    private String billNo;
    private String mainOrg;
    private String billType;
    private List<JsonElement> fields = new ArrayList<>();
    private List<Entry> entries = new ArrayList<>();
    private List<ControlAp<?>> controls = new ArrayList<>();
    private List<String> plugins = new ArrayList<>();
    private Map<String, Map<String, Object>> operations = new HashMap<>();
    private List<String> disVisitFields = new ArrayList<>();

    private static class Entry {
        private String key;
        private String caption;
        private String type;
        private List<JsonElement> fields = new ArrayList<>();
        private List<Entry> entries = new ArrayList<>();
    }

    public static FormMetadata load(String number) {
        if (!CACHE.containsKey(number)) {
            InputStream in = FormMetadata.class.getResourceAsStream("/forms/" + number + ".json");
            CACHE.put(number, in == null ? null : GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), FormMetadata.class));
        }
        return CACHE.get(number);
    }

    public String getCaption() {
        return caption;
    }

    public String getType() {
        return type;
    }

    // The entity of a form that shows another form's entity, else null.
    public String getEntity() {
        return entity;
    }

    public List<ControlAp<?>> getItems() {
        return controls;
    }

    public List<String> getPlugins() {
        return plugins;
    }

    public Map<String, Map<String, Object>> getOperations() {
        return operations;
    }

    public List<String> getDisVisitFields() {
        return disVisitFields;
    }

    public MainEntityType buildEntityType(String number) {
        MainEntityType mainType = type == null ? new MainEntityType(number, new LocaleString(caption))
                : new BillEntityType(number, new LocaleString(caption), billNo, mainOrg, billType);
        addFields(mainType, fields);
        addEntries(mainType, mainType, entries);
        return mainType;
    }

    private static void addEntries(MainEntityType mainType, EntityType parent, List<Entry> entries) {
        for (Entry entry : entries) {
            LocaleString caption = new LocaleString(entry.caption == null ? entry.key : entry.caption);
            EntityType entity = "link".equals(entry.type) ? new LinkEntryType(entry.key, caption, parent)
                    : parent == mainType ? new EntryType(entry.key, caption, parent) : new SubEntryType(entry.key, caption, parent);
            mainType.getAllEntities().put(entry.key, entity);
            addFields(entity, entry.fields);
            addEntries(mainType, entity, entry.entries);
        }
    }

    // A field is its key alone, or an object with its key and any of type, caption, alias and convertTote.
    private static void addFields(EntityType entity, List<JsonElement> fields) {
        for (JsonElement element : fields) {
            JsonObject field = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            String key = element.isJsonObject() ? field.get("key").getAsString() : element.getAsString();
            DynamicProperty property = PROPERTY_TYPES.get(text(field, "type", "text")).get();
            property.setName(key);
            property.setDisplayName(new LocaleString(text(field, "caption", key)));
            property.setAlias(text(field, "alias", key));
            if (field.has("convertTote")) {
                ((FieldProp) property).setConvertTote(field.get("convertTote").getAsBoolean());
            }
            entity.addProperty(property);
        }
    }

    private static String text(JsonObject json, String name, String defaultValue) {
        return json.has(name) ? json.get(name).getAsString() : defaultValue;
    }
}
