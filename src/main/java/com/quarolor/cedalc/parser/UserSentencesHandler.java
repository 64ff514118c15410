/*
 * Reads per-sentence user records from a SAX stream. Each element whose local name begins with
 * SEN_ (case-sensitive) starts a new UserSentences filled from sixteen integer attributes, and its
 * end tag hands that object to the listener.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.UserSentences;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse user sentences data
 */
public class UserSentencesHandler extends DefaultHandler {

    /**
     * The record being filled. It is replaced at each SEN_ start and reported at the matching end,
     * so SEN_ elements must not nest.
     */
    private UserSentences fUserSentences;

    public interface OnItemParsed {
        void onItemParse(UserSentences userSentences);
    }

    private  OnItemParsed onItemParsed;

    /**
     * This empty record is replaced at the first SEN_ start.
     */
    public UserSentencesHandler () {
        fUserSentences = new UserSentences();
    }

    public void setOnItemParsed(OnItemParsed onItemParsed) {
        this.onItemParsed = onItemParsed;
    }

    /**
     * 读到元素的起始
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // A missing or non-numeric attribute throws inside this block. The error is printed, the
        // object keeps the fields set so far, and it is still reported at the end tag.
        try {
            if (localName.startsWith("SEN_")) {
                fUserSentences = new UserSentences();
                fUserSentences.setFiId(Integer.parseInt(attributes.getValue("ID")));
                fUserSentences.setFiCid(Integer.parseInt(attributes.getValue("CID")));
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
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读到元素的结束
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // The listener must be registered before parsing, because it is called for every SEN_ end
        // tag.
        if (localName.startsWith("SEN_")) {
            onItemParsed.onItemParse(fUserSentences);
        }
    }

}
