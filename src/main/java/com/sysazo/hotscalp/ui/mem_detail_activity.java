/*
 * Shows the member received as the "person" extra, lets the user edit or delete it, start a
 * detection, or reopen one of its saved report folders, and sends the choice back through
 * setResult and finish. Report folders live under external storage at HotMac/report/<member id>.
 * GetReportList fills two parallel lists, short names for the grid adapter and absolute paths for
 * clicks, so one grid position indexes both. A long press deletes a folder recursively, then
 * rebuilds both lists and the adapter. Result codes are 2 for delete with "_id", 3 for update and
 * 5 for start.
 */
package com.sysazo.hotscalp.ui;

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
import android.widget.TextView;

import com.sysazo.hotscalp.adapter.ReportListAdapter;
import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class mem_detail_activity extends Activity implements
		View.OnClickListener {

	private EditText nameView;
	private EditText ageView;
	private EditText phoneView;
	private Button btnDelete;
	private String APPNAME = "HotMac";
	private String REPORT = "report";

	private static final int DELETE_REQUESTCODE = 2;
	private static final int UPDATE_REQUESTCODE = 3;
	private static final int START_REQUESTCODE = 5;
	private Button btnCancel;
	private Button btnStart;
	private ImageView imageWomen;
	private ImageView imageMan;

	/**
	 * Looked up with the same ids as imageWomen and imageMan, so both pairs name the same two
	 * views.
	 */
	private ImageView img_women;
	private ImageView img_man;

	private TextView textName;
	private TextView textSex;
	private TextView textAge;
	private TextView textphone;

	private Button btn_modify;
	private int id;

	private Person curperson;
	/**
	 * False means man, saved as "0"; true means woman, saved as "1".
	 */
	private Boolean mbWomanSelect = false;
	
	private GridView reportView;
	private PreferenceUtil preferenceUtil;
	/**
	 * Filled by GetReportList in the same order: display names and absolute paths. Both are
	 * replaced on each call that finds the member folder.
	 */
	List<String> mReportlist,mFulleNameReportlist;
	ReportListAdapter reportAdapter;
	private TextView textreportnull;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_detail_member);
		
		preferenceUtil = new PreferenceUtil(getApplicationContext());

		btnDelete = this.findViewById(R.id.detail_member_delete);
		btnDelete.setOnClickListener(this);
		btnStart = this.findViewById(R.id.btn_startdetect);
		btnStart.setOnClickListener(this);
		btnCancel = this.findViewById(R.id.detail_member_cancel);
		btnCancel.setOnClickListener(this);
		btn_modify = this.findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		
		reportView=this.findViewById(R.id.report_view);
		textreportnull=this.findViewById(R.id.report_null);
		

		nameView = this.findViewById(R.id.detail_edit_member_name);
		ageView = this.findViewById(R.id.detail_edit_member_age);
		phoneView = this.findViewById(R.id.detail_edit_product_phone);

		img_women = this.findViewById(R.id.sex_woman);
		img_man = this.findViewById(R.id.sex_man);

		textName = this.findViewById(R.id.detail_text_member_name);
		textAge = this.findViewById(R.id.detail_text_product_age);
		textSex = this.findViewById(R.id.detail_text_product_sex);
		textphone = this
				.findViewById(R.id.detail_text_product_phone);

		textName.setText(R.string.str_name);
		textAge.setText(R.string.str_age);
		textphone.setText(R.string.str_phone);
		textSex.setText(R.string.str_sex);
		btnStart.setText(R.string.str_startdetect);
		btnCancel.setText(R.string.str_cancel);

		imageWomen = this.findViewById(R.id.sex_woman);
		imageWomen.setOnClickListener(this);
		imageMan = this.findViewById(R.id.sex_man);
		imageMan.setOnClickListener(this);

		// Expects a Serializable Person under "person"; without one, curperson is null and the
		// next line throws.
		curperson = (Person) getIntent().getSerializableExtra("person");
		id = curperson.get_id();
		nameView.setText(curperson.getName());
		ageView.setText(curperson.getAge());
		phoneView.setText(curperson.getPhone());

		// Any sex value other than "0" is shown as woman.
		if (curperson.getSex().equals("0")) {
			mbWomanSelect = false;
			img_man.setImageResource(R.drawable.man_sel);
			img_women.setImageResource(R.drawable.women_unsel);
		} else {
			mbWomanSelect = true;
			img_man.setImageResource(R.drawable.man_unsel);
			img_women.setImageResource(R.drawable.women_sel);
		}
		
		
		//得到每个人有多少个单独的文件夹存储
		
		mReportlist=GetReportList();
			
		  // null means the member folder does not exist, so the empty-state text is shown and the
		  // grid hidden. An existing folder with no subfolders gives an empty list and an empty
		  // grid instead.
		  if(mReportlist!=null)
		  {
		    	  reportAdapter=new ReportListAdapter(mem_detail_activity.this, mReportlist);
		    	  reportView.setAdapter(reportAdapter);
				  reportView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//得到文件夹名字，和当前的Person	
					Intent i = new Intent();
					i.putExtra("person", curperson);//传入当前的人
				    // position indexes the path list because both lists were built in the same
				    // order.
				    i.putExtra("folder", mFulleNameReportlist.get(position));
					setResult(START_REQUESTCODE, i);				
					mem_detail_activity.this.finish();
					 }
					});
		        reportView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
					public boolean onItemLongClick(AdapterView<?> parent, final View view,
						final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mem_detail_activity.this);
					final String[] items = {getString(R.string.str_compare_delete)};
					builder.setItems(items, new DialogInterface.OnClickListener() {
					
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	// Rereads the folder after deleting, so the names shown and
				        	// mFulleNameReportlist stay aligned.
				        	DeleteFolder(mFulleNameReportlist.get(position));
				        	mReportlist=GetReportList();
				        	reportAdapter=new ReportListAdapter(mem_detail_activity.this, mReportlist);
				        	reportView.setAdapter(reportAdapter);
				        	reportAdapter.notifyDataSetChanged();
				        	}
				   });
					builder.show();
					return true;
				}
				});   	  
		  } 
		  else
		  {
			  textreportnull.setVisibility(View.VISIBLE);
			  reportView.setVisibility(View.INVISIBLE);
		  }
		
		
		}

	  /**
	   * Deletes bottom-up: plain files directly, subdirectories by recursion, then the emptied
	   * directory itself. Returns false for a missing path or a non-directory, and stops at the
	   * first failed delete, leaving the rest in place. For a directory holding file f and
	   * subdirectory b with g, it removes f and g, then b, then the directory.
	   */
	  public boolean deleteDirectory(String filePath) {  
	        boolean flag = false;  
	        //如果filePath不以文件分隔符结尾，自动添加文件分隔符  
	        if (!filePath.endsWith(File.separator)) {  
	            filePath = filePath + File.separator;  
	        }  
	        File dirFile = new File(filePath);  
	        if (!dirFile.exists() || !dirFile.isDirectory()) {  
	            return false;  
	        }  
	        flag = true;  
	        File[] files = dirFile.listFiles();  
	        //遍历删除文件夹下的所有文件(包括子目录)  
	        for (int i = 0; i < files.length; i++) {  
	            if (files[i].isFile()) {  
	                //删除子文件  
	                flag = new File(files[i].getAbsolutePath()).delete();
	                if (!flag)
	                    break;  
	            } else {  
	                //删除子目录  
	                flag = deleteDirectory(files[i].getAbsolutePath());  
	                if (!flag)  
	                    break;  
	            }  
	        }  
	        if (!flag)  
	            return false;  
	        //删除当前空目录  
	        return dirFile.delete();  
	  }  
  
	  /**
	   * Returns false when nothing exists at sPath. A plain file goes to the inherited
	   * Context.deleteFile, and a directory goes to deleteDirectory.
	   */
	  public boolean DeleteFolder(String sPath) {  
	        boolean flag = false;  
	        File file = new File(sPath);  
	        // 判断目录或文件是否存在  
	        if (!file.exists()) {  // 不存在返回 false  
	            return flag;  
	        } else {  
	            // 判断是否为文件  
	            if (file.isFile()) {  // 为文件时调用删除文件方法  
	                return deleteFile(sPath);  
	            } else {  // 为目录时调用删除目录方法  
	                return deleteDirectory(sPath);  
	            }  
	        }  
	    }  
	  
	  /**
	   * Scans <external storage>/HotMac/report/<member id> and returns the names of its direct
	   * subdirectories, skipping plain files. It records their absolute paths in
	   * mFulleNameReportlist in the same order. For subfolders r1 and r2 it returns ["r1","r2"]
	   * with paths ending in /r1 and /r2. It returns null before the path list is reset if the
	   * member folder is missing.
	   */
	  public List<String> GetReportList()
	  {
	        File file = new File(Environment.getExternalStorageDirectory()+"/"+APPNAME, REPORT);       
	        if (!file.exists()) {  
	            file.exists();    
	        }	        	 
	        file=new File(file, Integer.toString(curperson.get_id()));
	        	
	        if(!file.exists())
	        	return null;
	           
		  
		  List<String> list = null;//定义一个list ，用作返回  
		  
		  list=new ArrayList<String>();
		  mFulleNameReportlist=new ArrayList<String>();
		  
		  File []files=file.listFiles();//创建一个File数组存放file下面的文件或文件夹路径  
			  
		  for(int i=0;i<files.length;i++){  
			  String fileAbsolutePath = null,fileAbsolutename=null;  
			  if(files[i].isDirectory()){ //判断该文件是否为文件夹  
				   fileAbsolutePath = files[i].getAbsolutePath();  //得到文件夹路径
				   //取得文件夹的名字
				   fileAbsolutename=fileAbsolutePath.substring(fileAbsolutePath.lastIndexOf("/") + 1, fileAbsolutePath.length());
				   list.add(fileAbsolutename);
				   mFulleNameReportlist.add(fileAbsolutePath);
			  }  
		  }  
		
		  return list;
	  }
	  
	  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Only the id goes back with code 2; this screen removes nothing itself.
		case R.id.detail_member_delete:// 删除选中联系人
			// 使用对话框选择是否需要删除联系人
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);
			builder.setTitle(R.string.str_delete_member_confirm);
			builder.setMessage(R.string.str_delete_member_confirm);

			builder.setPositiveButton(R.string.str_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent();
							i.putExtra("_id", id);
							setResult(DELETE_REQUESTCODE, i);

							mem_detail_activity.this.finish();
						}
					});
			builder.setNegativeButton(R.string.str_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			// This call replaces the negative button set just above. With a null listener, a tap
			// only dismisses the dialog.
			builder.setNegativeButton(R.string.str_cancel, null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.show();
			break;

		case R.id.detail_member_cancel:
			finish();
			break;

		case R.id.btn_modify:
			// Writes the edits into the same Person read from the Intent, so its _id is kept. No
			// field is checked here, unlike the add form.
			curperson.setName(nameView.getText().toString());
			if (mbWomanSelect) {
				curperson.setSex("1");
			} else {
				curperson.setSex("0");
			}
			curperson.setAge(ageView.getText().toString());
			curperson.setPhone(phoneView.getText().toString());

			Intent i = new Intent();
			i.putExtra("person", curperson);
			setResult(UPDATE_REQUESTCODE, i);
			mem_detail_activity.this.finish();
			break;

		case R.id.btn_startdetect:
			Intent i1 = new Intent();//不传入文件夹名字
			i1.putExtra("person", curperson);
			// An empty "folder" marks a start with no saved report, unlike the grid click, which
			// passes a full path.
			i1.putExtra("folder", "");
			setResult(START_REQUESTCODE, i1);
			mem_detail_activity.this.finish();
			break;

		// These ids are the same views that onCreate painted through img_women and img_man.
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
