/*
 * Reads the form metadata of a main entity once, in the constructor, by finding the form id from
 * the entity's name. It keeps that form's disVisitFields list so that later calls can test a
 * property against it by exact name.
 */
package kd.bos.designer.botp;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;

/**
 * What the bill's form allows, read from its form metadata.
 */
class BillTreeBuildParameter {

    private final List<String> disVisitFields;

    public BillTreeBuildParameter(MainEntityType mainType) {
        FormMetadata formMetadata = (FormMetadata) MetadataDao.readMeta(MetadataDao.getIdByNumber(mainType.getName(), MetaCategory.Form), MetaCategory.Form);
        this.disVisitFields = formMetadata.getDisVisitFields();
    }

    public boolean isFormDisVisitField(IDataEntityProperty property) {
        return disVisitFields.contains(property.getName());
    }
}
