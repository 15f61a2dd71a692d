/*
 * Lists report names as rows that each pair the name with the same folder icon, reusing rows
 * through a ViewHolder kept in the view's tag. The row at the index given by setSelectIndex is
 * marked selected and every other row is cleared, so a recycled row never keeps a stale state. The
 * index starts at -1, meaning no row is selected.
 */
package com.sysazo.hotscalp.adapter;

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
	//上下文对象
    private Context mContext;
    //要显示的view的List
    private List<String> mReportName;
    //布局加载器
    private LayoutInflater mInflater;
    private int selectIndex = -1;
    	
	/**
	 * 构造器
	 * @param mContext 上下文对象
	 * @param mReportName 要显示的报告名称 list
	 */
	public ReportListAdapter(Context mContext,List<String> mReportName){
		this.mContext = mContext;
		this.mReportName = mReportName;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mReportName.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the report name.
		return position;	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//重用convertView
		ViewHolder mHolder;
		if (convertView==null) {	
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.report_list_item, null);
			mHolder.mImage = convertView.findViewById(R.id.img_list_item);
			mHolder.mTitle = convertView.findViewById(R.id.text_list_item);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		//刷新正在选中的项
		if (position == selectIndex)
		{
			convertView.setSelected(true);
		}
		else
		{
			convertView.setSelected(false);
		}
		
	    //设置控件内容
	    mHolder.mTitle.setText(mReportName.get(position));
	    // The folder resource is decoded again on every bind, which makes a new bitmap for each
	    // row shown.
	    mHolder.mImage.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.folder));
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView mImage;
		private TextView mTitle;
		
	}
    
    public void setSelectIndex(int selectIndex)
	{
		this.selectIndex = selectIndex;
	}
}
