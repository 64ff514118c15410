// Stub learning server (stubs/README.md): one learner's stored progress in one set, and the replies computed from it.
package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Progress {

	/**
	 * The summary part each TYP (updateusersentences.php, updateusertestquestions.php, clearstudy.php) or STUDY
	 * (updateuserfib.php) counts in, as the screens send them: the listening test posts 2 (MenuActivitiy's TEST,
	 * MultipleChoiceTest's study id) or 0 (the studies screen sends its STUDY_TYPE, 0 for the test, as TYP);
	 * 17 the wrong-answer review; 3 dictation, 5 translation, 6/7/8 composition L/M/H, 9 interpretation, 10
	 * recording; 12 grammar, 13 fill-in. No screen
	 * sends a TYP for the sentence-pattern (SP), write-and-speak (WRTSPK), RBC, SPDRC or SPDLC parts, so nothing is
	 * ever counted in them.
	 */
	static final Map<Integer, String> PARTS = new HashMap<>();
	static {
		PARTS.put(0, "TEST");
		PARTS.put(2, "TEST");
		PARTS.put(17, "WAQ");
		PARTS.put(3, "DIC");
		PARTS.put(5, "TRAN");
		PARTS.put(6, "COML");
		PARTS.put(7, "COMM");
		PARTS.put(8, "COMH");
		PARTS.put(9, "INTERPRET");
		PARTS.put(10, "REC");
		PARTS.put(12, "GRAMMAR");
		PARTS.put(13, "FIB");
	}

	/** Sentence parts in usersentences.php's attribute order, with the attribute names the handlers read. */
	private static final String[][] SENTENCE_ATTRIBUTES = { { "DIC", "DC" }, { "COML", "CML" }, { "COMM", "CMM" },
			{ "COMH", "CMH" }, { "TRAN", "TRN" }, { "REC", "REC" }, { "INTERPRET", "INTERPRET" } };

	/** One sentence in one study: done once a post carries a point; trials counts the posts without one. */
	private static final class SentenceRecord {
		boolean done, firstTry;
		int trials;
	}

	/** One answered question: what was given and whether it was right. */
	static final class Answer {
		final String given;
		final boolean correct;

		Answer(String given, boolean correct) {
			this.given = given;
			this.correct = correct;
		}
	}

	// part -> sentence id -> record; part -> question id -> answer (both cleared by clearstudy)
	private final Map<String, Map<Integer, SentenceRecord>> sentences = new HashMap<>();
	final Map<String, Map<Integer, Answer>> answers = new HashMap<>();
	// part -> saves in this round (cleared by clearstudy), completed rounds and last post's time (both kept)
	private final Map<String, Integer> saves = new HashMap<>(), rounds = new HashMap<>();
	private final Map<String, String> dates = new HashMap<>();

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** updateusersentences.php: a sentence result; "1" when stored. */
	String sentence(SetData set, int typ, int sentenceId, int point) {
		String part = PARTS.get(typ);
		if (part == null || !isSentencePart(part) || set.contentOfSentence(sentenceId) == null)
			return "0";
		Map<Integer, SentenceRecord> records = sentences.computeIfAbsent(part, k -> new HashMap<>());
		int before = doneCount(part);
		SentenceRecord r = records.computeIfAbsent(sentenceId, k -> new SentenceRecord());
		if (point > 0 && !r.done) {
			r.done = true;
			r.firstTry = r.trials == 0;
		} else if (point <= 0) {
			r.trials++;
		}
		countRound(part, before, doneCount(part), set.sentenceCount());
		dates.put(part, now());
		return "1";
	}

	/** updateusertestquestions.php: Data "questionId|answer|O or X"; "1" when stored. */
	String testAnswer(SetData set, int typ, String data) {
		String[] f = data.split("\\|", -1);
		SetData.Question q = f.length < 3 ? null : SetData.find(set.tests(), parseInt(f[0]));
		String part = PARTS.get(typ);
		// A review (1: the studies screen's Test Review, 18: MenuActivitiy's REVIEW) shows the answers; it only
		// moves on once told "1", and changes no record.
		if (q != null && (typ == 1 || typ == 18))
			return "1";
		if (q == null || !"TEST".equals(part) && !"WAQ".equals(part))
			return "0";
		boolean correct = f[2].trim().equals("O");
		if (part.equals("WAQ")) {
			// The review only takes questions answered wrong in the test; a right answer clears one.
			Answer inTest = answers("TEST").get(q.id);
			if (inTest == null || inTest.correct)
				return "0";
			if (correct)
				saves.merge("WAQ", 1, Integer::sum);
		}
		Map<Integer, Answer> given = answers(part);
		int before = given.size();
		given.put(q.id, new Answer(f[1], correct));
		if (part.equals("TEST"))
			countRound(part, before, given.size(), set.tests().size());
		dates.put(part, now());
		return "1";
	}

	/** updateuserfib.php: Data "questionId|answer|given|1|number" entries joined by "|~|"; "1" when any is stored. */
	String fibAnswers(SetData set, int study, String data) {
		String part = PARTS.get(study);
		if (!"GRAMMAR".equals(part) && !"FIB".equals(part))
			return "0";
		List<SetData.Question> questions = set.fibQuestions(study);
		Map<Integer, Answer> given = answers(part);
		int before = given.size(), stored = 0;
		for (String entry : data.split("\\|~\\|")) {
			String[] f = entry.split("\\|", -1);
			SetData.Question q = f.length < 3 ? null : SetData.find(questions, parseInt(f[0]));
			if (q != null) {
				given.put(q.id, new Answer(f[2], f[2].equals(q.answer)));
				stored++;
			}
		}
		if (stored == 0)
			return "0";
		saves.merge(part, 1, Integer::sum);
		countRound(part, before, given.size(), questions.size());
		dates.put(part, now());
		return "1";
	}

	/** clearstudy.php: clears that study's records for a new round; rounds and dates stay. False for an unknown TYP. */
	boolean clear(int typ) {
		String part = PARTS.get(typ);
		if (part == null)
			return false;
		sentences.remove(part);
		answers.remove(part);
		saves.remove(part);
		// A new test round starts a new pool of wrong answers, so its review goes too.
		if (part.equals("TEST")) {
			answers.remove("WAQ");
			saves.remove("WAQ");
		}
		return true;
	}

	/** usersentences.php: one SEN_<id> per sentence with a stored result, CID being its content's ID. */
	String userSentencesXml(SetData set) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<usersentences>\n");
		for (SetData.Content c : set.contents)
			for (int id : c.sentences.keySet()) {
				StringBuilder attrs = new StringBuilder();
				boolean any = false;
				for (String[] s : SENTENCE_ATTRIBUTES) {
					SentenceRecord r = sentences.getOrDefault(s[0], Map.of()).get(id);
					any |= r != null;
					attrs.append(String.format(" %s=\"%d\" %sTRL=\"%d\"", s[1], r == null ? -1 : r.done ? 1 : 0, s[1], r == null ? 0 : r.trials));
				}
				if (any)
					xml.append(String.format("<SEN_%d ID=\"%d\" CID=\"%d\"%s/>\n", id, id, c.contentId, attrs));
			}
		return xml.append("</usersentences>\n").toString();
	}

	/** userwronganswered.php: per passage, the test questions answered wrong and not yet put right in the review. */
	String wrongAnswersXml(SetData set) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wronganswers>\n");
		for (SetData.Content c : set.contents) {
			StringBuilder ids = new StringBuilder();
			for (SetData.Question q : c.tests)
				if (isWrong(q.id) && !isCorrected(q.id))
					ids.append(ids.length() == 0 ? "" : ",").append(q.id);
			if (ids.length() > 0)
				xml.append(String.format("<CONTENT ID=\"%d\" QUESTIONS=\"%s\"/>\n", c.passageId, ids));
		}
		return xml.append("</wronganswers>\n").toString();
	}

	/** userset.php: the one summary element both UserSetsHandlers read, every attribute present. */
	String summaryXml(SetData set) {
		Map<String, Object> a = summary(set);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<usersets>\n<summary");
		for (Map.Entry<String, Object> e : a.entrySet())
			xml.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
		return xml.append("/>\n</usersets>\n").toString();
	}

	Map<String, Object> summary(SetData set) {
		Map<String, Object> a = new LinkedHashMap<>();
		// Totals from the set: sentences (every sentence study's "n/SENCNT"; the tests end there) and passages.
		a.put("SENCNT", set.sentenceCount());
		a.put("PSGCNT", set.contents.size());
		a.put("CURRDATE", now());
		// Listening test: questions answered this round (screens resume at it, save while it is under TESTCNT), of
		// TESTCNT multiple-choice questions, answered right, completed rounds (kept across clearstudy: the studies
		// unlock once it is above 0, PartAdapter's restudy starts round +1), last answer's time.
		questionPart(a, "TEST", set.tests().size(), false);
		// Sentence studies: sentences done (MenuActivitiy and PartAdapter compare with SENCNT, the test screens
		// resume at it), done at the first try, completed rounds, last post's time.
		sentencePart(a, "DIC", true);
		// Sentence pattern: no screen posts it; its total is the set's patterns.
		questionPart(a, "SP", set.patternCount(), false);
		sentencePart(a, "TRAN", true);
		sentencePart(a, "COML", true);
		sentencePart(a, "COMM", true);
		sentencePart(a, "COMH", true);
		sentencePart(a, "REC", true);
		// RBC, SPDRC, SPDLC: no screen posts them and the set has no part for them.
		sentencePart(a, "RBC", true);
		a.put("RBCCNT", 0);
		sentencePart(a, "SPDRC", false);
		sentencePart(a, "SPDLC", false);
		sentencePart(a, "INTERPRET", true);
		// Write and speak: no screen posts it; its total is the set's qa items.
		questionPart(a, "WRTSPK", set.writeSpeakCount(), false);
		// Grammar test and fill-in: questions answered this round of the set's grammar (fill-in) questions, answered
		// right, saves this round, completed rounds, last save's time.
		questionPart(a, "GRAMMAR", set.fibQuestions(12).size(), true);
		questionPart(a, "FIB", set.fibQuestions(13).size(), true);
		// Wrong answers: the test's wrong answers put right in the review, of all the test's wrong answers (the
		// review is done when they meet), and right answers the review posted.
		int pool = 0, corrected = 0;
		for (Map.Entry<Integer, Answer> e : answers("TEST").entrySet())
			if (!e.getValue().correct) {
				pool++;
				corrected += isCorrected(e.getKey()) ? 1 : 0;
			}
		a.put("WAQ", corrected);
		a.put("WAQCNT", pool);
		a.put("WAQCCNT", saves.getOrDefault("WAQ", 0));
		return a;
	}

	/** name, nameCNT (total), nameCCNT, [nameTRLCNT], nameSTUDYCNT, nameDATE of a question part. */
	private void questionPart(Map<String, Object> a, String part, int total, boolean trials) {
		Map<Integer, Answer> given = answers(part);
		int correct = 0;
		for (Answer ans : given.values())
			correct += ans.correct ? 1 : 0;
		a.put(part, given.size());
		a.put(part + "CNT", total);
		a.put(part + "CCNT", correct);
		if (trials)
			a.put(part + "TRLCNT", saves.getOrDefault(part, 0));
		a.put(part + "STUDYCNT", rounds.getOrDefault(part, 0));
		a.put(part + "DATE", dates.getOrDefault(part, ""));
	}

	/** name, nameCCNT, [nameSTUDYCNT], nameDATE of a sentence part. */
	private void sentencePart(Map<String, Object> a, String part, boolean studyCount) {
		int firstTry = 0;
		for (SentenceRecord r : sentences.getOrDefault(part, Map.of()).values())
			firstTry += r.done && r.firstTry ? 1 : 0;
		a.put(part, doneCount(part));
		a.put(part + "CCNT", firstTry);
		if (studyCount)
			a.put(part + "STUDYCNT", rounds.getOrDefault(part, 0));
		a.put(part + "DATE", dates.getOrDefault(part, ""));
	}

	Map<Integer, Answer> answers(String part) {
		return answers.computeIfAbsent(part, k -> new LinkedHashMap<>());
	}

	boolean isWrong(int questionId) {
		Answer a = answers("TEST").get(questionId);
		return a != null && !a.correct;
	}

	boolean isCorrected(int questionId) {
		Answer a = answers("WAQ").get(questionId);
		return a != null && a.correct;
	}

	private static boolean isSentencePart(String part) {
		for (String[] s : SENTENCE_ATTRIBUTES)
			if (s[0].equals(part))
				return true;
		return false;
	}

	private int doneCount(String part) {
		int n = 0;
		for (SentenceRecord r : sentences.getOrDefault(part, Map.of()).values())
			n += r.done ? 1 : 0;
		return n;
	}

	/** A round is complete when a post brings the part's count up to its total. */
	private void countRound(String part, int before, int after, int total) {
		if (total > 0 && before < total && after >= total)
			rounds.merge(part, 1, Integer::sum);
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
