/*
 * Category entry that also holds a list of child category entries. The list is filled through
 * addSet or replaced whole through the setter or the list constructor.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;

public class Level extends CategoryInfo {
    public ArrayList<CategoryInfo> falSets;

    public Level() {
        falSets = new ArrayList<>();
    }

    public Level(int fiId, int fiPId, String fsName, String fsCode, int fiOrder) {
        super(fiId, fiPId, fsName, fsCode, fiOrder);
        falSets = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so later outside changes show in this level. A null list makes
     * addSet throw NullPointerException.
     */
    public Level(ArrayList<CategoryInfo> falSets) {
        this.falSets = falSets;
    }

    public void setFalSets(ArrayList<CategoryInfo> falSets) {
        this.falSets = falSets;
    }

    public ArrayList<CategoryInfo> getFalSets() {
        return falSets;
    }

    public void addSet(CategoryInfo set) {
        falSets.add(set);
    }
}
