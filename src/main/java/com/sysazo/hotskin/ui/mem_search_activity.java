/*
 * Activity for member search whose onCreate only keeps the screen on and removes the title bar. It
 * sets no layout and binds none of its fields, so they stay null, and its click handler has no
 * body.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class mem_search_activity extends Activity implements View.OnClickListener {
	private EditText nameView;
	private TextView textName;
	private EditText ageView;
	private EditText phoneView;
	
	private static final int SEARCH_REQUESTCODE = 4;  
	private Button btnFind;
	private RadioButton radiowoman;
	private RadioButton radioman;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕不锁定
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The title feature request is made before any content view is set, as the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

	}
	
	@Override
	public void onClick(View v) {
	}

}
