/*
 * Feeds a ListView with plain strings, one text row per entry, and highlights the one row whose
 * position equals the stored selected index. The index starts at -1, so no row is highlighted
 * until setSelectIndex is called. A new index or a list swapped in through setList shows only once
 * the list redraws its rows.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.hwdp.R;

import java.util.List;

public class CompareListAdapter extends BaseAdapter
{
	private List<String> list;
	private int selectIndex = -1;
	private LayoutInflater inflater;
	Context mcontext = null;
	public CompareListAdapter(List<String> list, Context mcontext)
	{
		this.list = list;
		this.mcontext = mcontext;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(List<String> list)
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
	
	/**
	 * A recycled row keeps its old selected state and background, so both branches below set them
	 * again for every position.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(R.layout.detecttype_list, null);
		TextView reportname = convertView.findViewById(R.id.text_type);
		//刷新正在选中的项
		if (position == selectIndex)
		{
			convertView.setSelected(true);
			reportname.setBackgroundColor(0xffece4f6);
		}
		else
		{
			convertView.setSelected(false);
			reportname.setBackgroundColor(0xffffffff);
		}
		reportname.setText(list.get(position));
		
		return convertView;
		
	}
	
	public void setSelectIndex(int selectIndex)
	{
		this.selectIndex = selectIndex;
	}
	public int getSlectedIndex()
	{
		return selectIndex;
	}
}
