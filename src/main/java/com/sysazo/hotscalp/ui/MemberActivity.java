/*
 * Lists members kept in a local SQLite table and lets the user add, search, open and remove them.
 * Each action starts a child activity with startActivityForResult; onActivityResult applies what
 * the child returns to the database and then reloads the whole list through query and loadData,
 * which replace the adapter's rows. Deleting a member also removes that member's report folder on
 * external storage through the recursive deleteDirectory and deleteFile helpers. The START result
 * stores the returned member in the application object and hands over to the next screen.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.adapter.MemberListAdapter;
import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.database.PersonSQLlite;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends Activity implements View.OnClickListener
{

	/**
	 * Request and result codes share numbers, but onActivityResult branches on the result code
	 * only, so the child activity's answer decides what happens.
	 */
	private static final int INSERT_REQUESTCODE = 1;
	private static final int INSERT_RESULTCODE = 1;
	private static final int DELETE_REQUESTCODE = 2;
	private static final int DELETE_RESULTCODE = 2;
	private static final int UPDATE_REQUESTCODE = 3;
	private static final int UPDATE_RESULTCODE = 3;
	private static final int SEARCH_REQUESTCODE = 4;
	private static final int SEARCH_RESULTCODE = 4;
	private static final int START_REQUESTCODE = 5;
	private static final int START_RESULTCODE = 5;

	private Button btnAdd = null;
	private Button btnAll = null;
	private Button btnFind = null;
	private ListView member_list = null;
	private MemberListAdapter listAdapter;
	private TextView textName = null;
	private TextView textAge = null;
	private TextView textSex = null;
	private TextView textphone = null;
	private EditText nameView = null;

	private PersonSQLlite db;

	List<Person> personlist = null;

	/**
	 * Top folder under external storage where reports are kept; used by the delete branch.
	 */
	private String APPNAME = "HotMac";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.member_layout);
		initView();

		// Database file scalp_person.db at schema version 1.
		db = new PersonSQLlite(this, "scalp_person.db", null, 1);

		// The adapter starts empty and query fills it straight away, so the screen opens showing
		// every member.
		listAdapter = new MemberListAdapter(new ArrayList<Person>(), this);
		member_list.setAdapter(listAdapter);

		query();

		member_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				// The row as shown: a search without a hit leaves the list showing the old rows.
				Person pn = (Person) listAdapter.getItem(position);

				Intent intent = new Intent(MemberActivity.this, mem_detail_activity.class);
				intent.putExtra("person", pn);
				startActivityForResult(intent, UPDATE_REQUESTCODE);

			}
		});
	}

	private void initView()
	{
		btnAdd = findViewById(R.id.btn_member_add);
		btnFind = findViewById(R.id.btn_member_find);
		btnAll = findViewById(R.id.btn_member_all);
		btnAdd.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnAll.setOnClickListener(this);

		member_list = findViewById(R.id.list_member);
		textName = findViewById(R.id.tittle_name);
		textAge = findViewById(R.id.tittle_age);
		textSex = findViewById(R.id.tittle_sex);
		textphone = findViewById(R.id.tittle_mobile);
		nameView = findViewById(R.id.edit_member_find);

		btnAll.setText(R.string.str_show_all);

		textName.setText(R.string.str_name);
		textAge.setText(R.string.str_age);
		textphone.setText(R.string.str_phone);
		textSex.setText(R.string.str_sex);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnAdd)
		{
			Intent intent = new Intent(MemberActivity.this, mem_add_Activity.class);
			startActivityForResult(intent, INSERT_REQUESTCODE);

		}
		else if (v == btnFind)
		{
			// An empty field does nothing; zero hits shows a message and returns before loadData,
			// so the list keeps its previous rows.
			String str = String.valueOf(nameView.getText());
			if (!(str.equals("")))
			{

				personlist = db.queryPerson(str);
				if (personlist.size() == 0)
				{
					Toast.makeText(MemberActivity.this, R.string.str_member_not_find, Toast.LENGTH_SHORT).show();
					return;
				}
				loadData(personlist);
			}

		}
		else if (v == btnAll)
		{
			query();
		}
	}

	/**
	 * Reloads every member; called after each insert, delete and update so the list matches the
	 * table.
	 */
	private void query()
	{
		personlist = db.queryAllPerson();
		loadData(personlist);
	}

	private void loadData(List<Person> newPerson)
	{
		// Replaces the adapter's rows and notifies the ListView to redraw.
		listAdapter.setList(newPerson);
		listAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode)
		{
			case INSERT_RESULTCODE:
				if (resultCode == INSERT_RESULTCODE && data != null)
				{
					// The child returns the new member as a serialized Person under the person
					// key; without data nothing is added.
					Person pn = (Person) data.getSerializableExtra("person");
					db.addPerson(pn);
					Toast.makeText(MemberActivity.this, R.string.str_add_ok, Toast.LENGTH_SHORT).show();
					query();
				}
				break;

			case DELETE_RESULTCODE:
				if (resultCode == DELETE_RESULTCODE && data != null)
				{
					int id = data.getIntExtra("_id", -1);//-1表示获取失败
					if (id != -1)
					{
						// Looking the row up first separates an unknown id, which shows the
						// not-exist message, from a real delete.
						Person pn = db.queryPersonById(id);
						if (pn != null)
						{
							db.deletePerson(id);
							
							// Each member's reports live in a folder named by the id; for example,
							// id 12 maps to HotMac/report/12 under external storage. That folder
							// and all its contents are removed after the row.
							File reportRoot = new File(Environment.getExternalStorageDirectory() + "/" + APPNAME, "report");
							if (reportRoot.exists())
							{
								File memberReports = new File(reportRoot, Integer.toString(id));
								if (memberReports.exists())
								{
									deleteDirectory(memberReports.getAbsolutePath());
								}
							}
							Toast.makeText(MemberActivity.this, R.string.str_delete_ok, Toast.LENGTH_SHORT).show();
							query();
						}
						else
						{
							Toast.makeText(MemberActivity.this, getString(R.string.str_member_note_exist) + ":" + id + getString(R.string.str_no), Toast.LENGTH_SHORT).show();
						}
					}
					//此处删除失败的提示是：参数不存在（如：SQL语句删除时参数key不存在），而不是删除失败，删除无论如何都是判断key(是否存在)
					else
					{
						Toast.makeText(MemberActivity.this, R.string.str_delete_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case UPDATE_RESULTCODE:
				if (resultCode == UPDATE_RESULTCODE && data != null)
				{
					Person pn = (Person) data.getSerializableExtra("person");

					// The edited member's id is checked against the table; if the row is gone,
					// nothing is written and no message is shown.
					int id = pn.get_id();
					pn = db.queryPersonById(id);
					if (pn != null)
					{
						// pn was overwritten by the lookup, so the edited member is read from the
						// intent again before the update.
						pn = (Person) data.getSerializableExtra("person");
						db.updatePerson(pn);
						Toast.makeText(MemberActivity.this, R.string.str_modify_ok, Toast.LENGTH_SHORT).show();
						query();
					}
				}
				break;

			case SEARCH_RESULTCODE:
				if (resultCode == SEARCH_RESULTCODE && data != null)
				{
					String personName = null;
					Person pn = (Person) data.getSerializableExtra("person");
					personName = pn.getName();
					// Same search as the find button, with the name taken from the child's result
					// instead of the text field.
					if (!(personName.equals("")))
					{
						personlist = db.queryPerson(personName);

						if (personlist.size() == 0)
						{
							Toast.makeText(MemberActivity.this, R.string.str_member_not_find, Toast.LENGTH_SHORT).show();
							return;
						}
						loadData(personlist);
					}
				}
				break;

			case START_RESULTCODE:
				if (resultCode == START_RESULTCODE)
				{
					// finish only schedules closing, so the code below still runs and starts the
					// next screen.
					finish();

					MyApplication pApp = (MyApplication) this.getApplication();
					Person person = (Person) data.getSerializableExtra("person");
					String folder = (String) data.getSerializableExtra("folder");
					// The chosen member and the logged-in flag are kept in the application object
					// for later screens.
					pApp.setPerson(person);
					pApp.m_bLogined = true;

					Intent intent;
					// DEV_HMBS devices go to Compare4PicActivity and every other device type to
					// ReportActivity; both receive the folder string.
					if (MyApplication.mCurrentDevType == MyApplication.DeviceType.DEV_HMBS) {
						intent = new Intent(MemberActivity.this, Compare4PicActivity.class);
					} else {
						intent = new Intent(MemberActivity.this, ReportActivity.class);
					}
					intent.putExtra("folder", folder);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * @param sPath 被删除目录的文件路径
	 * @return  目录删除成功返回true，否则返回false
	 */
	public boolean deleteDirectory(String sPath)
	{
		//如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator))
		{
			sPath = sPath + File.separator;
		}
		// Returns false for a missing path or a plain file.
		File dirFile = new File(sPath);
		//如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory())
		{
			return false;
		}
		boolean flag = true;
		//删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Files are removed with deleteFile and subfolders by recursion; the first failure stops
		// the loop, leaves the remaining entries in place and makes the whole call return false.
		for (int i = 0; i < files.length; i++)
		{
			//删除子文件
			if (files[i].isFile())
			{
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} //删除子目录
			else
			{
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// The folder itself is removed last because File.delete fails on a directory that still
		// has entries.
		if (!flag)
			return false;
		//删除当前目录
		if (dirFile.delete())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 删除单个文件
	 * @param   sPath    被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	@Override
	public boolean deleteFile(String sPath)
	{
		// Overrides Context.deleteFile, so on this activity it takes a full path instead of a name
		// in the app's private files folder; it returns false for a missing path or a directory.
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists())
		{
			flag = file.delete();
		}
		return flag;
	}

	public void onBack(View view){
		// Has the View parameter that a layout's android:onClick handler needs, and behaves like
		// the back key.
		this.onBackPressed();
	}

}
