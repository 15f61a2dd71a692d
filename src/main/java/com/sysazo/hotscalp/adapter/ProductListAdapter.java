/*
 * Shows Product records in a list, each row with a thumbnail, the name and the effect text. Each
 * row is created once and then reused through a ViewHolder in the view's tag. On every bind,
 * getThumb decodes the product's image file and stretches it to a fixed box sized from the screen
 * height.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Product;
import com.sysazo.hwdp.R;

import java.util.List;

public class ProductListAdapter extends BaseAdapter
{
	//上下文对象
    private Context mContext;
    //要显示的view的List
    private List<Product> mProductList;
    //布局加载器
    private LayoutInflater mInflater;
	/**
	 * 构造函数
	 * @param mContext 上下文对象
	 * @param mProductList 要显示的view list
	 */
	public ProductListAdapter(Context mContext,List<Product> mProductList){
		this.mContext = mContext;
		this.mProductList = mProductList;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mProductList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the Product at it.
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
			convertView = mInflater.inflate(R.layout.dialog_product_list_item, null);
			mHolder.mImage = convertView.findViewById(R.id.img_list_item);
			mHolder.mName = convertView.findViewById(R.id.text_product_name);
			mHolder.mEffect = convertView.findViewById(R.id.text_product_effect);
			convertView.setTag(mHolder);

		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
	    //设置控件内容
	    mHolder.mName.setText(mProductList.get(position).getName());
	    mHolder.mEffect.setText(mProductList.get(position).getEffect());
	    mHolder.mImage.setImageBitmap(getThumb(mProductList.get(position).getBitmapUri()));

		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView mImage;
		private TextView mName,mEffect;
		
	}
	
	/**
	 * Returns null when the file cannot be decoded, which leaves the row's image empty.
	 */
	private Bitmap getThumb(String uri){
		//获取原始图片
		Bitmap b = BitmapFactory.decodeFile(uri);
		if (b ==null) {
			return null;
		}
		
		int height =  mContext.getResources().getDisplayMetrics().heightPixels;

		int reHeight;
		// The target height is one eighth of the screen and the width is 1.33 times that, whatever
		// the source shape, so width and height scale separately. For example, on a 1920-pixel
		// screen reHeight is 240, and a 1000x1000 image is scaled by 0.319 and 0.24 to about
		// 319x240.
		reHeight = (int) (height*0.125f);
		int bitmapW = b.getWidth();
		int bitmapH = b.getHeight();

		// 缩放到屏幕高度的1/8，宽高比为1.33
        float scaleWidth=  1.33f*reHeight/bitmapW;
        float scaleHeight=  ((float)reHeight)/bitmapH;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        
		return Bitmap.createBitmap(b, 0, 0, bitmapW, bitmapH,matrix, true);
	}
}
