/*
 * Fills rows for Product records with the name, a localized label for the product's detection
 * type, the price and the effect value. getView reuses a passed-in row when there is one and looks
 * up its four text views each time. It then maps the integer type to a string resource through a
 * switch on DetectTypeEnum constants.
 */
package com.sysazo.hotscalp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.util.DetectTypeEnum;
import com.sysazo.hwdp.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter
{
	private List<Product> list;
	private LayoutInflater inflater;
	Context mcontext;
	public ProductAdapter(List<Product> list, Context mcontext)
	{
		this.list = list;
		this.mcontext = mcontext;
		inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setList(List<Product> list)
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
			convertView = inflater.inflate(R.layout.product_list, null);
		TextView namev = convertView.findViewById(R.id.productlist_name);
		TextView typev = convertView.findViewById(R.id.productlist_type);
		TextView pricev = convertView.findViewById(R.id.productlist_price);
		TextView effectv = convertView.findViewById(R.id.productlist_effect);
	
		Product head = list.get(position);
		namev.setText(head.getName());
		int type = head.getType();
		String dataTypeString;
		// Each of the five listed type constants picks its own string resource. Any other value
		// falls to the default and leaves the type cell empty.
		switch (type) {
		case DetectTypeEnum.TYPE_WATER_OIL:
			dataTypeString = mcontext.getString(R.string.str_wateroil);
			break;
		case DetectTypeEnum.TYPE_MAOKONG:
			dataTypeString = mcontext.getString(R.string.str_maokong);
					
			break;
		case DetectTypeEnum.TYPE_YANZHENG:
			dataTypeString = mcontext.getString(R.string.str_sensitive);
			
			break;
		case DetectTypeEnum.TYPE_DAMANGED:
			dataTypeString = mcontext.getString(R.string.str_damaged);
			
			break;
			
		case DetectTypeEnum.TYPE_Density:
			dataTypeString = mcontext.getString(R.string.str_density);
						
			break;

		default:
			dataTypeString = "";
			break;
		}
		
		typev.setText(dataTypeString);
		// Price and effect go through String.valueOf, so whatever the getters return is shown in
		// its text form.
		pricev.setText(String.valueOf(head.getPrice()));
		effectv.setText(String.valueOf(head.getEffect()));
		
		return convertView;
	}
	
}
