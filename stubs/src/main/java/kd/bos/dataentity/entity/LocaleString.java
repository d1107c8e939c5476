// Stand-in for the host platform: a text per locale id.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Objects;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> {
    public LocaleString() {
    }

    public LocaleString(String value) {
        this(Lang.get().toString(), value);
    }

    public LocaleString(String localeId, String value) {
        put(localeId, value);
    }

    @Override
    public String toString() {
        return Objects.toString(get(Lang.get().toString()), "");
    }
}
