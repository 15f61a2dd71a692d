/*
 * Shows stored people in a list backed by a PersonSQLlite database and applies the changes that
 * child activities send back. The list view and personlist are always refilled together through
 * loadData, either from queryAllPerson or from a name search, so a tapped row's position picks the
 * same person the adapter shows. A child's result carries a Person or an id, and onActivityResult
 * makes the matching database write and then reloads the whole table. Result code 5 instead
 * records the returned person as the logged-in user on the application object and moves on to
 * PreChooseActivity.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hotscalp.database.PersonSQLlite;
import com.sysazo.hotskin.adapter.ListAdapter;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends Activity implements View.OnClickListener {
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

	private ImageView btnAdd = null;
	private Button btnAll = null;
	private ImageView btnFind = null;
	private ListView member_list = null;

	private TextView textName = null;
	private TextView textAge = null;
	private TextView textSex = null;
	private TextView textphone = null;

	private EditText nameView = null;

	private ListAdapter listAdapter;
	private PersonSQLlite db;
	/**
	 * Rows currently shown; query and both search branches replace it in step with the adapter's
	 * list, so click positions line up with it.
	 */
	List<Person> personlist = null;

	/**
	 * initView must run first because member_list is only assigned there; the adapter starts
	 * empty, and query then fills it from db, which is why db is opened before query is called.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.skin_member_layout);
		initView();

		db = new PersonSQLlite(this, "skin_person.db", null, 1);
		listAdapter = new ListAdapter(new ArrayList<Person>(), this);
		member_list.setAdapter(listAdapter);
		query();
		member_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Person mItem = personlist.get(position);

						Intent intent = new Intent(MemberActivity.this,
								mem_detail_activity.class);
						intent.putExtra("person", mItem);
						// The detail screen receives the tapped Person and is started for a
						// result, so its reply comes back through onActivityResult.
						startActivityForResult(intent, UPDATE_REQUESTCODE);
					}
				});

	}

	private void initView() {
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
	public void onClick(View v) {

		if (v == btnAdd) {
			Intent intent = new Intent(MemberActivity.this,
					com.sysazo.hotskin.ui.mem_add_Activity.class);
			startActivityForResult(intent, INSERT_REQUESTCODE);
		} else if (v == btnFind) {
			String contact = String.valueOf(nameView.getText());
			// An empty search box does nothing, leaving the current list in place.
			if (!contact.equals("")) {
				List<Person> found = db.queryPerson(contact);
				// On no match only a toast is shown; the adapter and personlist keep the rows they
				// already had.
				if (found.size() == 0) {
					Toast.makeText(this, R.string.str_member_not_find,
							Toast.LENGTH_SHORT).show();
				} else {
					personlist = found;
					loadData(personlist);
				}
			}

		} else if (v == btnAll) {
			query();
		}

	}

	/**
	 * Reloads every stored person and shows them; it runs after each successful insert, delete and
	 * update, so the list always matches the database after a change.
	 */
	private void query() {
		personlist = db.queryAllPerson();
		loadData(personlist);
	}

	/**
	 * Swaps the adapter's backing list and tells the ListView to redraw; callers assign personlist
	 * first so both refer to the same list.
	 */
	private void loadData(List<Person> list) {

		listAdapter.setList(list);
		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Branches on the result code the child set, not on requestCode, so the value a child passes
	 * to setResult alone picks the branch; for example, result code 2 with extra _id 7 deletes
	 * person 7 if that row exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == INSERT_RESULTCODE) {
			if (resultCode == INSERT_RESULTCODE && data != null) {
				Person person = (Person) data
						.getSerializableExtra("person");
				db.addPerson(person);
				Toast.makeText(this, R.string.str_add_ok, Toast.LENGTH_SHORT)
						.show();
				query();
			}
		} else if (resultCode == DELETE_RESULTCODE) {
			if (resultCode == DELETE_RESULTCODE && data != null) {
				// -1 is the default when the _id extra is absent, so a reply without an id ends in
				// the delete-failed toast.
				int _id = data.getIntExtra("_id", -1);
				if (_id != -1) {
					// The row is looked up first; for a missing id such as 42 the toast reads the
					// failed text, a colon, 42, then the no-data text.
					if (db.queryPersonById(_id) != null) {
						db.deletePerson(_id);
						Toast.makeText(this, R.string.str_delete_ok,
								Toast.LENGTH_SHORT).show();
						query();
					} else
						Toast.makeText(
								this,
								getResources().getString(
										R.string.alert_delete_failed)
										+ ":"
										+ _id
										+ getResources().getString(
												R.string.alert_none_data),
								Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, R.string.str_delete_failed,
							Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == UPDATE_RESULTCODE) {
			if (resultCode == UPDATE_RESULTCODE && data != null) {
				Person person = (Person) data
						.getSerializableExtra("person");
				int _id = person.get_id();
				// An update for an id not in the database is dropped with no message and no
				// reload.
				if (db.queryPersonById(_id) != null) {
					db.updatePerson(person);
					Toast.makeText(this, R.string.str_modify_ok,
							Toast.LENGTH_SHORT).show();
					query();
				}
			}
		} else if (resultCode == SEARCH_RESULTCODE) {
			if (resultCode == SEARCH_RESULTCODE && data != null) {
				Person person = (Person) data
						.getSerializableExtra("person");
				// Same name search as the find button, but the name comes from the returned Person
				// instead of the search box.
				String contact = person.getName();
				if (!contact.equals("")) {
					List<Person> found = db.queryPerson(contact);
					if (found.size() == 0) {
						Toast.makeText(this, R.string.str_member_not_find,
								Toast.LENGTH_SHORT).show();
					} else {
						personlist = found;
						loadData(personlist);
					}
				}
			}
		} else if (resultCode == START_RESULTCODE) {
			if (resultCode == START_RESULTCODE) {
				// finish only requests that the activity close, so the rest of this block still
				// runs: the returned person becomes the application's current user and the
				// logged-in flags are set before PreChooseActivity opens.
				this.finish();
				MyApplication myApplication = (MyApplication) getApplication();
				Person person = (Person) data.getSerializableExtra("person");
				myApplication.setPerson(person);
				myApplication.m_bLogined = true;
				myApplication.setLoginstatus(true);
				Intent intent = new Intent(this, PreChooseActivity.class);
				// REORDER_TO_FRONT brings an existing PreChooseActivity instance forward instead
				// of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	}


	/**
	 * Takes a View so it fits a click-handler signature; it behaves like the back key.
	 */
	public void OnBack(View v)
	{
		onBackPressed();
	}

}
