/*
 * Assembles one Set from a SAX stream by keeping a builder for the current set, content, sentence
 * and question, plus a list for each kind of child being collected. startElement reads attributes
 * into fresh builders and lists and resets the text buffer, and characters appends to that buffer.
 * endElement copies buffered text into the current builder, builds finished children into their
 * lists and hands each list to its parent builder when its container closes. Section flags decide
 * which list a question, questions, option or script element belongs to. The finished Set is
 * available from getSet only after the closing set element.
 */
package com.quarolor.cedalc.parser;

import com.quarolor.cedalc.holder.Content;
import com.quarolor.cedalc.holder.Option;
import com.quarolor.cedalc.holder.Question;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.holder.Set;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse sets data
 */
public class SetHandler extends DefaultHandler {

    public interface OnContentParsed {
        void onContentParsed(Content content);
    }

    private OnContentParsed onContentParsed;

    /**
     * Stays null until the closing set element, so getSet returns null before then.
     */
    private Set fCurSet = null;
    /**
     * Builders for the innermost open set, content, sentence and question. Each is replaced at its
     * start tag and built at its end tag, so child elements must appear inside their parent.
     */
    private Set.Builder fCurSetBuilder = null;
    private Content.Builder fCurContentBuilder = null;
    private Sentence.Builder fCurSentenceBuilder = null;
    private Question.Builder fCurQuestionBuilder = null;

    /**
     * Collection lists, each recreated when its container element starts; the parent builder
     * receives the list when the container ends.
     */
    private ArrayList<Content> falContents;
    private ArrayList<Question> falFillInQuestions;
    private ArrayList<Option>   falGrammarOptions;
    private ArrayList<Question> falGrammarQuestions;
    private ArrayList<Option> falMultipleChoiceOptions;
    private ArrayList<Question> falMultipleChoiceQuestions;
    private ArrayList<Question> falSentencePatternQuestions;
    private ArrayList<Sentence>     falSentenceQuestions;
    private ArrayList<Question> falWriteSpeakQuestions;

    /**
     * Ids of the current content, copied into each sentence, and each multiple-choice question,
     * built inside it.
     */
    private int fiContentId;
    private int fiPassageId;


    /**
     * Text buffer, cleared at every start tag and extended by characters, so at an end tag it
     * holds only the text after the last start tag. Example: <question>Hi<b/>there</question>
     * leaves "there" at </question>.
     */
    private String fsString;

    /**
     * Section flags set by the sentences, sentencepattern, grammar, fib and write_speak start
     * tags; they route question, questions, option and script elements to the right lists.
     */
    private boolean fbInGrammar;
    private boolean fbInFillIn;
    private boolean fbInWriteSpeak;
    private boolean fbInMultipleChoiceTag;
    private boolean fbInSentencePattern;

    /**
     * Running count of content elements seen. The first content gets 1, and each sentence records
     * the count in effect when it starts.
     */
    private int     fiTestIndex;

    public Set getSet() {
        return fCurSet;
    }

    public void setOnContentParsed(OnContentParsed onContentParsed) {
        this.onContentParsed = onContentParsed;
    }

    public SetHandler() {
        super();
        fsString = "";
        fbInGrammar = false;
        fbInFillIn = false;
        fbInWriteSpeak = false;
        fbInMultipleChoiceTag = false;
        fbInSentencePattern = false;
        fiTestIndex = 0;
    }

