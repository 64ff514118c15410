/*
 * Turns each element whose local name starts with POINTS into a Points object holding its TODAY
 * and TOTAL values, and passes it straight to the OnItemParse callback, which must be set before
 * parsing.
 */
package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.CedaModels.Points;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PointsHandler extends DefaultHandler {

    private Points fPoints = new Points();
    private OnItemParse onItemParse;

    public interface OnItemParse {
        void onItemParse(Points points);
    }

    public void setOnItemParse(OnItemParse onItemParse) {
        this.onItemParse = onItemParse;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // The callback fires at the start tag because all data is in attributes; a non-numeric
        // value throws out of startElement.
        if( localName.startsWith("POINTS")){
            fPoints = new Points();
            fPoints.setFiToday( Integer.parseInt(attributes.getValue("TODAY")));
            fPoints.setFiTotal( Integer.parseInt(attributes.getValue("TOTAL")));
            onItemParse.onItemParse(fPoints);
        }
    }
}
