/*
 * Extends CategoryInfo with a list of CategoryInfo entries called sets, filled one at a time
 * through addSet or replaced whole through setFalSets.
 */
package com.quarolor.cedalc.CedaModels;

import java.util.ArrayList;

public class Level extends CategoryInfo {

    public ArrayList<CategoryInfo> falSets;


    public Level() {
        this.falSets = new ArrayList<>();
    }

    public Level(int id, int pId, String name, String code,int order) {
        super(id, pId, name, code,order);
        this.falSets = new ArrayList<>();
    }
    /**
     * Uses CategoryInfo's no-argument constructor and keeps the given list by reference, so
     * passing null makes addSet throw NullPointerException.
     */
    public Level(ArrayList<CategoryInfo> falSets) {
        this.falSets = falSets;
    }

    public void setFalSets(ArrayList<CategoryInfo> falSets) {
        this.falSets = falSets;
    }

    public ArrayList<CategoryInfo> getFalSets() {
        return this.falSets;
    }



    public void addSet(CategoryInfo oCategoryInfo) {
        this.falSets.add(oCategoryInfo);
    }




}
