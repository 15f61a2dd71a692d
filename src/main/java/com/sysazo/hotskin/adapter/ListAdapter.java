/*
 * Shows a list of Person records as rows of name, age, sex and mobile number. Rows are inflated
 * once and recycled, but the four text views are looked up again on each bind, and the list can be
 * swapped with setList.
 */
package com.sysazo.hotskin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hwdp.R;

import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<Person> list;
	private LayoutInflater inflater;
	Context mcontext = null;

	public ListAdapter(List<Person> list, Context context) {
		this.list = list;
		mcontext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the shown rows change
	 * only once that notice is sent.
	 */
	public void setList(List<Person> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		if (contentview == null) {
			contentview = inflater.inflate(R.layout.skin_member_list, null);
		}
		TextView item_name = contentview.findViewById(R.id.text_name);
		TextView item_age = contentview.findViewById(R.id.text_age);
		TextView item_sex = contentview.findViewById(R.id.text_sex);
		TextView item_phone = contentview.findViewById(R.id.text_mobile);
	
		Person person = list.get(position);
		item_name.setText(person.getName());
		item_age.setText(String.valueOf(person.getAge()));

		// Sex is stored as a string: exactly "0" shows the man label, and any other value shows
		// the woman label.
		if(person.getSex().equals("0")){
			item_sex.setText(mcontext.getString(R.string.str_sex_man));
		}else{
			item_sex.setText(mcontext.getString(R.string.str_sex_woman));
		}
		item_phone.setText(String.valueOf(person.getPhone()));
		return contentview;
	}
}
