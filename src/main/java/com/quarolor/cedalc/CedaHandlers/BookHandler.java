/*
 * Builds a tree of Book, Category, Level and CategoryInfo objects from nested CATEGORY elements
 * read by a SAX parser, using how deep each element is rather than its tag name to decide which
 * kind it is. startElement and endElement share four boolean flags that act as a depth counter,
 * and endElement unwinds them innermost first. When an outermost CATEGORY closes, the finished
 * Book is appended to the list returned by getBookList and passed to the OnBookParsed callback,
 * which must be set before parsing starts.
 */
package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.CedaModels.Book;
import com.quarolor.cedalc.CedaModels.Category;
import com.quarolor.cedalc.CedaModels.CategoryInfo;
import com.quarolor.cedalc.CedaModels.Level;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookHandler extends DefaultHandler{

    /**
     * Holds every completed book in document order; getBookList returns this same list, not a
     * copy.
     */
    private ArrayList<Book> books = new ArrayList<Book>();
    private Book book;
    /**
     * Each on...Tag flag is true while an element at that depth is open; for example, with
     * onBookTag and onCategoryTag true, the next CATEGORY start is read as a Level.
     */
    private boolean onBookTag;

    private Category category;
    private boolean onCategoryTag;

    private Level level;
    private boolean onLevelTag;

    private CategoryInfo set;
    private boolean onSetTag;

    private OnBookParsed onBookParsed;

    public interface OnBookParsed {
        void onBookParsed(Book book);
    }

    public void setOnBookParsed(OnBookParsed onBookParsed) {
        this.onBookParsed = onBookParsed;
    }

    @Override
    public void startElement(String uri, String localName,
                              String name, Attributes attributes) throws SAXException {
        // Every depth reads the same five attributes; ID, PID and Order go through
        // Integer.parseInt, so a missing or non-numeric value throws NumberFormatException out of
        // the parse, since nothing here catches it.
        if(localName.equalsIgnoreCase("CATEGORY"))
        {
            if( !onBookTag)
            {
                book = new Book();
                book.setFiId(Integer.parseInt(attributes.getValue("ID")));
                book.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                book.setFsName(attributes.getValue("Name"));
                book.setFsCode(attributes.getValue("Code"));
                book.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                onBookTag = true;
            }
            else
            {
                if( !onCategoryTag)
                {
                    category = new Category();
                    category.setFiId(Integer.parseInt(attributes.getValue("ID")));
                    category.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                    category.setFsName(attributes.getValue("Name"));
                    category.setFsCode(attributes.getValue("Code"));
                    category.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                    book.addCategory(category);
                    onCategoryTag = true;
                }
                else
                {
                    if( !onLevelTag )
                    {
                        level = new Level();
                        level.setFiId(Integer.parseInt(attributes.getValue("ID")));
                        level.setFiPId(Integer.parseInt(attributes.getValue("PID")));
                        level.setFsName(attributes.getValue("Name"));
                        level.setFsCode(attributes.getValue("Code"));
                        level.setFiOrder(Integer.parseInt(attributes.getValue("Order")));
                        category.addLevel(level);
                        onLevelTag = true;
                    }
                    else
                    {
                        // Depth four and anything deeper becomes a CategoryInfo added to the
                        // current level; each sibling at this depth replaces set and is added in
                        // turn.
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
     * Text content is ignored because all data comes from attributes.
     */
    @Override
    public void characters(char[] ch,int start, int length)
    {
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if(localName.equalsIgnoreCase("CATEGORY"))
        {
            // A closing CATEGORY clears the deepest flag still set, so for book, category, level
            // and set nesting the four closes clear onSetTag, onLevelTag and onCategoryTag, and
            // then finish the book.
            if( onSetTag )
            {
                onSetTag = false;
            }
            else{
                if ( onLevelTag )
                {
                    onLevelTag = false;
                }
                else
                if ( onCategoryTag )
                    onCategoryTag = false;
                else {
                    // Reached only when no inner flag is set, meaning the outermost CATEGORY just
                    // closed; onBookParsed is called without a null check.
                    books.add(book);
                    onBookTag = false;
                    onBookParsed.onBookParsed(this.book);
                }
            }
        }
    }

    public ArrayList<Book> getBookList()
    {
        return books;
    }
}
