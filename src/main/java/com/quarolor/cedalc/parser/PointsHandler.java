/*
 * Reports points totals from a SAX stream: every element whose local name begins with POINTS
 * (case-sensitive) yields a new Points built from its TODAY and TOTAL attributes, which is handed
 * to the listener at once.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.Points;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse points data
 */
public class PointsHandler extends DefaultHandler {

    private Points fPoints;

    public  interface  OnItemParse  {

        void  onItemParse(Points points);
    }

    private OnItemParse  onItemParse;

    public PointsHandler() {
        super();
        fPoints = new Points();
    }

    public void setOnItemParse(OnItemParse onItemParse) {
        this.onItemParse = onItemParse;
    }

    /**
     * 读到元素的起始
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The listener must be set before parsing. A missing or non-numeric TODAY or TOTAL throws
        // out of the parse, since nothing here catches it.
        if (localName.startsWith("POINTS")) {
            this.fPoints = new Points();
            this.fPoints.setFiToday(Integer.parseInt(attributes.getValue("TODAY")));
            this.fPoints.setFiTotal(Integer.parseInt(attributes.getValue("TOTAL")));
            onItemParse.onItemParse(fPoints);
        }
    }

}
