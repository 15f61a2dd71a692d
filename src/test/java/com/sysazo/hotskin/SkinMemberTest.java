/*
 * Robolectric tests of the member screens of the skin part, which are reached from the first tab
 * of the home screen. One test adds two members, finds one by name, returns to the full list,
 * edits an age on the detail screen and deletes the second member after a confirmation. Another
 * test checks that adding a member needs a name and an age, and that a search with no match shows
 * a toast but keeps the rows already shown. The third test saves a report for a member, opens it
 * from the grid on the member's detail screen, and starts a test for that member. SkinFlow.reset
 * runs after each test.
 */
package com.sysazo.hotskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotskin.ui.MemberActivity;
import com.sysazo.hotskin.ui.PreChooseActivity;
import com.sysazo.hotskin.ui.SkinReoprtActivity;
import com.sysazo.hotskin.ui.mem_add_Activity;
import com.sysazo.hotskin.ui.mem_detail_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Members of the skin part: skin_person.db, the add and detail screens, saved reports. */
@RunWith(RobolectricTestRunner.class)
public class SkinMemberTest {
	/**
	 * JUnit runs this after every test, including a failed one.
	 */
	@After
	public void tearDown() {
		SkinFlow.reset();
	}

	/**
	 * Opens the member list from the first home tab; in the first test the list is empty at this
	 * point.
	 */
	private static MemberActivity members() {
		return SkinFlow.page(SkinFlow.home(), R.id.img_item1, R.string.home_member_manager, MemberActivity.class);
	}

	@Test
	public void membersAreAddedFoundEditedAndDeleted() {
		MemberActivity members = members();
		ListView list = members.findViewById(R.id.list_member);
		// Because the list starts empty, the rows added below are its only rows.
		assertEquals(0, list.getAdapter().getCount());
		Person ann = SkinFlow.addMember(members, "Ann", "30");
		assertEquals(members.getString(R.string.str_add_ok), AppFlow.toast());
		// A member added through SkinFlow.addMember is stored with sex "1".
		assertEquals("1", ann.getSex());
		SkinFlow.addMember(members, "Bob", "41");
		assertEquals(2, list.getAdapter().getCount());

		// Searching for "Bob" narrows the adapter to one row, and the all button brings back both
		// rows.
		AppFlow.type(members, R.id.edit_member_find, "Bob");
		members.findViewById(R.id.btn_member_find).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bob", ((Person) list.getAdapter().getItem(0)).getName());
		members.findViewById(R.id.btn_member_all).performClick();
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is Ann, the first member added, so the detail screen shows the age she was added
		// with.
		SkinFlow.row(list, 0);
		mem_detail_activity detail = AppFlow.follow(members, mem_detail_activity.class);
		assertEquals("30", ((TextView) detail.findViewById(R.id.detail_edit_age)).getText().toString());
		AppFlow.type(detail, R.id.detail_edit_age, "31");
		detail.findViewById(R.id.btn_modify).performClick();
		// Returns to the list before the toast and the reloaded row are read.
		AppFlow.back(members, detail);
		assertEquals(members.getString(R.string.str_modify_ok), AppFlow.toast());
		// Row 0 now has the edited age, which shows that the list reloads once the detail screen
		// closes.
		assertEquals("31", ((Person) list.getAdapter().getItem(0)).getAge());

		// Row 1 is Bob; deleting him after the confirmation leaves only Ann.
		SkinFlow.row(list, 1);
		detail = AppFlow.follow(members, mem_detail_activity.class);
		detail.findViewById(R.id.detail_member_delete).performClick();
		AppFlow.confirm();
		AppFlow.back(members, detail);
		assertEquals(members.getString(R.string.str_delete_ok), AppFlow.toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Ann", ((Person) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void addNeedsNameAndAgeAndSearchSaysWhenNoneIsFound() {
		MemberActivity members = members();
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		// With both fields empty, confirm reports the missing name first. With a name but no age,
		// it reports the age, and the add screen stays open.
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_name_not_empty), AppFlow.toast());
		AppFlow.type(add, R.id.insert_edit_name, "Ann");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_age_not_empty), AppFlow.toast());
		assertFalse(add.isFinishing());

		SkinFlow.addMember(members, "Ann", "30");
		// A search with no match shows a toast and leaves the earlier rows in the adapter, as the
		// count of one below shows.
		AppFlow.type(members, R.id.edit_member_find, "Zoe");
		members.findViewById(R.id.btn_member_find).performClick();
		assertEquals(members.getString(R.string.str_member_not_find), AppFlow.toast());
		ListView list = members.findViewById(R.id.list_member);
		assertEquals(1, list.getAdapter().getCount());
		// the row still shown opens its member
		SkinFlow.row(list, 0);
		mem_detail_activity detail = AppFlow.follow(members, mem_detail_activity.class);
		assertEquals("Ann", ((TextView) detail.findViewById(R.id.detail_edit_name)).getText().toString());
	}

	@Test
	public void aMembersSavedReportOpensAndStartTestChoosesTheMember() throws Exception {
		MemberActivity members = members();
		Person ann = SkinFlow.addMember(members, "Ann", "30");
		// Saves a report for Ann's id; the values given must produce a mixed-oil result, a bad
		// level in the seban row and two items to solve.
		File saved = SkinFlow.report(ann.get_id(), "2026-01-02 101010", 90, 50, 75, 30, 88, 60, 45, 20);
		SkinFlow.row(members.findViewById(R.id.list_member), 0);
		mem_detail_activity detail = AppFlow.follow(members, mem_detail_activity.class);
		GridView grid = detail.findViewById(R.id.report_view);
		assertEquals(1, grid.getAdapter().getCount());
		// The grid's only item is labelled with the name of the saved report file.
		assertEquals(saved.getName(), ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_list_item)).getText().toString());
		// A click with a null view and id 0 is enough to open the report at position 0.
		grid.performItemClick(null, 0, 0);
		SkinReoprtActivity report = AppFlow.follow(detail, SkinReoprtActivity.class);
		assertEquals(report.getString(R.string.report_skin_mix_oil), ((TextView) report.findViewById(R.id.txt_wateroil_value)).getText().toString());
		assertEquals(report.getString(R.string.str_level_bad), ((TextView) report.findViewById(R.id.txt_seban_result)).getText().toString());
		assertEquals("2", ((TextView) report.findViewById(R.id.txt_needtosolve)).getText().toString());
		// Opening the report also fills the application's water data with a source bitmap.
		assertNotNull(((MyApplication) report.getApplication()).data_water.bmpSrc);

		// The start button closes both the detail screen and the member list.
		detail.findViewById(R.id.btn_startdetect).performClick();
		AppFlow.back(members, detail);
		assertTrue(members.isFinishing());
		// The choose screen is started from the member list, and Ann becomes the application's
		// current person.
		AppFlow.follow(members, PreChooseActivity.class);
		assertEquals("Ann", ((MyApplication) members.getApplication()).getPerson().getName());
	}
}
