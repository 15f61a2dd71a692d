/*
 * Shows a list of Product records as rows of name, type, price and effect, each converted with
 * String.valueOf. A null recycled view is inflated from the product row layout, otherwise the
 * passed row is rebound, and the views are found again on every call.
 */
package com.sysazo.hotskin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysazo.hotskin.database.Product;
import com.sysazo.hwdp.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private List<Product> list;
	private LayoutInflater inflater;

	public ProductAdapter(List<Product> list, Context context) {
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Swaps the backing list without notifying the list view; getCount and getView read the new
	 * list from then on.
	 */
	public void setList(List<Product> list) {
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

		// The id is the position, so ids change when the list is reordered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		if (contentview == null) {
			contentview = inflater
					.inflate(R.layout.skin_product_list, null);
		}
		TextView name = contentview.findViewById(R.id.productlist_name);
		TextView type = contentview.findViewById(R.id.productlist_type);
		TextView price = contentview.findViewById(R.id.productlist_price);
		TextView effect = contentview
				.findViewById(R.id.productlist_effect);
		Product product = list.get(position);
		name.setText(product.getName());
		type.setText(String.valueOf(product.getType()));
		price.setText(String.valueOf(product.getPrice()));
		effect.setText(String.valueOf(product.getEffect()));
		return contentview;
	}

}
