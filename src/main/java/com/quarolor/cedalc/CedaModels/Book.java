package com.quarolor.cedalc.CedaModels;

import java.util.ArrayList;

/**
 * A book that holds its categories in falCategories, in the order they were added.
 */
public class Book extends CategoryInfo {
    private ArrayList<Category> falCategories;

    public Book() {
        falCategories = new ArrayList<>();
    }

    public void addCategory(Category category) {
        falCategories.add(category);
    }

    public ArrayList<Category> getFalCategories() {
        return falCategories;
    }
}
