package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.ui.HomeActivity;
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

/** P2: members in scalp_person.db through the member screens, from the scalp home. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@After
	public void tearDown() {
		AppFlow.reset();
	}

	private static MemberActivity members() throws Exception {
		HomeActivity home = Scalp.home(2);
		home.findViewById(R.id.btn_member).performClick();
		return AppFlow.follow(home, MemberActivity.class);
	}

	private static List<Person> list(MemberActivity members) {
		ListView list = members.findViewById(R.id.list_member);
		List<Person> all = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			all.add((Person) list.getAdapter().getItem(i));
		return all;
	}

	private static String names(MemberActivity members) {
		StringBuilder s = new StringBuilder();
		for (Person p : list(members))
			s.append(p.getName()).append('/').append(p.getAge()).append('/').append(p.getSex()).append(' ');
		return s.toString().trim();
	}

	private static void add(MemberActivity members, String name, String age) {
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		Scalp.type(add, R.id.insert_edit_name, name);
		Scalp.type(add, R.id.insert_edit_age, age);
		add.findViewById(R.id.btn_confirm).performClick();
		Scalp.handBack(members, add);
	}

	private static mem_detail_activity open(MemberActivity members, int row) {
		shadowOf((ListView) members.findViewById(R.id.list_member)).performItemClick(row);
		return AppFlow.follow(members, mem_detail_activity.class);
	}

	private static void find(MemberActivity members, String name) {
		Scalp.type(members, R.id.edit_member_find, name);
		members.findViewById(R.id.btn_member_find).performClick();
	}

	@Test
	public void membersAreAddedSearchedEditedAndDeletedWithTheirReports() throws Exception {
		MemberActivity members = members();
		add(members, "Ann", "30");
		add(members, "Bob", "41");
		assertEquals("Ann/30/0 Bob/41/0", names(members));
		find(members, "Bob");
		assertEquals("Bob/41/0", names(members));
		members.findViewById(R.id.btn_member_all).performClick();
		assertEquals("Ann/30/0 Bob/41/0", names(members));

		mem_detail_activity detail = open(members, 0);
		Scalp.type(detail, R.id.detail_edit_member_name, "Anna");
		detail.findViewById(R.id.sex_woman).performClick();
		detail.findViewById(R.id.btn_modify).performClick();
		Scalp.handBack(members, detail);
		assertEquals("Anna/30/1 Bob/41/0", names(members));

		File reports = new File(Environment.getExternalStorageDirectory(), "HotMac/report/" + list(members).get(1).get_id());
		File report = new File(reports, "2024-05-06 101112");
		report.mkdirs();
		Files.writeString(new File(report, "score.properties").toPath(), "0=80\n");
		detail = open(members, 1);
		detail.findViewById(R.id.detail_member_delete).performClick();
		Scalp.confirm();
		Scalp.handBack(members, detail);
		assertEquals("Anna/30/1", names(members));
		assertFalse(reports.exists());
	}

	@Test
	public void addNeedsNameAndAgeAndSearchSaysNoHit() throws Exception {
		MemberActivity members = members();
		members.findViewById(R.id.btn_member_add).performClick();
		mem_add_Activity add = AppFlow.follow(members, mem_add_Activity.class);
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_name_not_empty), Scalp.toast());
		Scalp.type(add, R.id.insert_edit_name, "Ann");
		add.findViewById(R.id.btn_confirm).performClick();
		assertEquals(add.getString(R.string.str_age_not_empty), Scalp.toast());
		assertFalse(add.isFinishing());
		add.findViewById(R.id.btn_cancel).performClick();
		Scalp.handBack(members, add);
		assertTrue(list(members).isEmpty());

		find(members, "Nobody");
		assertEquals(members.getString(R.string.str_member_not_find), Scalp.toast());
	}
}
