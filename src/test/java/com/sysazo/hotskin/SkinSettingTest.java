/*
 * Checks the skin settings screen from end to end under Robolectric. The 64 report texts parsed
 * from assets/en.xml must appear on the eight tabbed settings pages. A saved edit on the water/oil
 * page must still be there after the skin home is rebuilt, and must show in a saved report's
 * detail page. Restoring the defaults must bring the asset texts back, both at once and after a
 * rebuild. shipped() gives the expected list, settings() opens the screen from a home, shown()
 * reads every page through page(), and waterReport() walks the member, report and detail screens;
 * SkinFlow.reset runs after each test.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotskin.ui.DetailReportActivity;
import com.sysazo.hotskin.ui.MemberActivity;
import com.sysazo.hotskin.ui.SettingActivity;
import com.sysazo.hotskin.ui.SkinMainActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.ui.mem_detail_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Skin settings: the report texts of the 8 types x 4 levels from the language XML. */
@RunWith(RobolectricTestRunner.class)
public class SkinSettingTest {
	/**
	 * The eight field ids read on each page, in the order of the XML's four results and then four
	 * suggestions. Index 2 (edit_3) is the third result and index 6 (edit_8) the third suggestion,
	 * which is why the test later edits positions 8 + 2 and 8 + 6.
	 */
	private static final int[] FIELDS = { R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9 };

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		SkinFlow.reset();
	}

	/** The shipped texts of an English phone (assets/en.xml): per type, 4 results then 4 suggestions. */
	private static List<String> shipped() throws Exception {
		try (InputStream in = AppFlow.app().getAssets().open("en.xml")) {
			// Takes the value attribute of each ResultDesc or Suggestion element whose
			// single-digit level comes right before value; group 2 is the text, and elements with
			// their attributes in another order are not matched.
			Matcher m = Pattern.compile("<(ResultDesc|Suggestion) level=\"\\d\" value=\"([^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> texts = new ArrayList<>();
			// Document order is kept, so index type * 8 + k is the k-th field of that type's page.
			while (m.find())
				texts.add(m.group(2));
			return texts;
		}
	}

	/** The settings page of a type, brought up by its tab; it is the page whose first field shows first. */
	private static View page(SettingActivity settings, int type, String first) {
		((TabLayout) settings.findViewById(R.id.setting_tabs)).getTabAt(type).select();
		// Lets the main looper run so the ViewPager follows the tab selection.
		AppFlow.idle(100);
		ViewPager vp = settings.findViewById(R.id.setting_vp_view);
		assertEquals(type, vp.getCurrentItem());
		// The pager also holds neighbouring pages as children, in no guaranteed order, so the page
		// is found by content: the child whose edit_1 shows the type's first expected text.
		for (int i = 0; i < vp.getChildCount(); i++)
			if (first.equals(((TextView) vp.getChildAt(i).findViewById(R.id.edit_1)).getText().toString()))
				return vp.getChildAt(i);
		// fail throws, so the return after it only satisfies Java's need for a return value.
		fail("no page of type " + type + " shows " + first);
		return null;
	}

	/** What all 8 pages of the settings show, in the order of the language XML. */
	private static List<String> shown(SettingActivity settings, List<String> shipped) {
		List<String> texts = new ArrayList<>();
		for (int type = 0; type < 8; type++) {
			// shipped.get(type * 8) is that type's first result, for example index 8 for type 1.
			// Later calls still find pages after the edits because edit_1 is never changed.
			View page = page(settings, type, shipped.get(type * 8));
			for (int id : FIELDS)
				texts.add(((TextView) page.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static SettingActivity settings(SkinMainActivity home) {
		// Taps the view showing the skin_settings text, then builds and resumes the
		// SettingActivity that the home started.
		AppFlow.tap(home, R.string.skin_settings);
		return AppFlow.follow(home, SettingActivity.class);
	}

	/** The water/oil detail page of a saved report of a new member with water/oil score 50 (level 2). */
	private static TextView[] waterReport(SkinMainActivity home) throws Exception {
		MemberActivity members = SkinFlow.page(home, R.id.img_item1, R.string.home_member_manager, MemberActivity.class);
		Person ann = SkinFlow.addMember(members, "Ann", "30");
		// Saves a report for the new member in which the second score, water/oil, is 50 and all
		// others are 90.
		SkinFlow.report(ann.get_id(), "2026-01-02 101010", 90, 50, 90, 90, 90, 90, 90, 90);
		// Clicks the member list's first row, which is expected to be the member just added.
		SkinFlow.row(members.findViewById(R.id.list_member), 0);
		mem_detail_activity detail = AppFlow.follow(members, mem_detail_activity.class);
		((android.widget.GridView) detail.findViewById(R.id.report_view)).performItemClick(null, 0, 0);
		SkinReoprtActivity report = AppFlow.follow(detail, SkinReoprtActivity.class);
		((View) report.findViewById(R.id.img_wob_bar).getParent()).performClick();
		DetailReportActivity water = AppFlow.follow(report, DetailReportActivity.class);
		ViewPager vp = water.findViewById(R.id.report_vp);
		// The detail pager must open on item 1, the water/oil page.
		assertEquals(1, vp.getCurrentItem());
		// The page on screen is the child whose left edge equals the pager's scroll offset;
		// neighbours sit one page width away.
		for (int i = 0; i < vp.getChildCount(); i++)
			if (vp.getChildAt(i).getLeft() == vp.getScrollX())
				return new TextView[] { vp.getChildAt(i).findViewById(R.id.txt_result), vp.getChildAt(i).findViewById(R.id.txt_suggestion) };
		fail("no page on screen");
		return null;
	}

	@Test
	public void editedTextsAreSavedShownInTheReportAndRestored() throws Exception {
		List<String> shipped = shipped();
		// Eight types, each with four results plus four suggestions, gives 8 * 8 = 64.
		assertEquals(64, shipped.size());
		ActivityController<SkinMainActivity> home = Robolectric.buildActivity(SkinMainActivity.class).setup();
		SettingActivity settings = settings(home.get());
		// Before any edit, every field shows the asset text in XML order.
		assertEquals(shipped, shown(settings, shipped));
		// Type 1 is the water/oil page; its first text is shipped index 8.
		View water = page(settings, 1, shipped.get(8));
		((EditText) water.findViewById(R.id.edit_3)).setText("Edited result");
		((EditText) water.findViewById(R.id.edit_8)).setText("Edited suggestion");
		AppFlow.tap(settings, R.string.skin_save);
		// The save is confirmed only by the save-done toast.
		assertEquals(settings.getString(R.string.str_save_done), AppFlow.toast());

		// the skin part is left and opened again: the saved texts are read back
		home.pause().stop().destroy();
		home = Robolectric.buildActivity(SkinMainActivity.class).setup();
		List<String> edited = new ArrayList<>(shipped);
		// edit_3 of type 1 is the third field of the second group of eight, so it lands at 8 + 2;
		// edit_8 is its seventh field, at 8 + 6.
		edited.set(8 + 2, "Edited result");
		edited.set(8 + 6, "Edited suggestion");
		assertEquals(edited, shown(settings(home.get()), shipped));
		// The report's score of 50 picks the third text of each group, so the two edited fields
		// are what its detail page must show.
		TextView[] report = waterReport(home.get());
		assertEquals("Edited result", report[0].getText().toString());
		assertEquals("Edited suggestion", report[1].getText().toString());

		settings = settings(home.get());
		AppFlow.tap(settings, R.string.skin_default);
		// Restoring defaults asks first; the positive button of the latest dialog accepts.
		AppFlow.confirm();
		assertEquals(shipped, shown(settings, shipped));
		home.pause().stop().destroy();
		home = Robolectric.buildActivity(SkinMainActivity.class).setup();
		// The defaults also hold after a fresh home is built, so the reset was stored and not only
		// shown.
		assertEquals(shipped, shown(settings(home.get()), shipped));
	}
}
