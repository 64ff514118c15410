package com.quarolor.cedalc.holder;

import java.util.ArrayList;

/**
 * A category that holds its levels in falLevels, in the order they were added.
 */
public class Category extends CategoryInfo {
    private ArrayList<Level> falLevels;

    public Category() {
        falLevels = new ArrayList<>();
    }

    public void addLevel(Level level) {
        falLevels.add(level);
    }

    public ArrayList<Level> getFalLevels() {
        return falLevels;
    }
}
