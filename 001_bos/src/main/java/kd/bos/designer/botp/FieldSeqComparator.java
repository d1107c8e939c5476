package kd.bos.designer.botp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

/**
 * Orders fields as the bill holds them: the header's first, then each entry's, each in its order in
 * the entity.
 */
class FieldSeqComparator implements Comparator<IDataEntityProperty> {

    private final List<String> fieldKeys;

    public FieldSeqComparator(MainEntityType mainType) {
        this.fieldKeys = new ArrayList<>(mainType.getAllFields().keySet());
    }

    @Override
    public int compare(IDataEntityProperty o1, IDataEntityProperty o2) {
        return Integer.compare(fieldKeys.indexOf(o1.getName()), fieldKeys.indexOf(o2.getName()));
    }
}
