/*
 * Lists plain strings as report-name rows and gives the row at the stored selected index a
 * different background and text color. Every row's minimum height is one seventh of 74% of the
 * screen height, so about seven rows fill that share of the screen. The index starts at -1, so
 * nothing is highlighted until setSelectIndex is called.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.hwdp.R;

import java.util.List;

public class ListAdapter extends BaseAdapter
{
	private List<String> list;
	private int selectIndex = -1;
	private LayoutInflater inflater;
	Context mcontext = null;
	public ListAdapter(List<String> list, Context mcontext)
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
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
			convertView = inflater.inflate(R.layout.report_list, null);
		RelativeLayout reportlist = convertView.findViewById(R.id.lay_list);
		TextView reportname = convertView.findViewById(R.id.text_reportname);
		//刷新正在选中的项
		if (position == selectIndex)
		{
			convertView.setSelected(true);
			reportlist.setBackgroundColor(0xffffffff);
			reportname.setTextColor(0xff6a3cd3);
		}
		else
		{
			convertView.setSelected(false);
			reportlist.setBackgroundColor(0x00000000);
			reportname.setTextColor(0xffffffff);
		}
		DisplayMetrics dis = mcontext.getResources().getDisplayMetrics();
		// For example, a 1920-pixel-tall screen gives (int) (1920 * 0.74 / 7) = 202 pixels.
		int minHeight = (int) ((dis.heightPixels*0.74)/7);
		reportlist.setMinimumHeight(minHeight);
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
