/*
 * Tests a member's report history end to end. The test adds a member, starts a detection from the
 * member detail screen and runs an analysis, keeping the resulting density data. It then reopens
 * the member and opens the one saved report. That report must be marked as not new and must be
 * rebuilt into a new ReportData with the same score and a processed bitmap. Last, it deletes the
 * report by long-click and checks that the member's report folder is left empty.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.GridView;

import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.MemberActivity;
import com.sysazo.hotscalp.ui.ReportActivity;
import com.sysazo.hotscalp.ui.mem_detail_activity;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.UavDevice;

/** A member's saved reports: listed, opened from their files, deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ScalpFlow.reset();
	}

	@Test
	public void historyListsOpensAndDeletesAMembersReport() throws Exception {
		try (UavDevice dev = new UavDevice(ScalpFlow.sharpFrames(tmp.newFolder()))) {
			HomeActivity home = ScalpFlow.home("192.168.166.20");
			MemberActivity members = ScalpFlow.members(home);
			mem_detail_activity detail = ScalpFlow.addMember(members, "Bea");
			// A member with no reports shows the report_null view.
			assertTrue(ScalpFlow.shown(detail, R.id.report_null));
			detail.findViewById(R.id.btn_startdetect).performClick();
			// Going back to the member list is what starts the report screen followed on the next
			// line.
			ScalpFlow.back(members, detail);
			ReportActivity report = AppFlow.follow(members, ReportActivity.class);
			ScalpFlow.analyse(report, ScalpFlow.preview(report));
			// The reference is kept so the reopened report can be compared against a separately
			// loaded object.
			ReportData analysed = ReportActivity.data_density;
			report.findViewById(R.id.btn_gotohome).performClick();

			members = ScalpFlow.members(home);
			detail = ScalpFlow.openMember(members, "Bea");
			GridView reports = detail.findViewById(R.id.report_view);
			assertEquals(1, reports.getAdapter().getCount());
			// Opening a saved report must load it from its files: mbNewRecord is false, and
			// data_density is a new object with the same score.
			shadowOf(reports).performItemClick(0);
			ScalpFlow.back(members, detail);
			ReportActivity old = AppFlow.follow(members, ReportActivity.class);
			assertFalse(old.mbNewRecord);
			assertNotSame(analysed, ReportActivity.data_density);
			assertEquals(analysed.score, ReportActivity.data_density.score);
			assertNotNull(ReportActivity.data_density.bmpProcessed);
			assertTrue(ScalpFlow.text(old, R.id.result_string).startsWith("Level "));
			old.findViewById(R.id.btn_gotohome).performClick();

			members = ScalpFlow.members(home);
			detail = ScalpFlow.openMember(members, "Bea");
			reports = detail.findViewById(R.id.report_view);
			// The idle lets the grid lay out its children, so getChildAt(0) is not null for the
			// long-click.
			AppFlow.idle(100);
			// The long-click listener is called directly with position 0; the first dialog item
			// then deletes the report.
			reports.getOnItemLongClickListener().onItemLongClick(reports, reports.getChildAt(0), 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals(0, reports.getAdapter().getCount());
			// Reports live under HotMac/report/<person id> on external storage. list() returns
			// null for a missing folder, so this assertion also requires the folder itself to
			// remain.
			int id = ((MyApplication) home.getApplication()).getPerson().get_id();
			assertEquals(0, new File(Environment.getExternalStorageDirectory(), "HotMac/report/" + id).list().length);
		}
	}
}
