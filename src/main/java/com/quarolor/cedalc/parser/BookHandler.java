/*
 * Builds Book objects from a SAX stream in which CATEGORY elements nest inside one another: the
 * outermost becomes a Book, the next a Category of that book, the next a Level of that category,
 * and any deeper one a CategoryInfo of the current level. Four flags record which depths are open.
 * startElement picks the object type from the first unset flag, and endElement clears the
 * innermost set flag, so start and end calls must pair up. When the outermost CATEGORY closes, the
 * book is added to the list and passed to the registered listener, which must be set before
 * parsing.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.Book;
import com.quarolor.cedalc.holder.Category;
import com.quarolor.cedalc.holder.CategoryInfo;
import com.quarolor.cedalc.holder.Level;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xml数据
 * Parse xml data
 */
public class BookHandler extends DefaultHandler {

    /**
     * The current object at each depth. Each new child is attached to the object one depth up as
     * soon as it is created, before its own children arrive.
     */
    private Book       book;
    private Category   category;
    private Level      level;
    private CategoryInfo set;
    /**
     * Open-depth flags, each true while a CATEGORY at that depth is open. For example, after two
     * nested starts onBookTag and onCategoryTag are true, so a third start creates a Level.
     */
    private boolean onBookTag;
    private boolean onCategoryTag;
    private boolean onLevelTag;
    private boolean onSetTag;


    private ArrayList<Book> books = new ArrayList<Book>();

    /**
     * Text content is ignored; everything this handler reads comes from attributes.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
    }

    private  OnBookParsed onBookParsed;

    /**
     * Called once for each completed top-level CATEGORY, after the book has been added to the
     * list.
     */
    public  interface   OnBookParsed {
        void  onBookParsed(Book book);
    }

    public BookHandler() {
        super();
    }

    public void setOnBookParsed(OnBookParsed onBookParsed) {
        this.onBookParsed = onBookParsed;
    }

    /**
     * 读取xml中的每个起始元素
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Element names are compared case-insensitively. ID, PID and Order go through
        // Integer.parseInt, so a missing or non-numeric value throws NumberFormatException out of
        // the parse.
        if (localName.equalsIgnoreCase("CATEGORY")) {
            if (!onBookTag) {
                book = new Book();
                book.setFiId(Integer.parseInt(attributes.getValue("ID")));
                book.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                book.setFsName(attributes.getValue("Name"));
                book.setFsCode(attributes.getValue("Code"));
                book.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                onBookTag = true;
            } else {
                if (!onCategoryTag) {
                    category = new Category();
                    category.setFiId(Integer.parseInt(attributes.getValue("ID")));
                    category.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                    category.setFsName(attributes.getValue("Name"));
                    category.setFsCode(attributes.getValue("Code"));
                    category.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                    book.addCategory(category);
                    onCategoryTag = true;
                } else {
                    if (!onLevelTag) {
                        level = new Level();
                        level.setFiId(Integer.parseInt(attributes.getValue("ID")));
                        level.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                        level.setFsName(attributes.getValue("Name"));
                        level.setFsCode(attributes.getValue("Code"));
                        level.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                        category.addLevel(level);
                        onLevelTag = true;
                    }  else {
                        set = new CategoryInfo();
                        set.setFiId(Integer.parseInt(attributes.getValue("ID")));
                        set.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                        set.setFsName(attributes.getValue("Name"));
                        set.setFsCode(attributes.getValue("Code"));
                        set.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                        level.addSet(set);
                        onSetTag = true;
                    }
                }
            }
        }
    }

    /**
     * 读到元素的结束
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName.equalsIgnoreCase("CATEGORY")) {
            // Clears the innermost open flag, mirroring the depth chosen in startElement.
            if (onSetTag) {
                onSetTag = false;
            } else if (onLevelTag) {
                onLevelTag = false;
            } else if (onCategoryTag) {
                onCategoryTag = false;
            } else {
                books.add(book);
                onBookTag = false;
                onBookParsed.onBookParsed(book);
            }
        }
    }

    public ArrayList<Book> getBookList() {
        return books;
    }
}
