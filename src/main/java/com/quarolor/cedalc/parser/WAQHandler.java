/*
 * Collects one WAQ record for each element whose local name is CONTENT, ignoring case, taking its
 * integer ID and the first entry of its comma-separated QUESTIONS attribute; getWAQList returns
 * the list after parsing. Nothing is caught here, so a missing or non-numeric attribute throws out
 * of startElement and stops the parse.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.WAQ;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WAQHandler extends DefaultHandler {

	private ArrayList<WAQ> falWAQ;
	private WAQ fWAQ;
	
	public WAQHandler() {
		super();
		falWAQ = new ArrayList<WAQ>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if(localName.equalsIgnoreCase("CONTENT")) {
			
			fWAQ = new WAQ();
			
			fWAQ.setContent_id(Integer.parseInt(attributes.getValue("ID")));
			String sQuestions = attributes.getValue("QUESTIONS");
			String[] aQuestions = sQuestions.split(",");
			// Only the first value is kept: QUESTIONS="12,4,9" gives 12.
			fWAQ.setQuestions(Integer.parseInt(aQuestions[0]));
			
			falWAQ.add(fWAQ);
        }
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}
	public ArrayList<WAQ> getWAQList()
	{
		return falWAQ;
	}
}
