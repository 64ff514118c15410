/*
 * Parses per-sentence progress records: each element whose local name starts with SEN_ becomes a
 * UserSentences object, filled from attributes at the start tag and passed to the OnItemParsed
 * callback at the end tag. fUserSentences carries the object between the two calls, and the
 * callback must be set before parsing.
 */
package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.CedaModels.UserSentences;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserSentencesHandler extends DefaultHandler {

    private UserSentences fUserSentences = new UserSentences();
    private OnItemParsed onItemParsed;

    public interface OnItemParsed{
        void onItemParse( UserSentences userSentences );
    }

    public void setOnItemParsed(OnItemParsed onItemParsed) {
        this.onItemParsed = onItemParsed;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A missing or non-numeric attribute is printed and swallowed, and the fields after it
        // keep their defaults; the partly filled object is already in fUserSentences, so it is
        // still delivered at the end tag.
        try{
            if( localName.startsWith("SEN_")){
                fUserSentences = new UserSentences();
                fUserSentences.setFiId(Integer.parseInt(attributes.getValue("ID")));
                fUserSentences.setFiCid(Integer.parseInt(attributes.getValue("CID")));

                // After ID and CID come seven value and trial pairs read the same way: DC/DCTRL,
                // CML/CMLTRL, CMM/CMMTRL, CMH/CMHTRL, TRN/TRNTRL, REC/RECTRL and
                // INTERPRET/INTERPRETTRL.
                fUserSentences.setFiDictation(Integer.parseInt(attributes.getValue("DC")));
                fUserSentences.setFiDicationTrial(Integer.parseInt(attributes.getValue("DCTRL")));

                fUserSentences.setFiComL(Integer.parseInt(attributes.getValue("CML")));
                fUserSentences.setFiComLTrial(Integer.parseInt(attributes.getValue("CMLTRL")));

                fUserSentences.setFiComM(Integer.parseInt(attributes.getValue("CMM")));
                fUserSentences.setFiComMTrial(Integer.parseInt(attributes.getValue("CMMTRL")));

                fUserSentences.setFiComH(Integer.parseInt(attributes.getValue("CMH")));
                fUserSentences.setFiComHTrial(Integer.parseInt(attributes.getValue("CMHTRL")));

                fUserSentences.setFiTrans(Integer.parseInt(attributes.getValue("TRN")));
                fUserSentences.setFiTransTrial(Integer.parseInt(attributes.getValue("TRNTRL")));

                fUserSentences.setFiRec(Integer.parseInt(attributes.getValue("REC")));
                fUserSentences.setFiRecTrial(Integer.parseInt(attributes.getValue("RECTRL")));

                fUserSentences.setFiInter(Integer.parseInt(attributes.getValue("INTERPRET")));
                fUserSentences.setFiInterTrial(Integer.parseInt(attributes.getValue("INTERPRETTRL")));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Uses the same prefix test as startElement, so the object delivered is the one most
        // recently built at a SEN_ start tag.
        if( localName.startsWith("SEN_"))
            onItemParsed.onItemParse(fUserSentences);
    }
}
