package com.quarolor.cedalc.CedaModels;

/**
 * The CedaModels twin of holder.CategoryInfo (id, parent id, name, code and order), for the
 * CedaModels tree of Book, Category and Level.
 */
public class CategoryInfo extends com.quarolor.cedalc.holder.CategoryInfo {

    public CategoryInfo() {}

    public CategoryInfo(int fiId, int fiPId, String fsName, String fsCode, int fiOrder) {
        super(fiId, fiPId, fsName, fsCode, fiOrder);
    }
}
