/*
 * Fills one report page view from a ReportData: source and processed images, which one of four
 * level labels stays visible, result and suggestion texts, a caption for the source image and a
 * horizontal list of products. The constructor needs a DetailReportActivity as context, because
 * products are filtered from that activity's AllproductList. setReport drives everything: it
 * stores the data, copies its detect type into typeEnum and finally calls GetProductList, which
 * reads typeEnum. Clicking either image opens the matching bitmap in a dialog through
 * LoadingDialog.
 */
package com.sysazo.hotskin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotskin.adapter.HorizontalListViewAdapter;
import com.sysazo.hotskin.controls.HorizontalListView;
import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hotskin.util.DetectTypeEnum;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hotskin.util.ScoreLevel;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class SingleReport implements View.OnClickListener{

	Context mContent = null;
	private View mView = null;
	/**
	 * Holds 0 until setReport copies the report's detect type into it; GetProductList maps this
	 * field, not the report, to a product category.
	 */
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
		// The cast throws ClassCastException for any other context class, so this object can only
		// be built with a DetailReportActivity.
		parentActivity = (DetailReportActivity)context;

		singleproductlist    =  v.findViewById(R.id.product_list);
	}

	public void setReport(ReportData data)
	{
		// The image click listeners are attached just below, so onClick can only run after the
		// report data has been stored here.
		m_reportData = data;
		
		((ImageView)mView.findViewById(R.id.img_pic_src)).setImageBitmap(m_reportData.bmpSrc);
		((ImageView)mView.findViewById(R.id.img_pic_dst)).setImageBitmap(m_reportData.bmpProcessed);
		((ImageView)mView.findViewById(R.id.img_pic_src)).setOnClickListener(this);
		((ImageView)mView.findViewById(R.id.img_pic_dst)).setOnClickListener(this);
		
		// Only skin colour relabels the four level texts with skin colour names. Other types keep the
		// layout's text.
		if(m_reportData.detecttype == DetectTypeEnum.TYPE_SKIN_COLOR)
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setText(mContent.getString(R.string.str_skincolor_xiangyabai));
			((TextView)mView.findViewById(R.id.txt_level2)).setText(mContent.getString(R.string.str_skincolor_xiaomai));
			((TextView)mView.findViewById(R.id.txt_level3)).setText(mContent.getString(R.string.str_skincolor_gutong));
			((TextView)mView.findViewById(R.id.txt_level4)).setText(mContent.getString(R.string.str_skincolor_qiaokeli));
		}
		
		// Each branch hides three labels and leaves one: LEVEL_HEALTH keeps txt_level1,
		// LEVEL_QINGWEI txt_level2, LEVEL_ZHONGDU txt_level3 and any other level txt_level4.
		// Labels are only hidden here, never shown again, so a second call on the same view keeps
		// those hidden by the first.
		if(m_reportData.level == ScoreLevel.LEVEL_HEALTH)
		{
			((TextView)mView.findViewById(R.id.txt_level2)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level3)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level4)).setVisibility(View.INVISIBLE);
		}
		else if(m_reportData.level == ScoreLevel.LEVEL_QINGWEI)
		{
			((TextView)mView.findViewById(R.id.txt_level1)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level3)).setVisibility(View.INVISIBLE);
			((TextView)mView.findViewById(R.id.txt_level4)).setVisibility(View.INVISIBLE);
		}
		else if(m_reportData.level == ScoreLevel.LEVEL_ZHONGDU)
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
		
		
		// Must be set before GetProductList runs at the end of this method, because it reads this
		// field rather than m_reportData.
		typeEnum = m_reportData.detecttype;
		((TextView)mView.findViewById(R.id.txt_pic_dst_desc)).setText(mContent.getString(R.string.image_analysis));
		
		((TextView)mView.findViewById(R.id.txt_result)).setText(ConfigUtil.getInstance().getConfigResult(typeEnum,m_reportData.level));
		
		((TextView)mView.findViewById(R.id.txt_suggestion)).setText(ConfigUtil.getInstance().getConfigSuggestion(typeEnum,m_reportData.level));
		
		// Skin colour, spots and sensitivity get one source caption, and water/oil, fine lines and
		// gloss another. Every other value gets the UV light caption.
		if(m_reportData.detecttype == DetectTypeEnum.TYPE_SKIN_COLOR || 
				m_reportData.detecttype == DetectTypeEnum.TYPE_SEBAN ||
				m_reportData.detecttype == DetectTypeEnum.TYPE_SENSITIVE)
		{
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_zhenpiceng));
		}
		else if(m_reportData.detecttype == DetectTypeEnum.TYPE_WATER_OIL ||
				m_reportData.detecttype == DetectTypeEnum.TYPE_XIWEN ||
				m_reportData.detecttype == DetectTypeEnum.TYPE_GUANGZEDU)
		{
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_biaopiceng));
		}
		else
			((TextView)mView.findViewById(R.id.txt_pic_src_desc)).setText(mContent.getString(R.string.str_uv_light));

		GetProductList();

		// With no matching product no adapter is set, so the list keeps whatever adapter it
		// already had, which is none after construction.
		if(productlist.size() > 0)
		{
			productadapter = new HorizontalListViewAdapter(mContent,productlist);
			singleproductlist.setAdapter(productadapter);
		}

		
	}
	
	@Override
	public void onClick(View v) {
		// Both images share this listener; the view id picks which bitmap the dialog shows.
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
	 * Maps the type to a product category. Water/oil and gloss share one category, as do large
	 * pores and blackheads. typeEnum must be a DetectTypeEnum value; otherwise typeString stays
	 * null and the equals call fails on the first product.
	 */
	public void GetProductList()
	{
		// A fresh list on each call, so calling it again does not append duplicates.
		productlist = new ArrayList<Product>();

		String typeString = null;
		if(typeEnum == DetectTypeEnum.TYPE_SKIN_COLOR)
		{
			typeString = mContent.getString(R.string.str_meibai);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_WATER_OIL)
		{
			typeString = mContent.getString(R.string.str_kongyou);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_XIWEN)
		{
			typeString = mContent.getString(R.string.str_quzhou);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_SEBAN)
		{
			typeString = mContent.getString(R.string.str_quban);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_GUANGZEDU)
		{
			typeString = mContent.getString(R.string.str_kongyou);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_LARGEPORE)
		{
			typeString = mContent.getString(R.string.str_quheitou);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_SENSITIVE)
		{
			typeString = mContent.getString(R.string.str_xiaoyan);
		}
		else if(typeEnum == DetectTypeEnum.TYPE_BLACKHEAD)
		{
			typeString = mContent.getString(R.string.str_quheitou);
		}

		Product product = null;
		// A linear scan that keeps AllproductList order. Calling equals on typeString means a
		// product whose getType returns null is skipped rather than failing; for TYPE_BLACKHEAD,
		// for example, products typed with the str_quheitou string are kept, the same set
		// TYPE_LARGEPORE gets.
		for(int j = 0;j < parentActivity.AllproductList.size();j++)
		{
			product = parentActivity.AllproductList.get(j);
			if(typeString.equals(product.getType()) )
			{
				productlist.add(product);
			}
		}
	}
}
