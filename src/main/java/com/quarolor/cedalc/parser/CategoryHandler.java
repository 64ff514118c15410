package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.Category;
import com.quarolor.cedalc.holder.CategoryInfo;
import com.quarolor.cedalc.holder.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the category list: CATEGORY elements nested under a root element, where the nesting
 * depth decides the type. Depth 1 is a category, 2 a level of it and 3 a set of that level.
 * Each category is handed to OnCategoryParsed at its end tag, with its levels and their sets
 * filled.
 */
public class CategoryHandler extends DefaultHandler {

    private Category category;
    private Level level;

    /**
     * How many CATEGORY elements are open: 0 outside any, 1 inside a category, and so on.
     */
    private int fiDepth;

    private OnCategoryParsed onCategoryParsed;

    public interface OnCategoryParsed {
        void onCategoryParsed(Category category);
    }

    public CategoryHandler() {
        super();
        fiDepth = 0;
    }

    public void setOnCategoryParsed(OnCategoryParsed onCategoryParsed) {
        this.onCategoryParsed = onCategoryParsed;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (!"CATEGORY".equalsIgnoreCase(localName)) {
            return;
        }
        fiDepth++;
        try {
            if (fiDepth == 1) {
                category = new Category();
                fill(category, attributes);
            } else if (fiDepth == 2) {
                level = new Level();
                fill(level, attributes);
                category.addLevel(level);
            } else if (fiDepth == 3) {
                CategoryInfo set = new CategoryInfo();
                fill(set, attributes);
                level.addSet(set);
            }
        } catch (NumberFormatException e) {
            // A missing or non-numeric ID, PID or Order ends the parse, as a malformed document
            // does. The categories already handed over stay.
            throw new SAXException(e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (!"CATEGORY".equalsIgnoreCase(localName)) {
            return;
        }
        if (fiDepth == 1 && onCategoryParsed != null) {
            onCategoryParsed.onCategoryParsed(category);
        }
        fiDepth--;
    }

    /**
     * Reads the attributes parser/BookHandler reads. ID, PID and Order must be integers.
     */
    private static void fill(CategoryInfo info, Attributes attributes) {
        info.setFiId(Integer.parseInt(attributes.getValue("ID")));
        info.setFiPId(Integer.parseInt(attributes.getValue("PID")));
        info.setFsName(attributes.getValue("Name"));
        info.setFsCode(attributes.getValue("Code"));
        info.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
    }
}
