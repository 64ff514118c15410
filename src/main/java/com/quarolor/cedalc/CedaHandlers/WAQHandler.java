/*
 * Collects one WAQ per CONTENT start tag, matched case-insensitively. It reads the numeric ID and
 * passes each comma-separated QUESTIONS value to setQuestions in order; getWAQList returns the
 * list after parsing.
 */
package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.CedaModels.WAQ;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WAQHandler extends DefaultHandler{
	private WAQ fWAQ;
	private ArrayList<WAQ> falWAQ;

	public WAQHandler(){
		falWAQ = new ArrayList<WAQ>();
	}
	
	public void startElement(String uri, String localName,String name, Attributes attributes)   throws SAXException
	{
		if(localName.equalsIgnoreCase("CONTENT")){         //get my WAQ ready
			fWAQ = new WAQ();
			fWAQ.setContent_id(Integer.parseInt(attributes.getValue("ID")));
			String questions = attributes.getValue("QUESTIONS");
			if (questions.contains(",")) {
				// Limit 0 drops trailing empty strings, so "4,7," gives setQuestions(4) then
				// setQuestions(7), but "4,,7" throws on the empty middle value.
				for (String question : questions.split("[,]", 0)) {
					fWAQ.setQuestions(Integer.parseInt(question));
				}
			} else {
				fWAQ.setQuestions(Integer.parseInt(questions));
			}
			falWAQ.add(fWAQ);
		}
	}
	
	public void characters(char[] ch, int start, int length){
	}
	
	public void endElement(String uri, String localName, String name)  throws SAXException 
	{
	}
	
	public ArrayList<WAQ> getWAQList(){
		return falWAQ;
	}
}
