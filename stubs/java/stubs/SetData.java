// Stub learning server (stubs/README.md): one set's data file, read the way the app's set parsers read it.
package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class SetData {

	/** A multiple-choice, grammar or fill-in question: its id, the content it belongs to, text, options and answer. */
	static final class Question {
		final int id;
		final Content content;
		final String text;
		final List<String> options = new ArrayList<>();
		final String answer;

		Question(int id, Content content, String text, String answer) {
			this.id = id;
			this.content = content;
			this.text = text;
			this.answer = answer;
		}
	}

	/** One content (passage): sentence ids and English text in file order, and its parts. */
	static final class Content {
		int contentId, passageId;
		final Map<Integer, String> sentences = new LinkedHashMap<>();
		final List<Question> tests = new ArrayList<>(), grammar = new ArrayList<>(), fib = new ArrayList<>();
		int patterns, writeSpeak;
	}

	final int id;
	final String name;
	final File file, mediaDir;
	final List<Content> contents = new ArrayList<>();

	private SetData(int id, String name, File file, File mediaDir) {
		this.id = id;
		this.name = name;
		this.file = file;
		this.mediaDir = mediaDir;
	}

	/** The set's file data/set-<id>.xml, or null when there is none. */
	static SetData load(File dataDir, int setId) throws Exception {
		File file = new File(dataDir, "set-" + setId + ".xml");
		if (!file.isFile())
			return null;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		SetData set = new SetData(setId, root.getAttribute("NAME"), file, new File(dataDir, "media/" + setId));
		for (Element c : children(child(root, "contents"), "content")) {
			Content content = new Content();
			content.contentId = Integer.parseInt(c.getAttribute("ID"));
			content.passageId = Integer.parseInt(c.getAttribute("PASSAGEID"));
			for (Element s : children(child(c, "sentences"), "sentence"))
				content.sentences.put(Integer.parseInt(s.getAttribute("ID")), text(child(s, "english")));
			// The content's own questions (after its sentences) are the listening test's multiple-choice ones.
			readQuestions(content, child(c, "questions"), content.tests);
			readQuestions(content, child(child(c, "grammar"), "questions"), content.grammar);
			readQuestions(content, child(child(c, "fib"), "questions"), content.fib);
			content.patterns = children(child(c, "sentencepattern"), "pattern").size();
			content.writeSpeak = children(child(c, "write_speak"), "qa").size();
			set.contents.add(content);
		}
		return set;
	}

	/** A fill-in question holds its answer in ANSWER, the others in an answer element. */
	private static void readQuestions(Content content, Element questions, List<Question> into) {
		for (Element q : children(questions, "question")) {
			String answer = q.hasAttribute("ANSWER") ? q.getAttribute("ANSWER") : text(child(q, "answer"));
			Question question = new Question(Integer.parseInt(q.getAttribute("ID")), content, text(child(q, "quest")), answer.trim());
			for (Element o : children(child(q, "options"), "option"))
				question.options.add(text(o));
			into.add(question);
		}
	}

	int sentenceCount() {
		int n = 0;
		for (Content c : contents)
			n += c.sentences.size();
		return n;
	}

	List<Question> tests() {
		List<Question> all = new ArrayList<>();
		for (Content c : contents)
			all.addAll(c.tests);
		return all;
	}

	/** STUDY 12 is the grammar test's questions, 13 the fill-in ones. */
	List<Question> fibQuestions(int study) {
		List<Question> all = new ArrayList<>();
		for (Content c : contents)
			all.addAll(study == 12 ? c.grammar : c.fib);
		return all;
	}

	int patternCount() {
		int n = 0;
		for (Content c : contents)
			n += c.patterns;
		return n;
	}

	int writeSpeakCount() {
		int n = 0;
		for (Content c : contents)
			n += c.writeSpeak;
		return n;
	}

	Content contentOfSentence(int sentenceId) {
		for (Content c : contents)
			if (c.sentences.containsKey(sentenceId))
				return c;
		return null;
	}

	static Question find(List<Question> questions, int id) {
		for (Question q : questions)
			if (q.id == id)
				return q;
		return null;
	}

	/** The set's place in the category list, e.g. "Everyday English > Starter > Set 1"; its name when not listed. */
	String title(File dataDir) throws Exception {
		File list = new File(dataDir, "categorylist.xml");
		if (!list.isFile())
			return name;
		NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(list).getElementsByTagName("CATEGORY");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// A set is a CATEGORY with none inside it (a category's or level's ID may equal a set's).
			if (e.getAttribute("ID").equals(String.valueOf(id)) && e.getElementsByTagName("CATEGORY").getLength() == 0) {
				String title = e.getAttribute("Name");
				for (Node p = e.getParentNode(); p instanceof Element && p.getNodeName().equals("CATEGORY"); p = p.getParentNode())
					title = ((Element) p).getAttribute("Name") + " > " + title;
				return title;
			}
		}
		return name;
	}

	/** The latest change to the set's file or its media, in milliseconds. */
	long lastModified() {
		long last = file.lastModified();
		File[] media = mediaDir.listFiles();
		if (media != null)
			for (File f : media)
				last = Math.max(last, f.lastModified());
		return last;
	}

	private static Element child(Element parent, String name) {
		List<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		if (parent != null)
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name))
					list.add((Element) n);
		return list;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent().trim();
	}
}
