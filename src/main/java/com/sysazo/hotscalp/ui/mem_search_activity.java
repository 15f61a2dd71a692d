/*
 * Keeps the screen on and drops the title bar, but sets no layout and assigns none of its fields,
 * and its click handler does nothing.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class mem_search_activity extends Activity implements
		View.OnClickListener {

	private EditText nameView;
	private EditText ageView;
	private EditText phoneView;
	private static final int SEARCH_REQUESTCODE = 4;
	private Button btnFind;

	private RadioButton radiowoman;
	private RadioButton radioman;
	private TextView textName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	public void onClick(View v) {
	}
}
