/*
 * Binds a list of Person records into rows that show name, age, sex and phone number. A row is
 * inflated only when no recycled view is offered, and its four text views are looked up again on
 * every call before being filled from the Person at that position.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Person;
import com.sysazo.hwdp.R;

import java.util.List;

public class MemberListAdapter extends BaseAdapter
{
	private List<Person> list;
	private LayoutInflater inflater;
	Context mcontext = null;
	public MemberListAdapter(List<Person> list, Context mcontext)
	{
		this.list = list;
		this.mcontext = mcontext;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(List<Person> list)
	{
		this.list = list;
	}
	public int getCount()
	{
		return list.size();
	}
	public Object getItem(int position)
	{
		return list.get(position);
		
	}
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(R.layout.member_list, null);
		TextView namev = convertView.findViewById(R.id.text_name);
		TextView agev = convertView.findViewById(R.id.text_age);
		TextView sexv = convertView.findViewById(R.id.text_sex);
		TextView mobilev = convertView.findViewById(R.id.text_mobile);
	
		Person head = list.get(position);
		namev.setText(head.getName());
		agev.setText(String.valueOf(head.getAge()));
		// A sex value of "0" shows the man label, and any other value, including an empty string,
		// shows the woman label. A null sex throws here, because equals is called on it.
		if(head.getSex().equals("0"))
			sexv.setText(mcontext.getString(R.string.str_sex_man));
		else
			sexv.setText(mcontext.getString(R.string.str_sex_woman));
		mobilev.setText(String.valueOf(head.getPhone()));
		
		return convertView;
		
	}
	

}
