/*
 * Reads a lesson set through SAX into Content objects that hold sentences, questions, sentence
 * patterns, grammar and fill-in-the-blank scripts, and speak-write questions. startElement creates
 * objects from attributes and sets context flags, characters collects text into fsString, and
 * endElement stores that text and attaches finished objects to the current Content. The Content is
 * passed to OnContentParsed when its content element closes. Fields such as fQuestion and fScript
 * are shared by all three methods, so child elements like quest, answer and option apply to
 * whichever question was created most recently.
 */
package com.quarolor.cedalc.CedaHandlers;

import com.quarolor.cedalc.CedaModels.Content;
import com.quarolor.cedalc.CedaModels.Option;
import com.quarolor.cedalc.CedaModels.Question;
import com.quarolor.cedalc.CedaModels.Script;
import com.quarolor.cedalc.CedaModels.Sentence;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SetHandler extends DefaultHandler{

    private Content fContent;
    private ArrayList<Content> falContents;
    private Question fQuestion;
    /**
     * Reset at every start tag and appended to by characters, so at an end tag it holds only the
     * text since the last start tag: a leaf element's full text, but for a container only the text
     * after its last child starts.
     */
    private String fsString = "";
    private Sentence fSentence;
    private Script fScript;

    private boolean fbInGrammar = false;
    private boolean fbInFIB = false;
    private boolean fbInSpeakWrite = false;
    /**
     * True from a sentences start tag until a sentencepattern start tag; question elements seen in
     * between become questions of the content itself.
     */
    private boolean fbIsSentencesLastTag = false;

    /**
     * Counts content elements over the handler's lifetime and is never reset, so the first content
     * gets 1, the second 2, and each sentence is stamped with its content's count.
     */
    private int fiTestIndex = 0;

    private OnContentParsed onContentParsed;

    public interface OnContentParsed {
        void onContentParsed( Content content );
    }

    public void setOnContentParsed(OnContentParsed onContentParsed) {
        this.onContentParsed = onContentParsed;
    }

    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Any exception while reading attributes is printed and swallowed, so parsing continues;
        // an object created before the failing attribute stays partly filled and is still attached
        // by endElement.
        try{
            fsString = "";

            if( localName.equalsIgnoreCase("set")){

            }
            if( localName.equalsIgnoreCase("contents"))
                falContents = new ArrayList<>();
            if( localName.equalsIgnoreCase("content"))
            {
                fContent = new Content();
                fContent.setFiId( Integer.parseInt(attributes.getValue("ID")));
                fContent.setFiPassageId(Integer.parseInt(attributes.getValue("PASSAGEID")));
                fiTestIndex++;
            }
            if( localName.equalsIgnoreCase("sentences"))
                fbIsSentencesLastTag = true;
            if( localName.equalsIgnoreCase("sentence"))
            {
                fSentence = new Sentence();
                fSentence.setFiId(Integer.parseInt(attributes.getValue("ID")));
                // AUDIOMARK is a start-end pair, for example "1200-3400" gives start 1200 and end
                // 3400; only outer whitespace is trimmed, so spaces around the dash make parseInt
                // throw.
                String [] arr = attributes.getValue("AUDIOMARK").trim().split("-");
                fSentence.setFiAudioStart(Integer.parseInt(arr[0]));
                fSentence.setFiAudioEnd(Integer.parseInt(arr[1]));
                fSentence.setFiPassageID(fContent.getFiPassageId());
                fSentence.setFiTestIndex(fiTestIndex);
            }
            if( localName.equalsIgnoreCase("question"))
            {
                // The context checks are ordered: the sentences flag wins over grammar and fib,
                // and when none of the three is set no question is created, so fQuestion still
                // points at the last one built.
                if( fbIsSentencesLastTag ) {
                    fQuestion = new Question();
                    fQuestion.setFiId(Integer.parseInt(attributes.getValue("ID")));
                    fQuestion.setFiQNo(Integer.parseInt(attributes.getValue("QNO")));
                    fQuestion.setFiStudyId(Integer.parseInt(attributes.getValue("STUDYID")));
                    fQuestion.setFiQType(Integer.parseInt(attributes.getValue("QTYPE")));
                    fQuestion.setFiTimeLimit(Integer.parseInt(attributes.getValue("TIMELIMIT")));
                }
                else if( fbInGrammar )
                {
                    fQuestion = new Question();
                    fQuestion.setFiId(Integer.parseInt(attributes.getValue("ID")));
                    fQuestion.setFiQNo(Integer.parseInt(attributes.getValue("QNO")));
                }
                else if( fbInFIB )
                {
                    fQuestion = new Question();
                    fQuestion.setFiId(Integer.parseInt(attributes.getValue("ID")));
                    fQuestion.setFiQNo(Integer.parseInt(attributes.getValue("QNO")));
                    fQuestion.setFsAnswer( attributes.getValue("ANSWER").trim());
                    fScript.addQuestion(fQuestion);
                }
            }
            if( localName.equalsIgnoreCase("sentencepattern"))
                fbIsSentencesLastTag = false;
            if(localName.equalsIgnoreCase("pattern"))
            {
                fQuestion = new Question();
                fQuestion.setFiId(Integer.parseInt(attributes.getValue("ID")));
                fQuestion.setFiQNo(Integer.parseInt(attributes.getValue("QNO")));
                fQuestion.setFiStudyId(Integer.parseInt(attributes.getValue("STUDYID")));
                fQuestion.setFiQType(Integer.parseInt(attributes.getValue("QTYPE")));
            }
            if(localName.equalsIgnoreCase("grammar"))
            {
                fbInGrammar = true;
                fScript = new Script();
            }
            if(localName.equalsIgnoreCase("fib"))
            {
                fbInFIB = true;
                // grammar and fib each start a new Script; the script end tag fills in its text,
                // and the grammar or fib end tag attaches it to the content.
                fScript = new Script();
            }
            if(localName.equalsIgnoreCase("write_speak"))
            {
                fbInSpeakWrite = true;
            }
            if( localName.equalsIgnoreCase("qa"))
            {
                fQuestion = new Question();
                fQuestion.setFiId(Integer.parseInt(attributes.getValue("ID")));
                fQuestion.setFiQNo(Integer.parseInt(attributes.getValue("QNO")));
                fQuestion.setFiStudyId(Integer.parseInt(attributes.getValue("STUDYID")));
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void characters(char[] ch,int start, int length) throws SAXException {
        super.characters(ch, start, length);
        fsString += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if(localName.equalsIgnoreCase("set"))
        {

        }
        if(localName.equalsIgnoreCase("contents"))
        {
        }
        if(localName.equalsIgnoreCase("content"))
        {
            // A content element must sit inside contents, because falContents is created only at a
            // contents start tag; onContentParsed must be set before parsing.
            falContents.add(fContent);

            onContentParsed.onContentParsed(fContent);
        }
        if(localName.equalsIgnoreCase("media"))
        {
            fContent.setFsMedia(fsString.trim());
        }
        if( localName.equalsIgnoreCase("sentence"))
        {
            fContent.addSentence(fSentence);
        }
        if( localName.equalsIgnoreCase("english"))
        {
            fSentence.setFsEnglish(fsString.trim());
        }
        if( localName.equalsIgnoreCase("translation"))
        {
            fSentence.setFsTranslation(fsString.trim());
        }
        if( localName.equalsIgnoreCase("question"))
        {
            // Routing mirrors startElement: sentence-section questions go to the content and
            // grammar questions to the script. Inside write_speak, the collected text becomes the
            // question wording.
            if( fbIsSentencesLastTag )
                fContent.addQuestion(fQuestion);
            else
            {
                if( fbInGrammar )
                    fScript.addQuestion(fQuestion);
                else if( fbInSpeakWrite )
                    fQuestion.setFsQuestion(fsString.trim());
            }
        }
        if( localName.equalsIgnoreCase("quest"))
            fQuestion.setFsQuestion(fsString.trim());
        if( localName.equalsIgnoreCase("answer"))
            fQuestion.setFsAnswer(fsString.trim());
        if( localName.equalsIgnoreCase("option"))
        {
            fQuestion.addOption(new Option(fsString.trim()));
        }
        if( localName.equalsIgnoreCase("pattern"))
        {
            fContent.addSentencePattern(fQuestion);
        }
        if( localName.equalsIgnoreCase("grammar"))
        {
            fbInGrammar = false;
            fContent.addGrammar(fScript);
        }
        if( localName.equalsIgnoreCase("script"))
        {
            fScript.setFsScript(fsString.trim());
        }
        if( localName.equalsIgnoreCase("fib")){
            fbInFIB = false;
            fContent.addFillInTheBlank(fScript);
        }
        if( localName.equalsIgnoreCase("write_speak"))
        {
            fbInSpeakWrite = false;
        }
        // qa questions are added when the element closes, after any quest, answer or option
        // children have been applied to them.
        if( localName.equalsIgnoreCase("qa"))
            fContent.addSpeakWrite(fQuestion);
    }
}
