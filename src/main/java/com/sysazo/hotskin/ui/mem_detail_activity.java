/*
 * Shows one member passed in the Intent extra "person", lets the user edit name, age, phone and
 * sex, and lists that member's report folders from external storage in a grid. The activity
 * reports back through setResult: confirmed delete returns code 2 with "_id", start returns 5 with
 * the person and an empty "folder", modify copies the edits into curperson and returns 3 with it,
 * and cancel finishes without a result. Tapping a report instead opens SkinReoprtActivity with the
 * folder's absolute path and marks the application as logged in with this member. mbWomanSelect
 * carries the sex toggle between the icon clicks and modify, which stores it as "1" for woman and
 * "0" for man.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hotskin.adapter.ReportListAdapter;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mem_detail_activity extends Activity implements View.OnClickListener {
	/**
	 * These values go to setResult as the result code, so the caller tells update (3), delete (2)
	 * and start (5) apart by resultCode.
	 */
	private static final int UPDATE_REQUESTCODE = 3;
	private static final int DELETE_REQUESTCODE = 2;
	
	private static final int START_REQUESTCODE = 5;  
	private Person curperson;
	private GridView reportView; 
	/**
	 * Folder names shown in the grid; mFulleNameReportlist holds the absolute paths at the same
	 * indices, both filled by GetReportList.
	 */
	List<String> mReportlist;
	List<String> mFulleNameReportlist;
	
	ReportListAdapter reportAdapter;
	
	private ImageView btnDelete;
	private EditText nameView;
	private Button btnStart;
	private Button btnCancel;
	private Button btn_modify;
	
	private ImageView imageMan;
	private ImageView imageWomen;
	private ImageView img_man;
	private ImageView img_women;
	/**
	 * True while the woman icon is selected; only modify reads it.
	 */
	private Boolean mbWomanSelect = false;
	private EditText ageView;
	private EditText phoneView;
	private PreferenceUtil preferenceUtil;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 保持屏幕不锁定
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.skin_activity_detail_member);
		preferenceUtil = new PreferenceUtil(getApplicationContext());
		btnDelete = findViewById(R.id.detail_member_delete);
		btnDelete.setOnClickListener(this);

		
		btnStart = findViewById(R.id.btn_startdetect);
		btnStart.setOnClickListener(this);
		
       btnCancel = findViewById(R.id.detail_member_cancel);
        btnCancel.setOnClickListener(this);
        
        btn_modify = findViewById(R.id.btn_modify);
        btn_modify.setOnClickListener(this);
		 
		 reportView = findViewById(R.id.report_view);
		 
         nameView = findViewById(R.id.detail_edit_name);
         ageView = findViewById(R.id.detail_edit_age);
 		 phoneView = findViewById(R.id.detail_edit_phone);
 		 
         // img_women and imageWomen come from the same id, as do img_man and imageMan, so each
         // pair is one ImageView: onCreate paints through one name and onClick through the other.
         img_women = findViewById(R.id.sex_woman); 
         img_man = findViewById(R.id.sex_man); 
         imageWomen = findViewById(R.id.sex_woman); 
         imageWomen.setOnClickListener(this);
         imageMan = findViewById(R.id.sex_man);
         imageMan.setOnClickListener(this);
          
		// If the caller omits "person", getSerializableExtra returns null and the next line
		// throws.
		curperson = (Person) getIntent().getSerializableExtra("person");
		id = curperson.get_id();
		  nameView.setText(curperson.getName());
		  ageView.setText(curperson.getAge());
	      phoneView.setText(curperson.getPhone());
	    // Only "0" shows as man; any other value selects woman and sets mbWomanSelect.
	    if (curperson.getSex().equals("0")){
	    	img_man.setImageResource(R.drawable.man_sel);
	    	img_women.setImageResource(R.drawable.women_unsel);
	    }
	    else
	    {
	    	mbWomanSelect = true;
	    	img_man.setImageResource(R.drawable.man_unsel);
	    	img_women.setImageResource(R.drawable.women_sel);
	    	
	    }
		 
		 // Null means no report folders, so the grid gets neither an adapter nor a click listener.
		 mReportlist = GetReportList();
		 if(mReportlist != null)
		 {
			 reportAdapter =new ReportListAdapter(this, mReportlist);
			 
			 reportView.setAdapter(reportAdapter);
			 reportView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			 {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)   
					{   
							Intent intent = new Intent(mem_detail_activity.this, SkinReoprtActivity.class);
							
							MyApplication app = (MyApplication) getApplication();
							intent.putExtra("person", curperson);
							// Grid position indexes the full-path list, which GetReportList fills
							// in the same order as the names the adapter shows.
							intent.putExtra("folder", mFulleNameReportlist.get(position));
							// The application's person and login flags are set before the report
							// screen starts.
							app.setPerson(curperson);
							app.m_bLogined = true;
							app.setLoginstatus(true);
							startActivity(intent);
					}  		
		         	   
		        });
		     
		 }
	}
	
	
	
	/**
	 * Looks under external storage at hotmac_report/<member id> and returns the names of its
	 * subdirectories, replacing mFulleNameReportlist with their absolute paths. It returns null if
	 * either directory is missing or has no subdirectory. Example: id 12 with folders a and b
	 * gives ["a", "b"] plus ".../hotmac_report/12/a" and ".../hotmac_report/12/b", in listFiles
	 * order, which is unspecified.
	 */
	public List<String> GetReportList()
	{
		File file = new File(Environment.getExternalStorageDirectory(),"hotmac_report");
		if (!file.exists()) {
			return null;
		}
		
		file = new File(Environment.getExternalStorageDirectory() + "/hotmac_report", Integer.toString(curperson.get_id()));
		if (!file.exists()) {
			return null;
		}
		
		List<String> filenamelist = new ArrayList<String>();
		mFulleNameReportlist = new ArrayList<String>();
		File[] files=file.listFiles();
		int i = 0;
		for(i=0; i<files.length; i++)
		{
			// Plain files in the member folder are skipped; only directories count as reports.
			if(files[i].isDirectory() == true)
			{
				String filename = files[i].getAbsolutePath();
				// The text after the last "/" is the folder name, e.g. ".../12/a" gives "a".
				filenamelist.add(filename.substring(filename.lastIndexOf("/") + 1)); 
				mFulleNameReportlist.add(filename);
			}
		}
		if(filenamelist.size()>0) 
			return filenamelist;
		else
			return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.detail_member_delete:
				AlertDialog.Builder alert = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog_Alert);
				alert.setTitle(R.string.str_delete_member_confirm);
				alert.setMessage(R.string.str_delete_member_confirm);
				// The result is sent only from the positive button; the negative button has no
				// listener and just closes the dialog.
				alert.setPositiveButton(R.string.str_confirm, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("_id", id);
						// setResult must come before finish for the caller to receive it.
						setResult(DELETE_REQUESTCODE, intent);
						finish();
					}
				});
			        alert.setNegativeButton(R.string.str_cancel, null);
	
				alert.setIcon(android.R.drawable.ic_dialog_info);
		            alert.show();
		            break;
	        
		        case R.id.btn_startdetect:
		        	 Intent intent = new Intent();
					 intent.putExtra("person", curperson);
					 // An empty folder string marks a new detection rather than an existing
					 // report.
					 intent.putExtra("folder", "");
					 setResult(START_REQUESTCODE, intent);
					 finish();
	                 break;
                 case R.id.detail_member_cancel:
					 // Finishing without setResult hands the caller RESULT_CANCELED.
					 finish();
	                 break; 
                 
                 case R.id.btn_modify:
                	 // The edits are written into curperson and returned to the caller in the
                	 // result Intent.
                	 curperson.setName(nameView.getText().toString());
					 if(mbWomanSelect)
					 		curperson.setSex("1");
					 else
						 curperson.setSex("0");
					 curperson.setAge(ageView.getText().toString());
					 curperson.setPhone(phoneView.getText().toString());
					 
						 Intent intent2 = new Intent();
						 intent2.putExtra("person", curperson);
						 setResult(UPDATE_REQUESTCODE  , intent2);
						 finish();
						    		 
	                    break; 
                 // Each sex icon repaints both icons and updates mbWomanSelect, so the flag always
                 // matches the highlighted icon.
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

}
