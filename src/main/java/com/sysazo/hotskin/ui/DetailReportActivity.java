/*
 * Shows a detailed skin report as eight pages in a ViewPager tied to a tab strip. onCreate fills
 * the titles, then initView inflates eight pages from one shared layout, and initData adds one
 * custom tab per title, attaches the adapter and wraps each page in a SingleReport filled from the
 * matching MyApplication data field. The titles, views and reports all use the same order: skin
 * color, water/oil, texture, seban, guangzedu, maokong, sensitive, blackhead. The "index" intent
 * extra picks the first page shown. The caller gets RESULT_OK from OnRetest and RESULT_CANCELED
 * from back.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.hotskin.controls.HomeTabLayout;
import com.sysazo.hotskin.controls.MyViewPager;
import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.database.ProductSQLlite;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class DetailReportActivity extends Activity implements ViewPager.OnPageChangeListener{
	
	HomeTabLayout tableLayout = null;
	public MyViewPager mViewPager = null;
	private LayoutInflater mInflater = null;
	/**
	 * Page views in the fixed report order. Position i pairs with mTitleList position i and with
	 * tab i.
	 */
	private List<View> mViewList = new ArrayList<View>();
	private List<String> mTitleList=new ArrayList<String>();

	private View skincolorview;
	private View waterview;
	private View textureview;
	private View sebanview;
	private View guangzeduview;
	private View maokongview;
	private View sensitiveview;
	private View blackheadview;

	/**
	 * Each one is created in initData around the page view of the same measure.
	 */
	public SingleReport m_skinColor = null;
	public SingleReport m_wateroil = null; 
	public SingleReport m_texture = null;
	public SingleReport m_seban = null;
	public SingleReport m_sensitive = null;
	public SingleReport m_largepore = null;
	public SingleReport m_guangzedu = null;
	public SingleReport m_blackhead = null;

	
	/**
	 * initView and initData need mTitleList filled first, because initData reads titles 0 to 7 for
	 * the tabs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_detail_report);

		ConfigUtil.getInstance().getDataFromXML();

		// Opens skin_product.db at version 1 and loads every product into AllproductList.
		// suggestion_product starts as an empty list.
		db = new ProductSQLlite(this, "skin_product.db", null, 1);
		AllproductList = db.queryAllProduct();
		suggestion_product = new ArrayList<Product>();

		mTitleList.add(getString(R.string.str_zhuzhuangtu_skincolor));
		mTitleList.add(getString(R.string.str_wateroil));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_textture));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_seban));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_guangzedu));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_maokong));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_sensitive));
		mTitleList.add(getString(R.string.str_zhuzhuangtu_blackhead));
	
		initView();
		initData();


		// The default 0 opens the skin color page; for example, index 3 opens the seban page. It
		// is read after initData because the adapter must be set before setCurrentItem.
		int nSelect = getIntent().getIntExtra("index", 0);

		mViewPager.setCurrentItem(nSelect);

	}
	
	public void initView() {

		mViewPager = findViewById(R.id.report_vp);

		tableLayout = findViewById(R.id.tab_layout);

		mInflater = LayoutInflater.from(this);

		// All eight pages come from the same singlereport layout with no parent. Their content
		// differs only through the SingleReport set on each in initData.
		skincolorview = mInflater.inflate(R.layout.singlereport, null);
		waterview = mInflater.inflate(R.layout.singlereport, null);
		textureview = mInflater.inflate(R.layout.singlereport, null);
		sebanview = mInflater.inflate(R.layout.singlereport, null);
		guangzeduview = mInflater.inflate(R.layout.singlereport, null);
		maokongview = mInflater.inflate(R.layout.singlereport, null);
		sensitiveview = mInflater.inflate(R.layout.singlereport, null);
		blackheadview = mInflater.inflate(R.layout.singlereport, null);

		// Clearing first means a second call to initView does not add the pages twice.
		mViewList.clear();
		mViewList.add(skincolorview);
		mViewList.add(waterview);
		mViewList.add(textureview);
		mViewList.add(sebanview);
		mViewList.add(guangzeduview);
		mViewList.add(maokongview);
		mViewList.add(sensitiveview);
		mViewList.add(blackheadview);
	}

	/**
	 * The loop bound of 8 must equal the size of mTitleList, or get(i) goes out of range.
	 */
	public void initData() {
		MyApplication app = (MyApplication) getApplication();
			for(int i=0;i<8;i++){
				TabLayout.Tab tab = tableLayout.newTab();
				View tabView = View.inflate(DetailReportActivity.this, R.layout.customtablayout, null);

				TextView tv_tittle = tabView.findViewById(R.id.tittle);
				tv_tittle.setText(mTitleList.get(i));

				tab.setCustomView(tabView);
				tableLayout.addTab(tab);
			}
			
			MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mViewList);
			mViewPager.setAdapter(mPagerAdapter);
			
			// Links the tab strip to the pager, so tab selection and page swipes follow each
			// other.
			tableLayout.setupWithViewPager(mViewPager);
			tableLayout.setTabsFromPagerAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(this);

		
		// Each SingleReport must get the view at the same position as its data field's measure, or
		// a page would show another measure's report.
		m_skinColor = new SingleReport(this,skincolorview);
		m_wateroil = new SingleReport(this,waterview);
		m_texture = new SingleReport(this,textureview);
		m_seban = new SingleReport(this,sebanview);
		m_guangzedu = new SingleReport(this,guangzeduview);
		m_largepore = new SingleReport(this,maokongview);
		m_sensitive = new SingleReport(this,sensitiveview);
		m_blackhead = new SingleReport(this,blackheadview);

		m_skinColor.setReport(app.data_skincolor);
		m_wateroil.setReport(app.data_water);
		m_texture.setReport(app.data_texture);
		m_seban.setReport(app.data_seban);
		m_guangzedu.setReport(app.data_guangzedu);
		m_largepore.setReport(app.data_largepores);
		m_sensitive.setReport(app.data_sensitive);
		m_blackhead.setReport(app.data_blackhead);
	}

	/**
	 * RESULT_OK lets the caller tell a retest request apart from the RESULT_CANCELED set on back.
	 */
	public void OnRetest(View v) {
		setResult(RESULT_OK);
		finish();
	}

	public void onBack(View v) {
		onBackPressed();
	}

	/**
	 * setResult runs before super.onBackPressed, so the result is in place before the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {

		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private ProductSQLlite db;

	public List<Product> AllproductList = null;
	public List<Product> suggestion_product = null;


	/**
	 * All pages are inflated once and kept in mViewList. instantiateItem attaches the stored view
	 * and returns it as the page key, isViewFromObject matches by identity, and destroyItem only
	 * detaches it, so pages are reused, never rebuilt.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<View> mViewList;

		public MyPagerAdapter(List<View> mViewList) {
			this.mViewList = mViewList;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		/**
		 * Titles come from the activity's mTitleList, so they line up with the custom tabs added
		 * in initData.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return mTitleList.get(position);

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
