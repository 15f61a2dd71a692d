/*
 * Tests member management in scalp_person.db through the member screens. The helpers read the list
 * adapter as Person rows and format them as name/age/sex. The first test adds, searches, lists
 * all, edits, and deletes a member, and checks that deletion removes that member's report folder.
 * It also checks that a look-up by id closes the database handle. The second test checks the add
 * form's validation order, then the toast shown when a search finds nothing.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.database.PersonSQLlite;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.mem_add_Activity;
import com.sysazo.hotscalp.ui.mem_detail_activity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Members in scalp_person.db through the member screens, from the scalp home. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@After
	public void tearDown() {
		AppFlow.reset();
	}

	/**
	 * The adapter's items are Person objects, read in display order.
	 */
	private static List<Person> list(MemberActivity members) {
		ListView list = members.findViewById(R.id.list_member);
		List<Person> all = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.add((Person) list.getAdapter().getItem(i));
		return all;
	}

	/**
	 * Formats each row as name/age/sex, joined by spaces and trimmed, for example "Anna/30/1
	 * Bob/41/0". Sex is 0 unless the woman button was pressed when saving.
	 */
	private static String names(MemberActivity members) {
		StringBuilder s = new StringBuilder();
		for (Person p : list(members))
			s.append(p.getName()).append('/').append(p.getAge()).append('/').append(p.getSex()).append(' ');
		return s.toString().trim();
	}

	/**
	 * The search runs only when the find button is clicked, not while typing.
	 */
	private static void find(MemberActivity members, String name) {
		AppFlow.type(members, R.id.edit_member_find, name);
		members.findViewById(R.id.btn_member_find).performClick();
	}

	@Test
	public void membersAreAddedSearchedEditedAndDeletedWithTheirReports() throws Exception {
		MemberActivity members = ScalpFlow.members(ScalpFlow.home("192.168.166.20"));
		ScalpFlow.newMember(members, "Ann", "30");
		ScalpFlow.newMember(members, "Bob", "41");
		assertEquals("Ann/30/0 Bob/41/0", names(members));
		find(members, "Bob");
		assertEquals("Bob/41/0", names(members));
		members.findViewById(R.id.btn_member_all).performClick();
		assertEquals("Ann/30/0 Bob/41/0", names(members));
		// A search with no hit leaves the previous list in place; the second test shows its toast.
		find(members, "Nobody");
		assertEquals("Ann/30/0 Bob/41/0", names(members));

		mem_detail_activity detail = ScalpFlow.openMember(members, "Ann");
		AppFlow.type(detail, R.id.detail_edit_member_name, "Anna");
		detail.findViewById(R.id.sex_woman).performClick();
		detail.findViewById(R.id.btn_modify).performClick();
		ScalpFlow.back(members, detail);
		assertEquals("Anna/30/1 Bob/41/0", names(members));
		// a look-up by id leaves no database open behind it
		PersonSQLlite db = ScalpFlow.field(members, "db");
		SQLiteDatabase open = db.getReadableDatabase();
		assertEquals("Anna", db.queryPersonById(list(members).get(0).get_id()).getName());
		assertFalse(open.isOpen());

		// The report folder is keyed by the member's id; one report with a score file is created
		// so deletion must remove a non-empty folder.
		File reports = new File(Environment.getExternalStorageDirectory(), "HotMac/report/" + list(members).get(1).get_id());
		File report = new File(reports, "2024-05-06 101112");
		report.mkdirs();
		Files.writeString(new File(report, "score.properties").toPath(), "0=80\n");
		detail = ScalpFlow.openMember(members, "Bob");
		detail.findViewById(R.id.detail_member_delete).performClick();
		AppFlow.confirm();
		ScalpFlow.back(members, detail);
		assertEquals("Anna/30/1", names(members));
		// Deleting the member removes the whole report folder, not just its row.
		assertFalse(reports.exists());
	}

	@Test
	public void addNeedsNameAndAgeAndSearchSaysNoHit() throws Exception {
		MemberActivity members = ScalpFlow.members(ScalpFlow.home("192.168.166.20"));
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		// The name is checked first; the age is checked only once a name is typed.
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_name_not_empty), AppFlow.toast());
		AppFlow.type(add, R.id.insert_edit_name, "Ann");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_age_not_empty), AppFlow.toast());
		// A failed check keeps the form open.
		assertFalse(add.isFinishing());
		add.findViewById(R.id.btn_cancel).performClick();
		ScalpFlow.back(members, add);
		// Cancel adds no row.
		assertTrue(list(members).isEmpty());

		find(members, "Nobody");
		// With an empty list, a search with no hit shows this toast.
		assertEquals(members.getString(R.string.str_member_not_find), AppFlow.toast());
	}
}
