package com.sysazo.hotskin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotskin.adapter.HorizontalListViewAdapter;
import com.sysazo.hotskin.controls.HorizontalListView;
import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills one report page from a ReportData and lists the matching products.
 */
public class SingleReport implements View.OnClickListener{

	Context mContent = null;
	private View mView = null;
	private int typeEnum = 0;
	ReportData m_reportData = null;

	private HorizontalListViewAdapter productadapter;
	private HorizontalListView singleproductlist = null;
	List<Product> productlist = null;

	private DetailReportActivity parentActivity = null;
	
	public SingleReport(Context context,View v)
	{
		this.mContent = context;
		this.mView = v;
		// The context must be a DetailReportActivity; any other context fails this cast.
		parentActivity = (DetailReportActivity)context;

		singleproductlist    =  v.findViewById(R.id.product_list);
	}

	public void setReport(ReportData data)
	{
		m_reportData = data;
		
		((ImageView)mView.findViewById(R.id.img_pic_src)).setImageBitmap(m_reportData.bmpSrc);
		((ImageView)mView.findViewById(R.id.img_pic_dst)).setImageBitmap(m_reportData.bmpProcessed);
		((ImageView)mView.findViewById(R.id.img_pic_src)).setOnClickListener(this);
		((ImageView)mView.findViewById(R.id.img_pic_dst)).setOnClickListener(this);
		
		// Only type 0 relabels the four level texts with skin colour names. Other types keep the
		// layout's text.
		if(m_reportData.detecttype == 0)
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setText(mContent.getString(R.string.str_skincolor_xiangyabai));
			((TextView)mView.findViewById(R.id.txt_level2)).setText(mContent.getString(R.string.str_skincolor_xiaomai));
			((TextView)mView.findViewById(R.id.txt_level3)).setText(mContent.getString(R.string.str_skincolor_gutong));
			((TextView)mView.findViewById(R.id.txt_level4)).setText(mContent.getString(R.string.str_skincolor_qiaokeli));
		}
		
		// Leaves one level text visible. Level 0 keeps level1, 1 keeps level2, 2 keeps level3, and
		// any other value keeps level4. Nothing here makes a text visible again, so this view is
		// meant to be filled once.
		if(m_reportData.level == 0)
		{
			((TextView)mView.findViewById(R.id.txt_level2)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level3)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level4)).setVisibility(View.INVISIBLE);
		}
		else if(m_reportData.level == 1)
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level3)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level4)).setVisibility(View.INVISIBLE);
		}
		else if(m_reportData.level == 2)
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level2)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level4)).setVisibility(View.INVISIBLE);
		}
		else //any other level
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level2)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level3)).setVisibility(View.INVISIBLE);
		}
		
		
		// Must be set before GetProductList, which reads typeEnum.
		typeEnum = m_reportData.detecttype;
		((TextView)mView.findViewById(R.id.txt_pic_dst_desc)).setText(mContent.getString(R.string.image_analysis));
		
		((TextView)mView.findViewById(R.id.txt_result)).setText(ConfigUtil.getInstance().getConfigResult(typeEnum,m_reportData.level));
		
		((TextView)mView.findViewById(R.id.txt_suggestion)).setText(ConfigUtil.getInstance().getConfigSuggestion(typeEnum,m_reportData.level));
		
		// Types 0, 3 and 6 get one source caption, and 1, 2 and 4 another. Every other value gets
		// the UV light caption.
		if(m_reportData.detecttype == 0 || 
				m_reportData.detecttype == 3 ||
				m_reportData.detecttype == 6)
		{
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_zhenpiceng));
		}
		else if(m_reportData.detecttype == 1 ||
				m_reportData.detecttype == 2 ||
				m_reportData.detecttype == 4)
		{
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_biaopiceng));
		}
		else
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_uv_light));

		GetProductList();

		// With no matching product, no adapter is set.
		if(productlist.size() > 0)
		{
			productadapter = new HorizontalListViewAdapter(mContent,productlist);
			singleproductlist.setAdapter(productadapter);
		}

		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_pic_src)
		{
			LoadingDialog.showImageDialog(mContent, m_reportData.bmpSrc);
		}
		else if(v.getId() == R.id.img_pic_dst)
		{
			LoadingDialog.showImageDialog(mContent, m_reportData.bmpProcessed);
		}
	}

	/**
	 * Maps the type to a product category. Types 1 and 4 share one category, as do 5 and 7.
	 * typeEnum must be 0 to 7; otherwise typeString stays null and the equals call fails on the
	 * first product.
	 */
	public void GetProductList()
	{
		// A new list on each call, so repeated calls do not pile up products.
		productlist = new ArrayList<Product>();

		String typeString = null;
		if(typeEnum == 0)
		{
			typeString = mContent.getString(R.string.str_meibai);
		}
		else if(typeEnum == 1)
		{
			typeString = mContent.getString(R.string.str_kongyou);
		}
		else if(typeEnum == 2)
		{
			typeString = mContent.getString(R.string.str_quzhou);
		}
		else if(typeEnum == 3)
		{
			typeString = mContent.getString(R.string.str_quban);
		}
		else if(typeEnum == 4)
		{
			typeString = mContent.getString(R.string.str_kongyou);
		}
		else if(typeEnum == 5)
		{
			typeString = mContent.getString(R.string.str_quheitou);
		}
		else if(typeEnum == 6)
		{
			typeString = mContent.getString(R.string.str_xiaoyan);
		}
		else if(typeEnum == 7)
		{
			typeString = mContent.getString(R.string.str_quheitou);
		}

		Product product = null;
		for(int j = 0;j < parentActivity.AllproductList.size();j++)
		{
			product = parentActivity.AllproductList.get(j);
			// Called on typeString, so a product with a null type simply does not match.
			if(typeString.equals(product.getType()) )
			{
				productlist.add(product);
			}
		}
	}
}
