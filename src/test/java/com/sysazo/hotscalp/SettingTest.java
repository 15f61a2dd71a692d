/*
 * Drives the scalp settings screen from the scalp home. It reads the shipped level-0 water-oil
 * texts from the bundled properties file, types new texts and an organisation, saves, and reopens
 * the screen to read them back. It then restores the shipped texts after a confirmation. A second
 * test repeats the save and read-back under a Singapore English locale.
 */
package com.sysazo.hotscalp;

import static org.junit.Assert.assertEquals;

import com.sysazo.hotscalp.ui.HomeActivity;
import com.sysazo.hotscalp.ui.SettingActivity;
import com.sysazo.hwdp.AppFlow;
import com.sysazo.hwdp.R;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report texts per type and level and the organisation, from the scalp home. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@After
	public void tearDown() {
		AppFlow.reset();
	}

	/**
	 * Each call taps the home's setting button and follows a new SettingActivity, so a later call
	 * shows what a fresh screen loads, not what an earlier screen still holds.
	 */
	static SettingActivity open(HomeActivity home) {
		home.findViewById(R.id.btn_setting).performClick();
		return AppFlow.follow(home, SettingActivity.class);
	}

	/** Water-oil level 0 result and suggestion (first page) and the organisation. */
	private static String shown(SettingActivity s) {
		// Joins the three texts with "|"; an empty organisation leaves the string ending in "|".
		return ScalpFlow.text(s, R.id.edit_1) + "|" + ScalpFlow.text(s, R.id.edit_5) + "|" + ScalpFlow.text(s, R.id.edit_organization);
	}

	private static void edit(SettingActivity s) {
		AppFlow.type(s, R.id.edit_1, "Balanced.");
		AppFlow.type(s, R.id.edit_5, "Carry on.");
		AppFlow.type(s, R.id.edit_organization, "Scalp Care Ltd");
		AppFlow.tap(s, R.string.scalp_save);
	}

	@Test
	public void textsAreSavedReadBackAndRestoredToTheShippedOnes() throws Exception {
		Properties shipped = new Properties();
		// Read through a UTF-8 reader, because Properties.load on a raw stream would read ISO
		// 8859-1.
		shipped.load(new InputStreamReader(AppFlow.app().getAssets().open("scalp/hotscalp_en.properties"), StandardCharsets.UTF_8));
		// The trailing "|" with nothing after it expects the organisation field to be empty before
		// anything is saved.
		String defaults = shipped.getProperty("result[0][0]") + "|" + shipped.getProperty("result[0][5]") + "|";
		HomeActivity home = ScalpFlow.home("192.168.166.20");
		SettingActivity settings = open(home);
		assertEquals(defaults, shown(settings));
		edit(settings);
		assertEquals(settings.getString(R.string.str_save_done), AppFlow.toast());
		settings = open(home);
		assertEquals("Balanced.|Carry on.|Scalp Care Ltd", shown(settings));
		// The default button asks first; AppFlow.confirm answers it, and both the open screen and
		// a newly opened one must then show the shipped texts.
		AppFlow.tap(settings, R.string.scalp_default);
		AppFlow.confirm();
		assertEquals(defaults, shown(settings));
		assertEquals(defaults, shown(open(home)));
	}

	@Test
	public void englishDeviceInSingaporeReadsBackWhatItSaved() throws Exception {
		// Set before the app starts, so the whole route from launch runs under this locale.
		RuntimeEnvironment.setQualifiers("en-rSG");
		HomeActivity home = ScalpFlow.home("192.168.166.20");
		edit(open(home));
		assertEquals("Balanced.|Carry on.|Scalp Care Ltd", shown(open(home)));
	}
}
