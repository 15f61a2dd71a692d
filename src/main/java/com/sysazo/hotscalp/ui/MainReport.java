/*
 * Fills one page of a scalp-test report: an average of five per-type scores is drawn in a bar view
 * and a net view and mapped to one of five health texts. The entry that comes first after sorting
 * picks which reason and suggestion texts are read from a language-specific properties file. Up to
 * three products matching the leading entries are then listed. The constructor binds the views and
 * must receive a ReportActivity as context, because setScore reads that activity's full product
 * list and rewrites its shared suggestion list; setScore clears that list first, so it can be
 * called again.
 */
package com.sysazo.hotscalp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.adapter.HorizontalListViewAdapter;
import com.sysazo.hotscalp.controls.HorizontalListView;
import com.sysazo.hotscalp.controls.MyScrollView;
import com.sysazo.hotscalp.controls.NetView;
import com.sysazo.hotscalp.controls.VerticalViewPager;
import com.sysazo.hotscalp.controls.ZhuzhuangView;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hotscalp.util.DetectTypeEnum;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainReport implements View.OnClickListener {
	ZhuzhuangView zhuzhuangview = null;
	NetView netView = null;
	String[] result = null;
	private TextView resultView = null;
	private TextView resultSuggestion = null;
	private TextView resultReason = null;

	public Boolean bDataInit = false;

	private Context mContext = null;
	private View mView = null;

	private MyScrollView suggestion_scroll = null;
	private MyScrollView reason_scroll = null;

	private ImageView img_gongzonghao = null;

	private HorizontalListView product_list = null;
	private HorizontalListViewAdapter hListViewAdapter = null;

	private VerticalViewPager mvp = null;

	ReportActivity parentActivity = null;
	ConfigUtil config = null;

	public MainReport(Context ctx, View view, VerticalViewPager mvp) {

		mContext = ctx;
		this.mvp = mvp;

		// Throws ClassCastException unless ctx is a ReportActivity; setScore uses this reference
		// for the activity's product lists.
		parentActivity = (ReportActivity) mContext;

		mView = view;
		zhuzhuangview = mView.findViewById(R.id.zhuzhuangview);
		netView = mView.findViewById(R.id.pathView);
		resultView = mView.findViewById(R.id.result_string);

		resultSuggestion = mView.findViewById(R.id.report_suggestion);
		resultReason = mView.findViewById(R.id.result_reason);

		product_list = mView.findViewById(R.id.product_list);

		product_bmp = new ArrayList<Bitmap>();
		product_name = new ArrayList<String>();

		suggestion_scroll = mView.findViewById(R.id.suggestion_scrollview);
		suggestion_scroll.mvp = mvp;
		suggestion_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keep the pager from stealing the gesture while the content can scroll
				if (suggestion_scroll.getChildAt(0).getHeight() > suggestion_scroll.getHeight()) {
					mvp.requestDisallowInterceptTouchEvent(true);
				} else {
					mvp.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});

		reason_scroll = mView.findViewById(R.id.reason_scrollview);
		reason_scroll.mvp = mvp;
		reason_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same rule as the suggestion box: the pager stops intercepting only when the
				// child is taller than the view, and returning false leaves the event for the
				// scroll view itself. getChildAt(0) needs the layout to give the scroll view a
				// child.
				if (reason_scroll.getChildAt(0).getHeight() > reason_scroll.getHeight()) {
					mvp.requestDisallowInterceptTouchEvent(true);
				} else {
					mvp.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});

		config = new ConfigUtil(mContext);

		// Index 0 holds level_1; getlevelbyscore returns 0 for the highest averages, so level_1 is
		// shown for the best band and level_5 for the worst.
		result = new String[] { mContext.getString(R.string.str_result_health_level_1),
			mContext.getString(R.string.str_result_health_level_2),
			mContext.getString(R.string.str_result_health_level_3),
			mContext.getString(R.string.str_result_health_level_4),
			mContext.getString(R.string.str_result_health_level_5) };

	}

	/**
	 * Reads exactly the first five entries, so scores needs at least five; any further entries are
	 * left out of the average but are still sorted and can be picked as the reason or product
	 * type.
	 */
	public void setScore(ArrayList<ReportData> scores, boolean bDataInit) {
		// Integer average, truncated: scores 81, 70, 60, 50 and 90 sum to 351 and give 70.
		int socre = (scores.get(0).score + scores.get(1).score + scores.get(2).score + scores.get(3).score + scores.get(4).score) / 5;
		// Element 0 is the average and elements 1 to 5 are the individual scores in input order;
		// both views receive this same array.
		int[] pScores = new int[] { socre, scores.get(0).score, scores.get(1).score, scores.get(2).score, scores.get(3).score,
			scores.get(4).score };

		zhuzhuangview.updateThisData(pScores);
		netView.setData(pScores);

		this.bDataInit = bDataInit;

		// Sorts a copy so the caller's list keeps its order; the order comes from ReportData's
		// compareTo.
		ArrayList<ReportData> sortScores = new ArrayList<ReportData>(scores);
		Collections.sort(sortScores);

		// With the example average of 70, getlevelbyscore returns 2, so result[2], the
		// str_result_health_level_3 text, is shown.
		int rusultlevel = this.getlevelbyscore(socre);
		int reasontype = sortScores.get(0).detecttype;
		// Keys are built from the type of the first sorted entry: type 2 gives result[2][3] and
		// result[2][8].
		String reasonStringId = String.format("result[%d][%d]", reasontype, 3); // 原因
		String suggestionStringId = String.format("result[%d][%d]", reasontype, 8); // 建议

		// As the settings screen saves them: for the Chinese language, country CN reads hotscalp_ch
		// and TW, HK and SG read hotscalp_tr. Anything else reads hotscalp_en.
		String lan = mContext.getResources().getConfiguration().locale.getCountry();
		// Clearing the country means a non-Chinese language with country CN, such as English in
		// China, still reads the English file.
		if (!mContext.getResources().getConfiguration().locale.getLanguage().equals("zh"))
			lan = "";
		String filename = null;
		if (lan.equals("CN")) {
			filename = "hotscalp_ch.properties";
		} else if (lan.equals("TW") || lan.equals("HK") || lan.equals("SG")) {
			filename = "hotscalp_tr.properties";
		} else {
			filename = "hotscalp_en.properties";
		}

		resultSuggestion.setText(config.getConfigProperties(filename, suggestionStringId));
		resultReason.setText(config.getConfigProperties(filename, reasonStringId));

		// Only the headline color depends on the type; a type with no case keeps whatever color
		// the view already had.
		switch (reasontype) {
			case DetectTypeEnum.TYPE_WATER_OIL:
				resultView.setTextColor(0xFF44A719);
				break;
			case DetectTypeEnum.TYPE_MAOKONG:
				resultView.setTextColor(0xFFC6EA1C);
				break;
			case DetectTypeEnum.TYPE_YANZHENG:
				resultView.setTextColor(0xFF44A719);
				break;
			case DetectTypeEnum.TYPE_DAMANGED:
				resultView.setTextColor(0xFF44A719);
				break;
			case DetectTypeEnum.TYPE_Density:
				resultView.setTextColor(0xFF44A719);
				break;
			case 5:
				resultView.setTextColor(0xFF44A719);
				break;
		}

		resultView.setText(result[rusultlevel]);

		// This list belongs to ReportActivity and is emptied here, so repeated calls do not pile
		// up suggestions.
		parentActivity.suggestion_product.clear();

		// Each of the three loops adds the first product whose type equals that of the sorted
		// entry at its position, then stops. A position with no match adds nothing, so the list
		// ends up with zero to three products, and two positions of the same type add the same
		// product twice.
		for (int i = 0; i < parentActivity.AllproductList.size(); i++) {
			Product pro = parentActivity.AllproductList.get(i);
			if (sortScores.get(0).getType() == pro.getType()) {
				parentActivity.suggestion_product.add(pro);
				break;
			}
		}

		for (int i = 0; i < parentActivity.AllproductList.size(); i++) {
			Product pro = parentActivity.AllproductList.get(i);
			if (sortScores.get(1).getType() == pro.getType()) {
				parentActivity.suggestion_product.add(pro);
				break;
			}
		}

		for (int i = 0; i < parentActivity.AllproductList.size(); i++) {
			Product pro = parentActivity.AllproductList.get(i);
			if (sortScores.get(2).getType() == pro.getType()) {
				parentActivity.suggestion_product.add(pro);
				break;
			}
		}

		hListViewAdapter = new HorizontalListViewAdapter(parentActivity, parentActivity.suggestion_product);
		product_list.setAdapter(hListViewAdapter);
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
				// Decodes the image from its stored path on every tap; arg2 is the tapped position
				// in the shared suggestion list.
				Bitmap bitmap = BitmapFactory.decodeFile(parentActivity.suggestion_product.get(arg2).getBitmapUri());
				LoadingDialog.showImageDialog(mContext, bitmap);
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	public boolean getViewInited() {
		// Reports the bar view's own initialised flag, not bDataInit.
		return zhuzhuangview.bInited;
	}

	/**
	 * Maps an average to an index into result: below 40 gives 4, 40 to 59 gives 3, 60 to 74 gives
	 * 2, 75 to 89 gives 1, and 90 or more gives 0, so every int lands in 0 to 4.
	 */
	public int getlevelbyscore(int socre) {
		int level = 0;

		if (socre < 40) {
			level = 4;
		} else if (socre >= 40 && socre < 60) {
			level = 3;
		} else if (socre >= 60 && socre < 75) {
			level = 2;
		} else if (socre >= 75 && socre < 90) {
			level = 1;
		} else if (socre >= 90) {
			level = 0;
		}

		return level;
	}

	private List<Bitmap> product_bmp;
	private List<String> product_name;

}
