/*
 * Writes category XML to a temp file and runs androidXMLParser over it with a CategoryHandler. The
 * tests check the tree that comes out: top CATEGORY elements become Category objects, their
 * children become Level objects, and grandchildren become CategoryInfo sets, each keeping its PID.
 * parse() collects every category passed to the OnCategoryParsed callback. When ParseMe returns
 * null it appends a null, so a failed parse shows up as a trailing null after the categories
 * reported before the failure.
 */
package com.quarolor.cedalc.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.holder.Category;
import com.quarolor.cedalc.holder.CategoryInfo;
import com.quarolor.cedalc.holder.Level;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryHandlerTest {

	private List<Category> parse(String xml) throws Exception {
		File file = File.createTempFile("categorylist", ".xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		final List<Category> parsed = new ArrayList<Category>();
		CategoryHandler handler = new CategoryHandler();
		handler.setOnCategoryParsed(new CategoryHandler.OnCategoryParsed() {
			@Override
			public void onCategoryParsed(Category category) {
				parsed.add(category);
			}
		});
		// ParseMe reads from a URL, so the temp file is passed as a file: URL together with the
		// handler and the application.
		Object result = new androidXMLParser().ParseMe(file.toURI().toURL(), handler,
				(LCApplication) RuntimeEnvironment.getApplication());
		if (result == null)
			parsed.add(null);
		return parsed;
	}

	@Test
	public void categoriesComeWithTheirLevelsAndSets() throws Exception {
		// Everyday (1) holds Starter (11) and Next (12); Starter holds sets 101 and 102; Travel
		// (2) has no children. That gives two categories, with levels and sets nested under them.
		List<Category> categories = parse("<LIST>"
				+ "<CATEGORY ID=\"1\" PID=\"0\" Code=\"A\" Order=\"1\" Name=\"Everyday\">"
				+ "<CATEGORY ID=\"11\" PID=\"1\" Code=\"A1\" Order=\"1\" Name=\"Starter\">"
				+ "<CATEGORY ID=\"101\" PID=\"11\" Code=\"S1\" Order=\"1\" Name=\"Set 1\"/>"
				+ "<CATEGORY ID=\"102\" PID=\"11\" Code=\"S2\" Order=\"2\" Name=\"Set 2\"/></CATEGORY>"
				+ "<CATEGORY ID=\"12\" PID=\"1\" Code=\"A2\" Order=\"2\" Name=\"Next\"/></CATEGORY>"
				+ "<CATEGORY ID=\"2\" PID=\"0\" Code=\"B\" Order=\"2\" Name=\"Travel\"/></LIST>");

		assertEquals(2, categories.size());
		Category everyday = categories.get(0);
		assertEquals("Everyday", everyday.getFsName());
		assertEquals(2, everyday.getFalLevels().size());
		Level starter = everyday.getFalLevels().get(0);
		assertEquals("Starter", starter.getFsName());
		// A level keeps its parent category's id: Starter has PID 1, which is Everyday.
		assertEquals(1, starter.getFiPId());
		List<CategoryInfo> sets = starter.getFalSets();
		assertEquals(2, sets.size());
		assertEquals(102, sets.get(1).getFiId());
		assertEquals(11, sets.get(1).getFiPId());
		assertEquals("Set 2", sets.get(1).getFsName());
		// A level with no child CATEGORY elements still appears, with an empty set list.
		assertEquals(0, everyday.getFalLevels().get(1).getFalSets().size());
		assertEquals(0, categories.get(1).getFalLevels().size());
	}

	@Test
	public void aListThatCannotBeReadIsAFailure() throws Exception {
		File missing = File.createTempFile("categorylist", ".xml");
		// Deleting the file leaves a URL that cannot be opened, and ParseMe is expected to return
		// null.
		missing.delete();
		assertNull(new androidXMLParser().ParseMe(missing.toURI().toURL(), new CategoryHandler(),
				(LCApplication) RuntimeEnvironment.getApplication()));
	}

	@Test
	public void aBadIdEndsTheParseKeepingTheCategoriesBeforeIt() throws Exception {
		List<Category> categories = parse("<LIST>"
				+ "<CATEGORY ID=\"1\" PID=\"0\" Code=\"A\" Order=\"1\" Name=\"Everyday\"/>"
				+ "<CATEGORY ID=\"x\" PID=\"0\" Code=\"B\" Order=\"2\" Name=\"Travel\"/></LIST>");

		assertEquals(2, categories.size());
		assertEquals("Everyday", categories.get(0).getFsName());
		assertNull(categories.get(1));
	}
}
