/*
 * Collects a new member's name, age, phone and sex in a form and hands a Person back to the
 * launching activity as its result. Tapping either sex icon sets mbWomanSelect and swaps both
 * images; confirm checks that name and age are filled, builds the Person and finishes. Confirm and
 * cancel both finish with result code 1, so the two outcomes differ only in whether the person
 * extra is present. onConfigurationChanged copies the typed values and the sex choice into the
 * freshly inflated views, so they survive a configuration change.
 */
package com.sysazo.hotskin.ui;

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

public class mem_add_Activity extends Activity implements View.OnClickListener{
	
	private EditText  nameView,ageView,phoneView;
	private Button btnAdd,btnCancel;
	private PreferenceUtil preferenceUtil;
	private ImageView imageWomen,imageMan;
	private TextView textAge;
	private TextView textName;
	private TextView textSex;
	private TextView textphone;
	/**
	 * Starts false, so sex "0" is stored unless the woman icon has been tapped.
	 */
	private Boolean mbWomanSelect=false;
	private static final int INSERT_REQUESTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		preferenceUtil = new PreferenceUtil(this.getApplicationContext());
		setContentView(R.layout.skin_activity_add_member);
		initView();
	}
	
	private void initView()
	{	
		btnAdd = findViewById(R.id.btn_confirm);
		btnAdd.setOnClickListener(this);
		btnCancel = findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);

		nameView = findViewById(R.id.insert_edit_name);

		ageView = findViewById(R.id.insert_edit_age);
		ageView.setHint(getString(R.string.str_input) + getString(R.string.str_age));
		
		phoneView = findViewById(R.id.insert_edit_phone);
		phoneView.setHint(getString(R.string.str_input) + getString(R.string.str_phone));
		imageWomen=findViewById(R.id.sex_woman);
		imageWomen.setOnClickListener(this);
		imageMan=findViewById(R.id.sex_man);
		imageMan.setOnClickListener(this);
		textName=findViewById(R.id.insert_text_name);
		textAge=findViewById(R.id.insert_text_age);
		textSex=findViewById(R.id.insert_text_sex);
		textphone=findViewById(R.id.insert_text_phone);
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

		case R.id.btn_confirm:
			confirm();
			break;
		case R.id.btn_cancel:
			cancel();
			break;
		case R.id.sex_woman:
			mbWomanSelect=true;
			imageWomen.setImageResource(R.drawable.women_sel);
			imageMan.setImageResource(R.drawable.man_unsel);
			break;
		case R.id.sex_man:
			mbWomanSelect=false;
			imageWomen.setImageResource(R.drawable.women_unsel);
			imageMan.setImageResource(R.drawable.man_sel);
			break;
		default:
			break;
		}
	}

	private void confirm() {
		String name = String.valueOf(nameView.getText());

		String age = String.valueOf(ageView.getText());

		String phone = String.valueOf(phoneView.getText());
		
		// Only name and age are required; phone may be empty, and age is stored as the typed text
		// without a numeric check.
		if(name.equals(""))
		{
			Toast.makeText(this, R.string.str_name_not_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(age.equals(""))
		{
			Toast.makeText(this, R.string.str_age_not_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Person person=new Person();
		person.setName(name);
		if(mbWomanSelect)
			person.setSex("1");
		else
			person.setSex("0");
		person.setAge(age);
		person.setPhone(phone);
		// The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative,
		// and two members added in the same millisecond would get the same id.
		person.set_id((int)System.currentTimeMillis());
		Intent resultIntent = new Intent();
		resultIntent.putExtra("person", person);
		// The result code is INSERT_REQUESTCODE (1) rather than RESULT_OK, the same code cancel
		// uses.
		this.setResult(INSERT_REQUESTCODE, resultIntent);
		this.finish();
	}

	/**
	 * Empty input and any length other than 11 are rejected first. Each character must then be an
	 * ISO digit, and only after that is the prefix pattern tried. For example, 13812345678 passes:
	 * it has 11 characters, all digits, and 138 matches 13 followed by a digit other than 4, then
	 * eight digits.
	 */
	public boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
        	return false;
        } else {
        	/* 11 digits with a known mobile prefix */
        	if (number.length() == 11) {
        		for (int i = 0; i < 11; i++) {
        			char c = number.charAt(i);
        			if (!PhoneNumberUtils.isISODigit(c)) {
        				return false;
        			}
        		}
        		Pattern p = Pattern.compile("^((13[^4,\\D])|(134[^9,\\D])|(14[5,7])|(15[^4,\\D])|(17[3,6-8])|(18[0-9]))\\d{8}$"); 
                Matcher m = p.matcher(number);  
                return m.matches();
        	} else {
        		return false;
        	}
        }
    }
	private void cancel() {
		this.setResult(INSERT_REQUESTCODE);
		this.finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new layout replaces the views, but the fields still point at the old ones until
		// initView runs, so the text must be read first. Calling initView earlier would copy the
		// new, empty fields instead.
		setContentView(R.layout.skin_activity_add_member);
		String name = String.valueOf(nameView.getText());
		String age = String.valueOf(ageView.getText());
		String phone = String.valueOf(phoneView.getText());
		initView();
		nameView.setText(name);
		ageView.setText(age);
		phoneView.setText(phone);
		// The new layout starts with its default icons, so the selection is redrawn from
		// mbWomanSelect.
		if(mbWomanSelect)
		{
			imageWomen.setImageResource(R.drawable.women_sel);
			imageMan.setImageResource(R.drawable.man_unsel);
		}
		else
		{
			imageWomen.setImageResource(R.drawable.women_unsel);
			imageMan.setImageResource(R.drawable.man_sel);
		}
	}

}
