package com.quarolor.cedalc.holder;

/**
 * One CATEGORY element of the category list: its id, its parent's id, name, code and order. A set
 * is a plain CategoryInfo; Category, Level and Book add their children.
 */
public class CategoryInfo {
    private int fiId;
    private int fiPId;
    private String fsName;
    private String fsCode;
    private int fiOrder;

    public CategoryInfo() {}

    public CategoryInfo(int fiId, int fiPId, String fsName, String fsCode, int fiOrder) {
        this.fiId = fiId;
        this.fiPId = fiPId;
        this.fsName = fsName;
        this.fsCode = fsCode;
        this.fiOrder = fiOrder;
    }

    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public void setFiPId(int fiPId) {
        this.fiPId = fiPId;
    }

    public void setFsName(String fsName) {
        this.fsName = fsName;
    }

    public void setFsCode(String fsCode) {
        this.fsCode = fsCode;
    }

    public void setFiOrder(int fiOrder) {
        this.fiOrder = fiOrder;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiPId() {
        return fiPId;
    }

    public String getFsName() {
        return fsName;
    }
}
