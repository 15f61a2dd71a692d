/*
 * Binds a list of products to rows of a horizontal list, each row showing the product name and an
 * image decoded from the product's file path. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It marks as selected only the row whose position equals the index given
 * to setSelectIndex. Positions, not Product objects, are returned as items and ids.
 */
package com.sysazo.hotskin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.util.BitmapUtil;
import com.sysazo.hotskin.database.Product;
import com.sysazo.hwdp.R;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	/**
	 * -1 matches no position, so no row is selected until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	private Context mContext;		
	private LayoutInflater mInflater;	
	private List<Product> mProducts;
	Bitmap iconBitmap;
    public HorizontalListViewAdapter(Context context,
    		List<Product> products){  
        this.mContext = context;  
        this.mProducts = products;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }  
    
	@Override
	public int getCount() {
		return mProducts.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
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
        // Both branches are needed because a recycled row may still carry the selected state of
        // another position.
        if (position == selectIndex) {
			convertView.setSelected(true);
		}else {
			convertView.setSelected(false);
		}
		
		holder.mTitle.setText(mProducts.get(position).getName());
		// The file is decoded at full size on every bind, and the result also overwrites the
		// shared iconBitmap field.
		iconBitmap = BitmapFactory.decodeFile(mProducts.get(position).getBitmapUri());
		holder.mImage.setImageBitmap(iconBitmap);
        return convertView;
	}
	
	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
	}
	private Bitmap getPropThumnail(int id) {
		Bitmap tmpBmp = BitmapUtil.drawableToBitmap(mContext.getResources()
				.getDrawable(id));
		return ThumbnailUtils.extractThumbnail(tmpBmp, 50, 50);
	}
	
	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