    /**
     * 读取xml中的每个起始元素
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Any exception from attribute parsing, such as a missing or non-numeric value, is printed
        // and stops the rest of this element's start handling, but parsing continues with the next
        // event.
        try {
            fsString = "";
            if (localName.equalsIgnoreCase("set")) {
                int id = Integer.parseInt(attributes.getValue("ID"));
                int categoryId = Integer.parseInt(attributes.getValue("CATEGORY_ID"));
                String setName = attributes.getValue("NAME");
                fCurSetBuilder = new Set.Builder(id, setName).setCategoryId(categoryId);
            }
            if (localName.equalsIgnoreCase("contents")) {
                falContents = new ArrayList<>();
            }
            if (localName.equalsIgnoreCase("content")) {
                int contentId = Integer.parseInt(attributes.getValue("ID"));
                int passageId = Integer.parseInt(attributes.getValue("PASSAGEID"));
                fiContentId = contentId;
                fiPassageId = passageId;
                fCurContentBuilder = new Content.Builder(contentId, passageId);
                fiTestIndex++;
            }
            if (localName.equalsIgnoreCase("sentences")) {
                falSentenceQuestions = new ArrayList<>();
                // Multiple-choice mode is turned on here and turned off only by a sentencepattern
                // start, so questions after the sentences element stay in that mode until then.
                fbInMultipleChoiceTag = true;
            }
            if (localName.equalsIgnoreCase("sentence")) {
                int sentenceId = Integer.parseInt(attributes.getValue("ID"));
                // AUDIOMARK is trimmed and split on '-', and the first two parts become start and
                // end. Example: " 1200-3400 " gives start 1200 and end 3400; a value without '-'
                // throws and is caught below.
                String audioMark = attributes.getValue("AUDIOMARK").trim();
                String[] audioArray = audioMark.split("-");
                int audioStart = Integer.parseInt(audioArray[0]);
                int audioEnd = Integer.parseInt(audioArray[1]);
                fCurSentenceBuilder = new Sentence.Builder(sentenceId)
                        .setContentId(fiContentId).setPassageId(fiPassageId)
                        .setAudioStart(audioStart).setAudioEnd(audioEnd)
                        .setTestIndex(fiTestIndex);
            }
            if (localName.equalsIgnoreCase("sentencepattern")) {
                falSentencePatternQuestions = new ArrayList<>();
                fbInSentencePattern = true;
                // Entering sentence patterns ends multiple-choice mode, so later question elements
                // fall to the grammar or fill-in branches.
                fbInMultipleChoiceTag = false;
            }
            if (localName.equalsIgnoreCase("grammar")) {
                fbInGrammar = true;
            }
            if (localName.equalsIgnoreCase("fib")) {
                fbInFillIn = true;
            }
            if (localName.equalsIgnoreCase("write_speak")) {
                falWriteSpeakQuestions = new ArrayList<>();
                fbInWriteSpeak = true;
            }
            if (localName.equalsIgnoreCase("questions")) {
                // Each active section gets a fresh list, so more than one list is created if
                // several flags are set.
                if (fbInMultipleChoiceTag) {
                    falMultipleChoiceQuestions = new ArrayList<>();
                }
                if (fbInGrammar) {
                    falGrammarQuestions = new ArrayList<>();
                }
                if (fbInFillIn) {
                    falFillInQuestions = new ArrayList<>();
                }
            }
            if (localName.equalsIgnoreCase("question")) {
                // Only one builder is made: multiple-choice takes precedence over grammar, which
                // takes precedence over fill-in. Multiple-choice questions also record content id,
                // study id, type and time limit, and they start a new options list.
                if (fbInMultipleChoiceTag) {
                    int questionId = Integer.parseInt(attributes.getValue("ID"));
                    int questionNumber = Integer.parseInt(attributes.getValue("QNO"));
                    int studyId = Integer.parseInt(attributes.getValue("STUDYID"));
                    int questionType = Integer.parseInt(attributes.getValue("QTYPE"));
                    int timeLimit = Integer.parseInt(attributes.getValue("TIMELIMIT"));
                    fCurQuestionBuilder = new Question.Builder(questionId)
                            .setContentId(fiContentId)
                            .setQuestionNumber(questionNumber)
                            .setStudyId(studyId)
                            .setQType(questionType)
                            .setTimeLimit(timeLimit);
                    falMultipleChoiceOptions = new ArrayList<>();
                } else  if (fbInGrammar) {
                    int questionId = Integer.parseInt(attributes.getValue("ID"));
                    int questionNumber = Integer.parseInt(attributes.getValue("QNO"));
                    fCurQuestionBuilder = new Question.Builder(questionId).setQuestionNumber(questionNumber);
                    falGrammarOptions = new ArrayList<>();
                } else if (fbInFillIn){
                    int questionId = Integer.parseInt(attributes.getValue("ID"));
                    int questionNumber = Integer.parseInt(attributes.getValue("QNO"));
                    String answer = attributes.getValue("ANSWER").trim();
                    fCurQuestionBuilder = new Question.Builder(questionId)
                            .setQuestionNumber(questionNumber)
                            .setAnswer(answer);
                }
            }
            // Sentence-pattern items are built from pattern elements whatever the section flags
            // are.
            if (localName.equalsIgnoreCase("pattern")) {
                int questionId = Integer.parseInt(attributes.getValue("ID"));
                int questionNumber = Integer.parseInt(attributes.getValue("QNO"));
                int studyId = Integer.parseInt(attributes.getValue("STUDYID"));
                int questionType = Integer.parseInt(attributes.getValue("QTYPE"));
                fCurQuestionBuilder = new Question.Builder(questionId)
                        .setQuestionNumber(questionNumber)
                        .setStudyId(studyId)
                        .setQType(questionType);
            }
            // qa elements build write/speak questions, which are added to the write_speak list at
            // their end tag.
            if (localName.equalsIgnoreCase("qa")) {
                int questionId = Integer.parseInt(attributes.getValue("ID"));
                int questionNumber = Integer.parseInt(attributes.getValue("QNO"));
                int studyId = Integer.parseInt(attributes.getValue("STUDYID"));
                fCurQuestionBuilder = new Question.Builder(questionId)
                        .setQuestionNumber(questionNumber)
                        .setStudyId(studyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one text node in several chunks, so text is appended rather than
        // replaced.
        fsString = fsString + (new String(ch, start, length));
    }

    /**
     * 读到元素的结束
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // Each text-bearing end tag copies the trimmed buffer into the builder open for it, and
        // that builder must already exist from its start tag.
        if (localName.equalsIgnoreCase("fsMedia")) {
            fCurContentBuilder.setMedia(fsString.trim());
        }
        if (localName.equalsIgnoreCase("english")) {
            fCurSentenceBuilder.setEnglish(fsString.trim());
        }
        if (localName.equalsIgnoreCase("translation")) {
            fCurSentenceBuilder.setTranslation(fsString.trim());
        }
        if (localName.equalsIgnoreCase("sentence")) {
            falSentenceQuestions.add(fCurSentenceBuilder.build());
        }
        if (localName.equalsIgnoreCase("sentences")) {
            fCurContentBuilder.setSentenceQuestions(falSentenceQuestions);
        }
        if (localName.equalsIgnoreCase("quest")) {
            fCurQuestionBuilder.setQuestion(fsString.trim());
        }
        if (localName.equalsIgnoreCase("answer")) {
            fCurQuestionBuilder.setAnswer(fsString.trim());
        }
        if (localName.equalsIgnoreCase("option")) {
            if (fbInMultipleChoiceTag) {
                falMultipleChoiceOptions.add(new Option(fsString.trim()));
            }
            // Grammar options are handed to the question after every option, so a grammar question
            // gets its options even without a closing options element.
            if (fbInGrammar) {
                falGrammarOptions.add(new Option(fsString.trim()));
                fCurQuestionBuilder.setOptions(falGrammarOptions);
            }
        }
        // Multiple-choice options are attached once, when the options element closes.
        if (localName.equalsIgnoreCase("options")) {
            if (fbInMultipleChoiceTag) {
                fCurQuestionBuilder.setOptions(falMultipleChoiceOptions);
            }
        }
        // A question is built into every list whose section flag is set.
        if (localName.equalsIgnoreCase("question")) {
            if (fbInMultipleChoiceTag) {
                falMultipleChoiceQuestions.add(fCurQuestionBuilder.build());
            }
            if (fbInGrammar) {
                falGrammarQuestions.add(fCurQuestionBuilder.build());
            }
            if (fbInFillIn) {
                falFillInQuestions.add(fCurQuestionBuilder.build());
            }
            if (fbInWriteSpeak) {
                // Inside write_speak, the question text is the trailing text of the question
                // element itself.
                fCurQuestionBuilder.setQuestion(fsString.trim());
                falWriteSpeakQuestions.add(fCurQuestionBuilder.build());
            }
        }
        if (localName.equalsIgnoreCase("qa")) {
            falWriteSpeakQuestions.add(fCurQuestionBuilder.build());
        }
        if (localName.equalsIgnoreCase("questions")) {
            if (fbInMultipleChoiceTag) {
                fCurContentBuilder.setMultipleChoiceQuestions(falMultipleChoiceQuestions);
            }
            if (fbInGrammar) {
                fCurContentBuilder.setGrammarQuestions(falGrammarQuestions);
            }
            if (fbInFillIn) {
                fCurContentBuilder.setFillInQuestions(falFillInQuestions);
            }
        }
        if (localName.equalsIgnoreCase("pattern")) {
            falSentencePatternQuestions.add(fCurQuestionBuilder.build());
        }
        // Script text goes to grammar or fill-in, depending on the open section.
        if (localName.equalsIgnoreCase("script")) {
            if (fbInGrammar) {
                fCurContentBuilder.setGrammarScript(fsString.trim());
            }
            if (fbInFillIn) {
                fCurContentBuilder.setFillInScript(fsString.trim());
            }
        }
        // Closing a section stores its list on the content and clears the flag. grammar and fib
        // only clear their flags, because their lists are stored at the questions end tag.
        if (localName.equalsIgnoreCase("sentencepattern")) {
            fCurContentBuilder.setSentencePatternQuestions(falSentencePatternQuestions);
            fbInSentencePattern = false;
        }
        if (localName.equalsIgnoreCase("grammar")) {
            fbInGrammar = false;
        }
        if (localName.equalsIgnoreCase("fib")) {
            fbInFillIn = false;
        }
        if (localName.equalsIgnoreCase("write_speak")) {
            fCurContentBuilder.setWriteSpeakQuestions(falWriteSpeakQuestions);
            fbInWriteSpeak = false;
        }
        // Each content is built at its end tag. The set is built only after the contents list has
        // been handed over at the closing contents tag.
        if (localName.equalsIgnoreCase("content")) {
            falContents.add(fCurContentBuilder.build());
        }
        if (localName.equalsIgnoreCase("contents")) {
            fCurSetBuilder.setContents(falContents);
        }
        if (localName.equalsIgnoreCase("set")) {
            fCurSet = fCurSetBuilder.build();
        }
    }

}
