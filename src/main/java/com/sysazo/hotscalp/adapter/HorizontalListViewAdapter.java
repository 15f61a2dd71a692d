/*
 * Supplies rows for a list of Product objects, each showing the product's name and an image
 * decoded from the file path returned by getBitmapUri. Each row is inflated once and then reused
 * through a ViewHolder stored in the view's tag, so later calls only rebind the text, image and
 * selected state. The selected position set through setSelectIndex starts at -1, so no row is
 * marked selected until it is set.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.util.BitmapUtil;
import com.sysazo.hwdp.R;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    //上下文对象
    private Context mContext;
    //要显示的view的List
    private List<Product> mProducts;
    //布局加载器
    private LayoutInflater mInflater;
    /**
     * Holds only the bitmap decoded by the latest getView call and is overwritten for every row
     * drawn.
     */
    Bitmap	iconBitmap;
    private int selectIndex = -1;
    	
	/**
	 * 构造器
	 * @param mContext 上下文对象
	 * @param mProducts 要显示的view list
	 */
	public HorizontalListViewAdapter(Context mContext,List<Product> mProducts){
		this.mContext = mContext;
		this.mProducts = mProducts;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mProducts.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Product at that position.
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
	    mHolder.mTitle.setText(mProducts.get(position).getName());
	    
	    // The file is decoded at full size on every bind, including when a recycled row is reused.
	    // A path that does not decode yields null, which leaves the image empty.
	    iconBitmap = BitmapFactory.decodeFile(mProducts.get(position).getBitmapUri());
	    mHolder.mImage.setImageBitmap(iconBitmap);
		
		return convertView;
	}
	
	private static class ViewHolder{
		private ImageView mImage;
		private TextView mTitle;
		
	}


    /**
     * Loads a drawable resource and shrinks it to 7% of the screen's width and height. For
     * example, a 1080x1920 screen gives a 75x134 thumbnail.
     */
    private Bitmap getPropThumnail(int id) {
            //获取原始图片
    Drawable d = mContext.getResources().getDrawable(id);
    Bitmap b = BitmapUtil.drawableToBitmap(d);
    int width = mContext.getResources().getDisplayMetrics().widthPixels;
    int height = mContext.getResources().getDisplayMetrics().heightPixels;
    return ThumbnailUtils.extractThumbnail(b, (int) (width * 0.07), (int) (height * 0.07));
    }
    
    public void setSelectIndex(int selectIndex)
	{
		this.selectIndex = selectIndex;
	}
}
