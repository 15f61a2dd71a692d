/*
 * Lists report names as rows, each with the same folder icon and the name as its title, using the
 * same row layout as the horizontal product list. Recycled rows keep their view lookups in a
 * ViewHolder tag. The row at the index given to setSelectIndex is drawn as selected, and every
 * other row is cleared.
 */
package com.sysazo.hotskin.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hwdp.R;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {
	/**
	 * Starts at -1 so that no position matches before setSelectIndex is called.
	 */
	private int selectIndex = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mReportName;

	public ReportListAdapter(Context context, List<String> mReportName) {
		this.mContext = context;
		this.mReportName = mReportName;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 获取对象条目数
	 * 
	 * @return 返回对象条目数
	 */
	@Override
	public int getCount() {
		return mReportName.size();
	}

	/**
	 * 获取对象条目
	 * 
	 * @return 返回条目位置
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_list_item, null); 
			holder.mImage = convertView.findViewById(R.id.img_list_item);
			holder.mTitle = convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        if (position == selectIndex) {
			convertView.setSelected(true);
		}else {
			convertView.setSelected(false);
		}
        
		holder.mTitle.setText(mReportName.get(position));
		// The folder drawable is decoded from resources again on every bind rather than cached.
		holder.mImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.folder));
        return convertView;
	}

	/**
	 * 获取对象条目ID
	 * 
	 * @return 返回条目位置
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Takes effect only when rows are next bound through getView.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
	
	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
	}
}
