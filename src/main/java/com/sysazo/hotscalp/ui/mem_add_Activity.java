/*
 * Collects a member's name, age, phone and sex in a full-screen form and returns a new Person to
 * the calling activity. Taps on both buttons and both sex images arrive at one onClick. The images
 * only flip mbWomanSelect and swap their pictures. confirm reads and checks the fields, then
 * returns the Person under "person" with result code 1. cancel returns the same code with no
 * Intent, so the two outcomes differ only by the missing extra.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class mem_add_Activity extends Activity implements
		View.OnClickListener {

	private EditText nameView;
	private EditText ageView;
	private EditText phoneView;
	/**
	 * Used as the result code passed to setResult, not as a request code, by both confirm and
	 * cancel.
	 */
	private static final int INSERT_REQUESTCODE = 1;
	private Button btnAdd;
	private Button btnCancel;
	private ImageView imageWomen;
	private ImageView imageMan;
	private TextView textName;
	private TextView textSex;
	private TextView textAge;
	private TextView textphone;

	/**
	 * False means man. confirm saves it as "0", and as "1" once a woman-image tap sets it true.
	 */
	private Boolean mbWomanSelect = false;

	private PreferenceUtil preferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		preferenceUtil = new PreferenceUtil(getApplicationContext());

		setContentView(R.layout.activity_add_member);
		initView();
	}

	/**
	 * Must run after every setContentView, because the view fields would otherwise still point
	 * into the replaced layout.
	 */
	private void initView() {
		btnAdd = this.findViewById(R.id.btn_confirm);
		btnAdd.setOnClickListener(this);
		btnCancel = this.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		nameView = this.findViewById(R.id.insert_edit_name);
		ageView = this.findViewById(R.id.insert_edit_age);
		phoneView = this.findViewById(R.id.insert_edit_phone);
		imageWomen = this.findViewById(R.id.sex_woman);
		imageWomen.setOnClickListener(this);
		imageMan = this.findViewById(R.id.sex_man);
		imageMan.setOnClickListener(this);

		textName = this.findViewById(R.id.insert_text_name);
		textAge = this.findViewById(R.id.insert_text_age);
		textSex = this.findViewById(R.id.insert_text_sex);
		textphone = this.findViewById(R.id.insert_text_phone);

		textName.setText(R.string.str_name);
		textAge.setText(R.string.str_age);
		textphone.setText(R.string.str_phone);
		textSex.setText(R.string.str_sex);
		btnAdd.setText(R.string.str_add);
		btnCancel.setText(R.string.str_cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:// 确认添加
			confirm();
			break;
		case R.id.btn_cancel:// 取消添加
			cancel();
			break;
		case R.id.sex_woman:
			mbWomanSelect = true;
			imageWomen.setImageResource(R.drawable.women_sel);
			imageMan.setImageResource(R.drawable.man_unsel);
			break;
		case R.id.sex_man:
			mbWomanSelect = false;
			imageWomen.setImageResource(R.drawable.women_unsel);
			imageMan.setImageResource(R.drawable.man_sel);
			break;
		}
	}

	// 添加联系人验证是否有效
	private void confirm() {

		// 获取用户的输入
		String name = String.valueOf(nameView.getText());
		String age = String.valueOf(ageView.getText());
		String phone = String.valueOf(phoneView.getText());

		// Only an empty name or age stops the save. Nothing is trimmed, so a name of spaces
		// passes, and the phone goes through unchecked.
		if (name.equals("")) {
			Toast.makeText(this, R.string.str_name_not_empty, Toast.LENGTH_SHORT).show();
			return;
		};
		
		if (age.equals("")) {
			Toast.makeText(this, R.string.str_age_not_empty, Toast.LENGTH_SHORT).show();
			return;
		};
		
		Person person = new Person();
		person.setName(name);
		if (mbWomanSelect) {
			person.setSex("1");
		} else {
			person.setSex("0");
		}

		person.setAge(age);
		person.setPhone(phone);
		// The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative.
		person.set_id((int) System.currentTimeMillis());

		Intent i = new Intent();
		i.putExtra("person", person);
		// putExtra with a Person needs it to be Serializable or Parcelable; the detail screen
		// reads it back with getSerializableExtra.
		setResult(INSERT_REQUESTCODE, i);

		mem_add_Activity.this.finish();
	}

	/**
	 * Accepts only 11 digits matching the listed mobile prefixes. "13812345678" passes because 138
	 * fits 13[^4,\D] and eight digits follow. "12345678901" fails because 12 is no listed prefix.
	 */
	public boolean isPhoneNumber(String phone) {

		if (TextUtils.isEmpty(phone))
			return false;

		if (phone.length() != 11)
			return false;

		else {

			// Rejects any non-digit before the regex is compiled and run.
			for (int i = 0; i < 11; i++) {

				if (!PhoneNumberUtils.isISODigit(phone.charAt(i)))
					return false;
			}
			String expression = "^((13[^4,\\D])|" + "(134[^9,\\D])|"
					+ "(14[5,7])|" + "(15[^4,\\D])|" + "(17[3,6-8])|"
					+ "(18[0-9]))\\d{8}$";
			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(phone);

			return matcher.matches();
		}

	}

	// 点击取消按钮显示上次页面
	private void cancel() {
		// Same code as confirm but without data, so no "person" extra comes back.
		setResult(INSERT_REQUESTCODE);
		finish();
	}

	/**
	 * Called instead of recreation only for changes the manifest declares as handled. After
	 * setContentView the fields still point at the old, detached EditTexts, so their text is read
	 * before initView swaps in the new views. The sex images are then repainted from
	 * mbWomanSelect.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setContentView(R.layout.activity_add_member);

		String name = nameView.getText().toString();
		String age = ageView.getText().toString();
		String phone = phoneView.getText().toString();

		initView();
		nameView.setText(name);
		ageView.setText(age);
		phoneView.setText(phone);

		if (mbWomanSelect) {
			imageWomen.setImageResource(R.drawable.women_sel);
			imageMan.setImageResource(R.drawable.man_unsel);
		} else {
			imageWomen.setImageResource(R.drawable.women_unsel);
			imageMan.setImageResource(R.drawable.man_sel);
		}
	}
}
