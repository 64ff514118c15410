/*
 * Builds UserSets records from summary elements in an XML document. As the SAX reader reports each
 * element, startElement checks for a summary element and copies its attributes into a new
 * UserSets, which it appends to a list that getAllUserSets returns once parsing ends. Most integer
 * attributes count an empty value as 0, date attributes are kept as plain strings, and an
 * exception while reading one element is printed and skips only that element. The handler must be
 * set on the reader before parse runs, as androidXMLParser.ParseMe does, and the list read after
 * parse returns.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.UserSets;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Only the overridden callbacks do any work; endElement and the other DefaultHandler callbacks
 * keep the library's empty behaviour.
 */
public class UserSetsHandler extends DefaultHandler{

	/**
	 * Gains one entry for each summary element whose attributes all parse, in document order; it
	 * is created once in the constructor and never cleared, so a second parse with the same
	 * handler adds to the earlier entries.
	 */
	private ArrayList<UserSets> falUserSets;
	/**
	 * Holds the record for the current summary element; it is replaced on each match, and a record
	 * that fails partway stays here without being added to the list.
	 */
	private UserSets fUserSets;
	/**
	 * Starts empty and gains every text chunk passed to characters, from all elements, with
	 * nothing reset between them.
	 */
	private String fsString;

	/**
	 * Starting with an empty list means getAllUserSets returns an empty list, not null, when the
	 * document has no summary element.
	 */
	public UserSetsHandler() {
		super();
		falUserSets = new ArrayList<UserSets>();
		fsString = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// DefaultHandler's startElement is empty, so this call has no effect on the records; it
		// also sits outside the try below.
		super.startElement(uri, localName, qName, attributes);
		// One try covers the whole element, so any failure skips only the rest of this element:
		// the exception is printed and the reader goes on to the next element.
		try {

			// The comparison ignores case, so SUMMARY also matches; localName is filled only when
			// the parser is namespace-aware, which androidXMLParser turns on.
			if (localName.equalsIgnoreCase("summary")) {

				// A new object for each element, so records already in the list are not
				// overwritten by later elements.
				fUserSets = new UserSets();

				// SEN COUNT
				fUserSets.setFiSencnt(Integer.parseInt(attributes.getValue("SENCNT")));
				// PASSAGE COUNT
				fUserSets.setFiPsgcnt(Integer.parseInt(attributes.getValue("PSGCNT")));
				// SENCNT and PSGCNT, just above, have no empty check, so an empty or absent value
				// throws and drops this record. CURRDATE and the other DATE attributes are passed
				// on as raw strings, null when absent, with no format check.
				fUserSets.setFiCurrdate(attributes.getValue("CURRDATE"));
				// TEST
				if (attributes.getValue("TEST").equalsIgnoreCase("")) {
					// An empty attribute counts as 0, so TEST="" stores 0 while TEST="7" stores 7.
					// The attribute must still be present, because getValue returns null for a
					// missing one and calling equalsIgnoreCase on null throws a
					// NullPointerException.
					fUserSets.setFiTest(0);
				} else {
					// parseInt accepts only an optional sign and decimal digits, so TEST=" 7" or
					// TEST="7.0" throws a NumberFormatException and the whole record is dropped.
					fUserSets.setFiTest(Integer.parseInt(attributes.getValue("TEST")));
				}

				// TESTCNT
				if (attributes.getValue("TESTCNT").equalsIgnoreCase("")) {
					// The same rules apply to every counter below: empty gives 0, absent or
					// non-numeric drops the record. Every named attribute is read, so all of them
					// must appear on a summary element.
					fUserSets.setFiTestCnt(0);
				} else {
					fUserSets.setFiTestCnt(Integer.parseInt(attributes.getValue("TESTCNT")));
				}

				// TESTCCNT
				if (attributes.getValue("TESTCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiTestCCnt(0);
				} else {
					fUserSets.setFiTestCCnt(Integer.parseInt(attributes.getValue("TESTCCNT")));
				}
				// TESTSTUDYCNT
				if (attributes.getValue("TESTSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiTestStudyCnt(0);
				} else {
					fUserSets.setFiTestStudyCnt(Integer.parseInt(attributes.getValue("TESTSTUDYCNT")));
				}

				fUserSets.setFiTestDate(attributes.getValue("TESTDATE"));

				// DIC
				if (attributes.getValue("DIC").equalsIgnoreCase("")) {
					fUserSets.setFiDic(0);
				} else {
					fUserSets.setFiDic(Integer.parseInt(attributes.getValue("DIC")));
				}

				// DICCCNT
				if (attributes.getValue("DICCCNT").equalsIgnoreCase("")) {
					// The DIC group has no plain count attribute; DICCCNT follows DIC directly,
					// unlike TEST and SP, which also read a CNT attribute.
					fUserSets.setFiDiccCnt(0);
				} else {
					fUserSets.setFiDiccCnt(Integer.parseInt(attributes.getValue("DICCCNT")));
				}

				// DICSTUDYCNT
				if (attributes.getValue("DICSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiDicStudyCnt(0);
				} else {
					fUserSets.setFiDicStudyCnt(Integer.parseInt(attributes.getValue("DICSTUDYCNT")));
				}

				fUserSets.setFiDicDate(attributes.getValue("DICDATE"));

				// SP
				if (attributes.getValue("SP").equalsIgnoreCase("")) {
					fUserSets.setFiSp(0);
				} else {
					fUserSets.setFiSp(Integer.parseInt(attributes.getValue("SP")));
				}

				// SPCNT
				if (attributes.getValue("SPCNT").equalsIgnoreCase("")) {
					fUserSets.setFiSpCnt(0);
				} else {
					fUserSets.setFiSpCnt(Integer.parseInt(attributes.getValue("SPCNT")));
				}

				// SPCCNT
				if (attributes.getValue("SPCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiSpcCnt(0);
				} else {
					fUserSets.setFiSpcCnt(Integer.parseInt(attributes.getValue("SPCCNT")));
				}

				// SPSTUDYCNT
				if (attributes.getValue("SPSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiSpStudyCnt(0);
				} else {
					fUserSets.setFiSpStudyCnt(Integer.parseInt(attributes.getValue("SPSTUDYCNT")));
				}

				fUserSets.setFiSpDate(attributes.getValue("SPDATE"));

				// TRAN
				if (attributes.getValue("TRAN").equalsIgnoreCase("")) {
					fUserSets.setFiTran(0);
				} else {
					fUserSets.setFiTran(Integer.parseInt(attributes.getValue("TRAN")));
				}

				// TRANCCNT
				if (attributes.getValue("TRANCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiTrancCnt(0);
				} else {
					fUserSets.setFiTrancCnt(Integer.parseInt(attributes.getValue("TRANCCNT")));
				}

				// TRANSTUDYCNT
				if (attributes.getValue("TRANSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiTranStudyCnt(0);
				} else {
					fUserSets.setFiTranStudyCnt(Integer.parseInt(attributes.getValue("TRANSTUDYCNT")));
				}

				fUserSets.setFiTranDate(attributes.getValue("TRANDATE"));

				// COML
				if (attributes.getValue("COML").equalsIgnoreCase("")) {
					fUserSets.setFiComl(0);
				} else {
					fUserSets.setFiComl(Integer.parseInt(attributes.getValue("COML")));
				}

				// COMLCCNT
				if (attributes.getValue("COMLCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiComlcCnt(0);
				} else {
					fUserSets.setFiComlcCnt(Integer.parseInt(attributes.getValue("COMLCCNT")));
				}

				// COMLSTUDYCNT
				if (attributes.getValue("COMLSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiComlStudyCnt(0);
				} else {
					fUserSets.setFiComlStudyCnt(Integer.parseInt(attributes.getValue("COMLSTUDYCNT")));
				}

				fUserSets.setFiComlDate(attributes.getValue("COMLDATE"));

				// COMM
				if (attributes.getValue("COMM").equalsIgnoreCase("")) {
					fUserSets.setFiComm(0);
				} else {
					fUserSets.setFiComm(Integer.parseInt(attributes.getValue("COMM")));
				}

				// COMMCCNT
				if (attributes.getValue("COMMCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiCommcCnt(0);
				} else {
					fUserSets.setFiCommcCnt(Integer.parseInt(attributes.getValue("COMMCCNT")));
				}

				// COMMSTUDYCNT
				if (attributes.getValue("COMMSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiCommStudyCnt(0);
				} else {
					fUserSets.setFiCommStudyCnt(Integer.parseInt(attributes.getValue("COMMSTUDYCNT")));
				}

				fUserSets.setFiCommDate(attributes.getValue("COMMDATE"));

				// COMH
				if (attributes.getValue("COMH").equalsIgnoreCase("")) {
					fUserSets.setFiComh(0);
				} else {
					fUserSets.setFiComh(Integer.parseInt(attributes.getValue("COMH")));
				}
				
				// COMHCCNT
				if (attributes.getValue("COMHCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiComhcCnt(0);
				} else {
					fUserSets.setFiComhcCnt(Integer.parseInt(attributes.getValue("COMHCCNT")));
				}

				// COMHSTUDYCNT
				if (attributes.getValue("COMHSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiComhStudyCnt(0);
				} else {
					fUserSets.setFiComhStudyCnt(Integer.parseInt(attributes.getValue("COMHSTUDYCNT")));
				}

				fUserSets.setFiComhDate(attributes.getValue("COMHDATE"));

				// REC
				if (attributes.getValue("REC").equalsIgnoreCase("")) {
					fUserSets.setFiRec(0);
				} else {
					fUserSets.setFiRec(Integer.parseInt(attributes.getValue("REC")));
				}
				
				// RECCCNT
				if (attributes.getValue("RECCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiReccCnt(0);
				} else {
					fUserSets.setFiReccCnt(Integer.parseInt(attributes.getValue("RECCCNT")));
				}

				// RECSTUDYCNT
				if (attributes.getValue("RECSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiRecStudyCnt(0);
				} else {
					fUserSets.setFiRecStudyCnt(Integer.parseInt(attributes.getValue("RECSTUDYCNT")));
				}

				fUserSets.setFiRecDate(attributes.getValue("RECDATE"));
				
				// RBC
				if (attributes.getValue("RBC").equalsIgnoreCase("")) {
					fUserSets.setFiRbc(0);
				} else {
					fUserSets.setFiRbc(Integer.parseInt(attributes.getValue("RBC")));
				}
				
				// RBCCNT
				if (attributes.getValue("RBCCNT").equalsIgnoreCase("")) {
					// RBC reads both RBCCNT and RBCCCNT; the two attributes differ by one letter
					// and fill different setters.
					fUserSets.setFiRbcCnt(0);
				} else {
					fUserSets.setFiRbcCnt(Integer.parseInt(attributes.getValue("RBCCNT")));
				}
				
				// RBCCCNT
				if (attributes.getValue("RBCCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiRbccCnt(0);
				} else {
					fUserSets.setFiRbccCnt(Integer.parseInt(attributes.getValue("RBCCCNT")));
				}

				// RBCSTUDYCNT
				if (attributes.getValue("RBCSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiRbcStudyCnt(0);
				} else {
					fUserSets.setFiRbcStudyCnt(Integer.parseInt(attributes.getValue("RBCSTUDYCNT")));
				}
				
				fUserSets.setFiRbcDate(attributes.getValue("RBCDATE"));
				

				// SPDRC
				if (attributes.getValue("SPDRC").equalsIgnoreCase("")) {
					// The SPDRC and SPDLC groups each read a value, a CCNT and a DATE, but no
					// STUDYCNT attribute.
					fUserSets.setFiSpdrc(0);
				} else {
					fUserSets.setFiSpdrc(Integer.parseInt(attributes.getValue("SPDRC")));
				}
				
				// SPDRCCCNT
				if (attributes.getValue("SPDRCCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiSpdrccCnt(0);
				} else {
					fUserSets.setFiSpdrccCnt(Integer.parseInt(attributes.getValue("SPDRCCCNT")));
				}

				fUserSets.setFiSpdrcDate(attributes.getValue("SPDRCDATE"));
				

				// SPDLC
				if (attributes.getValue("SPDLC").equalsIgnoreCase("")) {
					fUserSets.setFiSpdlc(0);
				} else {
					fUserSets.setFiSpdlc(Integer.parseInt(attributes.getValue("SPDLC")));
				}
				
				// SPDLCCCNT
				if (attributes.getValue("SPDLCCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiSpdlccCnt(0);
				} else {
					fUserSets.setFiSpdlccCnt(Integer.parseInt(attributes.getValue("SPDLCCCNT")));
				}

				fUserSets.setFiSpdlcDate(attributes.getValue("SPDLCDATE"));

				// INTERPRET
				if (attributes.getValue("INTERPRET").equalsIgnoreCase("")) {
					fUserSets.setFiInterpret(0);
				} else {
					fUserSets.setFiInterpret(Integer.parseInt(attributes.getValue("INTERPRET")));
				}
				
				// INTERPRETCCNT
				if (attributes.getValue("INTERPRETCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiInterpretcCnt(0);
				} else {
					fUserSets.setFiInterpretcCnt(Integer.parseInt(attributes.getValue("INTERPRETCCNT")));
				}

				// INTERPRETSTUDYCNT
				if (attributes.getValue("INTERPRETSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiInterpretStudyCnt(0);
				} else {
					fUserSets.setFiInterpretStudyCnt(Integer.parseInt(attributes.getValue("INTERPRETSTUDYCNT")));
				}

				fUserSets.setFiInterpretDate(attributes.getValue("INTERPRETDATE"));

				// WRTSPK
				if (attributes.getValue("WRTSPK").equalsIgnoreCase("")) {
					fUserSets.setFiWrtspk(0);
				} else {
					fUserSets.setFiWrtspk(Integer.parseInt(attributes.getValue("WRTSPK")));
				}
				
				// WRTSPKCNT
				if (attributes.getValue("WRTSPKCNT").equalsIgnoreCase("")) {
					fUserSets.setFiWrtspkCnt(0);
				} else {
					fUserSets.setFiWrtspkCnt(Integer.parseInt(attributes.getValue("WRTSPKCNT")));
				}

				// WRTSPKCCNT
				if (attributes.getValue("WRTSPKCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiWrtspkcCnt(0);
				} else {
					fUserSets.setFiWrtspkcCnt(Integer.parseInt(attributes.getValue("WRTSPKCCNT")));
				}

				// WRTSPKSTUDYCNT
				if (attributes.getValue("WRTSPKSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiWrtspkStudyCnt(0);
				} else {
					fUserSets.setFiWrtspkStudyCnt(Integer.parseInt(attributes.getValue("WRTSPKSTUDYCNT")));
				}

				fUserSets.setFiWrtspkDate(attributes.getValue("WRTSPKDATE"));

				// GRAMMAR
				if (attributes.getValue("GRAMMAR").equalsIgnoreCase("")) {
					fUserSets.setFiGrammar(0);
				} else {
					fUserSets.setFiGrammar(Integer.parseInt(attributes.getValue("GRAMMAR")));
				}
				
				// GRAMMARCNT
				if (attributes.getValue("GRAMMARCNT").equalsIgnoreCase("")) {
					fUserSets.setFiGrammarCnt(0);
				} else {
					fUserSets.setFiGrammarCnt(Integer.parseInt(attributes.getValue("GRAMMARCNT")));
				}

				// GRAMMARCCNT
				if (attributes.getValue("GRAMMARCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiGrammarcCnt(0);
				} else {
					fUserSets.setFiGrammarcCnt(Integer.parseInt(attributes.getValue("GRAMMARCCNT")));
				}

				// GRAMMARTRLCNT
				if (attributes.getValue("GRAMMARTRLCNT").equalsIgnoreCase("")) {
					// GRAMMAR and FIB are the only groups that also read a TRLCNT attribute.
					fUserSets.setFiGrammarTrlCnt(0);
				} else {
					fUserSets.setFiGrammarTrlCnt(Integer.parseInt(attributes.getValue("GRAMMARTRLCNT")));
				}

				// GRAMMARSTUDYCNT
				if (attributes.getValue("GRAMMARSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiGrammarStudyCnt(0);
				} else {
					fUserSets.setFiGrammarStudyCnt(Integer.parseInt(attributes.getValue("GRAMMARSTUDYCNT")));
				}
				
				fUserSets.setFiGrammarDate(attributes.getValue("GRAMMARDATE"));


				// FIB
				if (attributes.getValue("FIB").equalsIgnoreCase("")) {
					fUserSets.setFiFib(0);
				} else {
					fUserSets.setFiFib(Integer.parseInt(attributes.getValue("FIB")));
				}
				
				// FIBCNT
				if (attributes.getValue("FIBCNT").equalsIgnoreCase("")) {
					fUserSets.setFiFibCnt(0);
				} else {
					fUserSets.setFiFibCnt(Integer.parseInt(attributes.getValue("FIBCNT")));
				}

				// FIBCCNT
				if (attributes.getValue("FIBCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiFibcCnt(0);
				} else {
					fUserSets.setFiFibcCnt(Integer.parseInt(attributes.getValue("FIBCCNT")));
				}

				// FIBTRLCNT
				if (attributes.getValue("FIBTRLCNT").equalsIgnoreCase("")) {
					fUserSets.setFiFibTrlCnt(0);
				} else {
					fUserSets.setFiFibTrlCnt(Integer.parseInt(attributes.getValue("FIBTRLCNT")));
				}

				// FIBSTUDYCNT
				if (attributes.getValue("FIBSTUDYCNT").equalsIgnoreCase("")) {
					fUserSets.setFiFibStudyCnt(0);
				} else {
					fUserSets.setFiFibStudyCnt(Integer.parseInt(attributes.getValue("FIBSTUDYCNT")));
				}
				
				fUserSets.setFiFibDate(attributes.getValue("FIBDATE"));

				
				// WAQ
				if (attributes.getValue("WAQ").equalsIgnoreCase("")) {
					// The WAQ group reads a value and two counts but no DATE or STUDYCNT
					// attribute.
					fUserSets.setFiWaq(0);
				} else {
					fUserSets.setFiWaq(Integer.parseInt(attributes.getValue("WAQ")));
				}
				
				// WAQCNT
				if (attributes.getValue("WAQCNT").equalsIgnoreCase("")) {
					fUserSets.setFiWaqCnt(0);
				} else {
					fUserSets.setFiWaqCnt(Integer.parseInt(attributes.getValue("WAQCNT")));
				}

				// WAQCCNT
				if (attributes.getValue("WAQCCNT").equalsIgnoreCase("")) {
					fUserSets.setFiWaqcCnt(0);
				} else {
					fUserSets.setFiWaqcCnt(Integer.parseInt(attributes.getValue("WAQCCNT")));
				}
				
				// Reached only if every read above succeeded, so each record in the list has all
				// of its fields set.
				falUserSets.add(fUserSets);
				
			}

		} catch (Exception e) {
			// The stack trace goes to standard error and the exception goes no further, so a bad
			// summary never ends the parse.
			e.printStackTrace();
		}

	}
	
    /**
     * SAX may split one run of text across several calls, so chunks are appended rather than
     * assigned. The text is copied out of ch because the parser may reuse that array after the
     * call returns.
     */
    public void characters(char ch[], int start, int length) throws SAXException
    {
       // DefaultHandler's characters is empty, so only the line below affects state.
       super.characters(ch, start, length);
       
       fsString = fsString + new String(ch, start, length);

    }
	
	/**
	 * Returns the field itself, so later parses with this handler, and any changes the caller
	 * makes to the list, show up in the same list.
	 */
	public ArrayList<UserSets> getAllUserSets() {
		return falUserSets;
	}

}
