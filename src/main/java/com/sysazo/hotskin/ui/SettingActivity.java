/*
 * Shows eight settings pages, one per DetectTypeEnum type, in a ViewPager linked to a TabLayout,
 * and saves or resets them through ConfigUtil. onCreate reads the stored configuration first, then
 * inflates eight copies of one layout and binds each to a SingleSuggestion with its type. Page
 * view, tab title and suggestion object share the same index from 0 to 7. The save handler has
 * every SingleSuggestion call SaveConfig and then writes the XML once. The default handler asks
 * for confirmation, then calls exporttofile, re-reads the XML and has each SingleSuggestion
 * reload, and both handlers rely on the suggestion fields that stay null until onCreate has run.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hotskin.util.DetectTypeEnum;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

	private static final String TAG = "SettingActivity";
	
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Page titles by index; the adapter's getPageTitle reads this list, so entry i must name the
	 * page held in mViewList at index i.
	 */
	private List<String> mTitleList = new ArrayList<>();//页卡标题集合
	private List<View> mViewList = new ArrayList<>();//页卡视图集合
	private LayoutInflater mInflater;
	private View view1, view2, view3,view4,view5,view6,view7,view8; 
	/**
	 * All eight stay null until the end of onCreate; each wraps one page view together with the
	 * type passed to it.
	 */
	SingleSuggestion suggestion1 = null;  //肤色建议
	SingleSuggestion suggestion2 = null;  //水油建议	
	SingleSuggestion suggestion3 = null;  //纹理建议
	SingleSuggestion suggestion4 = null;  //色斑建议
	SingleSuggestion suggestion5 = null;  //光泽建议
	SingleSuggestion suggestion6 = null;  //毛孔建议
	SingleSuggestion suggestion7 = null;  //敏感建议
	SingleSuggestion suggestion8 = null;  //黑头建议
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//keep the screen always on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//hide the notify bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		setContentView(R.layout.activity_setting);
		
		//load from files
		ConfigUtil.getInstance().getDataFromXML();
		
		mViewPager = findViewById(R.id.setting_vp_view);
		mTabLayout = findViewById(R.id.setting_tabs);
		mInflater = LayoutInflater.from(this);
		
		// Eight separate instances of the same layout, inflated with no parent so the adapter can
		// add each one to the ViewPager itself.
		view1 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view2 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view3 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view4 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view5 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view6 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view7 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		view8 = mInflater.inflate(R.layout.skin_single_suggestion, null);
		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		mViewList.add(view4);
		mViewList.add(view5);
		mViewList.add(view6);
		mViewList.add(view7);
		mViewList.add(view8);
		// The order here, index 0 to 7, must match the views above and the DetectTypeEnum order in
		// the SingleSuggestion calls below, from TYPE_SKIN_COLOR to TYPE_BLACKHEAD.
		mTitleList.add(getString(R.string.str_zhuzhuangtu_skincolor));//添加标题
		mTitleList.add(getString(R.string.main_wateroil));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_textture));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_seban));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_guangzedu));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_maokong));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_sensitive));//添加标题
		mTitleList.add(getString(R.string.str_zhuzhuangtu_blackhead));//添加标题
		
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));//添加tab选项卡
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(4)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(5)));
		mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(6)));
		TabLayout.Tab tab1 = mTabLayout.newTab().setText(mTitleList.get(7));;//添加tab选项卡
		mTabLayout.addTab(tab1);
		
		//设置选项卡移动时的监听器
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(mViewList);
		
		mViewPager.setAdapter(mPagerAdapter);//给ViewPager设置适配器
		// setupWithViewPager rebuilds the tab strip from the adapter's page count and
		// getPageTitle, so the tab texts shown come from mTitleList through the adapter.
		mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
		mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);//给Tabs设置适配器
		
		// Each SingleSuggestion gets the page view at the same index as its title, so view1 is the
		// TYPE_SKIN_COLOR page and view8 the TYPE_BLACKHEAD page.
		suggestion1 = new SingleSuggestion(this,view1,DetectTypeEnum.TYPE_SKIN_COLOR);
		suggestion2 = new SingleSuggestion(this,view2,DetectTypeEnum.TYPE_WATER_OIL);
		suggestion3 = new SingleSuggestion(this,view3,DetectTypeEnum.TYPE_XIWEN);
		suggestion4 = new SingleSuggestion(this,view4,DetectTypeEnum.TYPE_SEBAN);
		suggestion5 = new SingleSuggestion(this,view5,DetectTypeEnum.TYPE_GUANGZEDU);
		suggestion6 = new SingleSuggestion(this,view6,DetectTypeEnum.TYPE_LARGEPORE);
		suggestion7 = new SingleSuggestion(this,view7,DetectTypeEnum.TYPE_SENSITIVE);
		suggestion8 = new SingleSuggestion(this,view8,DetectTypeEnum.TYPE_BLACKHEAD);
	}
	
	/**
	 * Serves the eight prebuilt views and creates none, so a page's View object, with its widgets
	 * and their state, survives while it is detached from the pager.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> mViewList;
		public MyPagerAdapter(List<View> mViewList) {
			this.mViewList = mViewList;
		}
		@Override
		public int getCount() {return mViewList.size();}
		@Override
		public void destroyItem(ViewGroup container, int position, Object objet) {
			// Only detaches the view; the list still holds it, so instantiateItem can add the very
			// same object back when the page returns.
			container.removeView(mViewList.get(position));
		}
		@Override
		public CharSequence getPageTitle(int position) {//页卡标题
			return mTitleList.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, as returned by instantiateItem, so an identity
			// comparison is enough.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}
	
	/**
	 * Takes a View so it fits a click handler. WritetoXml runs once, after all eight SaveConfig
	 * calls, so whatever they store goes into that single write before the toast confirms it.
	 */
	public void OnbtnSaveConfigs(View v)
	{		
		suggestion1.SaveConfig();//save skincolor config
		suggestion2.SaveConfig();//save wateroil config
		suggestion3.SaveConfig();//save texture config
		suggestion4.SaveConfig();
		suggestion5.SaveConfig();
		suggestion6.SaveConfig();
		suggestion7.SaveConfig();
		suggestion8.SaveConfig();
		
		ConfigUtil.getInstance().WritetoXml();
		Toast.makeText(SettingActivity.this, R.string.str_save_done, Toast.LENGTH_SHORT).show();
	}
	
	public void OnbtnDefault(View v)
	{
		// Nothing changes until the positive button is pressed; the negative button's listener is
		// empty, so cancelling only closes the dialog.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingActivity.this)
				.setTitle(getString(R.string.str_default_confirm))
				.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Calls exporttofile first, then re-reads the XML, and only after that has
						// each page reload, so the pages show the data as read after the export.
						ConfigUtil.getInstance().exporttofile();
						
						ConfigUtil.getInstance().getDataFromXML();
						
						suggestion1.reloadConfig();
						suggestion2.reloadConfig();
						suggestion3.reloadConfig();
						suggestion4.reloadConfig();
						suggestion5.reloadConfig();
						suggestion6.reloadConfig();
						suggestion7.reloadConfig();
						suggestion8.reloadConfig();
					}
				})
				.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		
		AlertDialog dialog = builder1.create();
		dialog.show();
	}
	/**
	 * Lets a view click take the same path as the system back key; the override below only calls
	 * the Activity default, which finishes this activity.
	 */
	public void pressBtnBack(View v)
	{
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}
}
