/*
 * Shows a scalp analysis report as six vertical pages: a combined report, then single reports for
 * water-oil, pores, sensitivity, damage and density, with a title list kept in step with the
 * pager. With an empty "folder" extra it starts PreviewActivity for a result and, on return, fills
 * the combined report from the static data_* fields. Otherwise it loads scores through
 * ReportFileRW and source and processed bitmaps from that folder. Single-report pages are filled
 * the first time they are selected. The share button saves a screenshot as a JPEG under DCIM and
 * registers it with the media store.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.hotscalp.adapter.ListAdapter;
import com.sysazo.hotscalp.controls.VerticalViewPager;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.database.ProductSQLlite;
import com.sysazo.hotscalp.util.DetectTypeEnum;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hotscalp.util.ReportFileRW;
import com.sysazo.hwdp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private static final String TAG = "ReportActivity----";
	private static final int MSG_ANALYSIS_DONE = 21; // 分析完成

	private ListView mlistview;
	private ListAdapter mlistadpter = null;
	private VerticalViewPager mVp;
	private LayoutInflater mInflater;

	private List<String> mTitleList = new ArrayList<String>();// 每个Page的Title
	private List<View> mViewList = new ArrayList<View>();// 每个Page的View数据

	private Button btnShare = null; // 分享
	private Button btnHome = null; // 返回首页

	/**
	 * Static, so it outlives this instance; onPageSelected fills no single-report page while it is
	 * false. onCreate sets it to false, then to true on the history path.
	 */
	public static boolean bAnalysisFinished = false; // 背景图片分析处理完成

	/**
	 * True when the folder extra is empty, meaning a fresh analysis rather than a saved record.
	 */
	public boolean mbNewRecord = true;
	/**
	 * The five data_* fields are static and public. onActivityResult does not set them; it reads
	 * them as they stand when the preview result arrives.
	 */
	public static ReportData data_water; // 保存水油检测数据
	public static ReportData data_maokong;
	public static ReportData data_sensitive;
	public static ReportData data_damaged;
	public static ReportData data_density;
	public static Bitmap[] m_BitmapSrc;

	ArrayList<ReportData> items = null;

	public List<Product> suggestion_product = null; // 推荐产品列表
	public List<Product> AllproductList = null; // 所有推荐产品列表
	private ProductSQLlite db = null; // 产品数据库

	public MainReport m_mainReport = null; // 综合报告
	public SingleReport m_waterReport = null;
	public SingleReport m_maokongReport = null;
	public SingleReport m_sensitiveReport = null;
	public SingleReport m_damagedReport = null;
	public SingleReport m_density = null;

	private View reportView = null;
	private View view1 = null, view2 = null, view3 = null, view4 = null, view5 = null;

	/**
	 * External storage root plus /DCIM/ScalpAnalysis; screenshots are written here and registered
	 * with the media store under this path.
	 */
	public String CAMERA_IMAGE_BUCKET_NAME = Environment.getExternalStorageDirectory().toString() + "/DCIM/ScalpAnalysis";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// setFullScreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_report);

		suggestion_product = new ArrayList<Product>();

		// Load data from database
		db = new ProductSQLlite(this, "scalp_product.db", null, 1);
		// Loaded once per creation: AllproductList holds every product row, while
		// suggestion_product starts empty.
		AllproductList = db.queryAllProduct();

		// 初始化各个组件
		initView();
		// initData uses the adapter and title list that initView creates, so it must run second.
		initData();

		Intent mIntent = getIntent();
		String reportFolder = mIntent.getStringExtra("folder");

		bAnalysisFinished = false;

		// An empty folder string starts a new analysis; any other value is taken as the path of a
		// saved record.
		if(reportFolder.equals(""))
		{
			mbNewRecord = true;

			// 测试背景图片对应的4张图片
			m_BitmapSrc = new Bitmap[4];

			// 进入照片预览界面
			Intent PreviewIntent = new Intent(ReportActivity.this, PreviewActivity.class);
			// onActivityResult builds the report only when the result code equals
			// MSG_ANALYSIS_DONE; any other result closes this screen.
			ReportActivity.this.startActivityForResult(PreviewIntent, MSG_ANALYSIS_DONE);
		}
		else
		{
			// 设置标志
			mbNewRecord = false;

			// 切换到第一个Page
			mVp.setCurrentItem(0);

			// 已经分析过了
			bAnalysisFinished = true;

			// 从历史记录得到记录情况
			ReportFileRW mFileRW = new ReportFileRW(this, reportFolder);
			if (items != null)
			{
				items.clear();
			}
			// Each data set takes its score from config key "0" to "4" and two images from the
			// folder: the plain file name for the source and the _0 name for the processed image.
			// decodeFile gives null for a missing file.
			items = new ArrayList<ReportData>();

			// 水油
			data_water = new ReportData();
			data_water.detecttype = DetectTypeEnum.TYPE_WATER_OIL;
			data_water.score = mFileRW.getConfigProperties("0");
			data_water.bmpSrc = BitmapFactory.decodeFile(reportFolder + "/" + "yf.jpg_");
			data_water.bmpProcessed = BitmapFactory.decodeFile(reportFolder + "/" + "yf_0.jpg_");

			// 毛孔
			data_maokong = new ReportData();
			data_maokong.detecttype = DetectTypeEnum.TYPE_MAOKONG;
			data_maokong.score = mFileRW.getConfigProperties("1");
			data_maokong.bmpSrc = BitmapFactory.decodeFile(reportFolder + "/" + "mk.jpg_");
			data_maokong.bmpProcessed = BitmapFactory.decodeFile(reportFolder + "/" + "mk_0.jpg_");

			// 敏感
			data_sensitive = new ReportData();
			data_sensitive.detecttype = DetectTypeEnum.TYPE_YANZHENG;
			data_sensitive.score = mFileRW.getConfigProperties("2");
			data_sensitive.bmpSrc = BitmapFactory.decodeFile(reportFolder + "/" + "yz.jpg_");
			data_sensitive.bmpProcessed = BitmapFactory.decodeFile(reportFolder + "/" + "yz_0.jpg_");

			// 受损
			data_damaged = new ReportData();
			data_damaged.detecttype = DetectTypeEnum.TYPE_DAMANGED;
			data_damaged.score = mFileRW.getConfigProperties("3");
			data_damaged.bmpSrc = BitmapFactory.decodeFile(reportFolder + "/" + "ss.jpg_");
			data_damaged.bmpProcessed = BitmapFactory.decodeFile(reportFolder + "/" + "ss_0.jpg_");

			// 密度
			data_density = new ReportData();
			data_density.detecttype = DetectTypeEnum.TYPE_Density;
			data_density.score = mFileRW.getConfigProperties("4");
			data_density.bmpSrc = BitmapFactory.decodeFile(reportFolder + "/" + "md.jpg_");
			data_density.bmpProcessed = BitmapFactory.decodeFile(reportFolder + "/" + "md_0.jpg_");

			// This order, water-oil, pores, sensitivity, damage, density, matches pages 1 to 5 and
			// the titles after the combined report.
			items.add(data_water);
			items.add(data_maokong);
			items.add(data_sensitive);
			items.add(data_damaged);
			items.add(data_density);

			// 设定数据，显示综合报告界面
			m_mainReport.setScore(items, true);
		}
	}

	/**
	 * 初始化所有组件
	 */
	public void initView()
	{
		// Page 0 is the combined report and pages 1 to 5 are the single reports. mTitleList and
		// mViewList must keep the same order because titles and pages are looked up by position.
		mlistview = findViewById(R.id.tab);
		mVp = findViewById(R.id.vp);

		btnShare = findViewById(R.id.btn_sharetowx);
		btnShare.setOnClickListener(this);

		btnHome = findViewById(R.id.btn_gotohome);
		btnHome.setOnClickListener(this);

		// 添加到字符串列表中
		mTitleList.add(getString(R.string.str_page_report)); // 综合报告
		mTitleList.add(getString(R.string.str_wateroil)); // 水油
		mTitleList.add(getString(R.string.str_maokong)); // 毛孔
		mTitleList.add(getString(R.string.str_sensitive)); // 敏感
		mTitleList.add(getString(R.string.str_damaged)); // 受损
		mTitleList.add(getString(R.string.str_density)); // 密度

		mInflater = LayoutInflater.from(this);

		mViewList = new ArrayList<View>();

		// Views are inflated without a parent so MyPagerAdapter can add them to the pager and
		// remove them again.
		reportView = mInflater.inflate(R.layout.mainreport_layout, null);

		view1 = mInflater.inflate(R.layout.singlereport_layout, null); // 水油页面
		view2 = mInflater.inflate(R.layout.singlereport_layout, null); // 毛孔页面
		view3 = mInflater.inflate(R.layout.singlereport_layout, null); // 敏感页面
		view4 = mInflater.inflate(R.layout.singlereport_layout, null); // 受损页面
		view5 = mInflater.inflate(R.layout.singlereport_layout, null); // 密度页面

		// 将View添加到ViewPager数据源
		mViewList.add(reportView);
		mViewList.add(view1);
		mViewList.add(view2);
		mViewList.add(view3);
		mViewList.add(view4);
		mViewList.add(view5);

		// The adapter starts with an empty list; initData gives it the titles.
		mlistadpter = new ListAdapter(new ArrayList<String>(), this);

		MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
		mVp.setAdapter(adapter);
		mVp.setOnPageChangeListener(this);

		mlistview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap on title n selects page n. onPageSelected then sets the same index again,
				// which keeps both in step whichever side moves first.
				mlistadpter.setSelectIndex(position);
				mlistadpter.notifyDataSetChanged();
				mVp.setCurrentItem(position);
			}
		});

		// 初始化各个报告界面。综合报告
		m_mainReport = new MainReport(this, reportView, mVp);

		// 初始化各个报告界面。水油
		m_waterReport = new SingleReport(this, view1, mVp);

		// 初始化各个报告界面。毛孔
		m_maokongReport = new SingleReport(this, view2, mVp);

		// 初始化各个报告界面。敏感
		m_sensitiveReport = new SingleReport(this, view3, mVp);

		// 初始化各个报告界面。受损
		m_damagedReport = new SingleReport(this, view4, mVp);

		// 初始化各个报告界面。密度
		m_density = new SingleReport(this, view5, mVp);
	}

	protected void initData()
	{
		mlistadpter.setList(mTitleList);
		mlistview.setAdapter(mlistadpter);
		mlistadpter.setSelectIndex(0);
		mlistadpter.notifyDataSetChanged();
	}

	/**
	 * ViewPager的数据适配器
	 */
	class MyPagerAdapter extends PagerAdapter
	{
		private List<View> mViewList; // 页面View列表

		public MyPagerAdapter(List<View> mViewList)
		{
			this.mViewList = mViewList;// 构造方法，参数是页卡列表
		}

		@Override
		public int getCount()
		{
			return mViewList.size(); // 页卡数
		}

		/**
		 * Pages are never recreated. The stored view for the position is added to the container
		 * and returned as the page key, which isViewFromObject then compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mViewList.get(position));// 添加页卡
			return mViewList.get(position);// 返回页卡View
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Removing a page keeps its view in mViewList, so scrolling back shows it with its
			// earlier content.
			container.removeView(mViewList.get(position));// 删除页卡
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return mTitleList.get(position);// 页卡标题
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}

	@Override
	public void onPageSelected(int position)
	{
		// After syncing the title list, a single-report page is filled on its first selection.
		// This needs analysis finished, its data non-null and the report's bShowInited flag false.
		// Page 0 and any other position do nothing here.
		mlistadpter.setSelectIndex(position);
		mlistadpter.notifyDataSetChanged();

		// 分析数据已经加载到内存
		if (bAnalysisFinished && position == 1)
		{
			// 设定并显示页面内容
			if (data_water != null && !m_waterReport.bShowInited)
			{
				m_waterReport.setReport(data_water);
			}
		}

		else if (bAnalysisFinished && position == 2)
		{
			// 设定并显示页面内容
			if (data_maokong != null && !m_maokongReport.bShowInited)
			{
				m_maokongReport.setReport(data_maokong);
			}
		}

		else if (bAnalysisFinished && position == 3)
		{
			// 设定并显示页面内容
			if (data_sensitive != null && !m_sensitiveReport.bShowInited)
			{
				m_sensitiveReport.setReport(data_sensitive);
			}
		}

		else if (bAnalysisFinished && position == 4)
		{
			// 设定并显示页面内容
			if (data_damaged != null && !m_damagedReport.bShowInited)
			{
				m_damagedReport.setReport(data_damaged);
			}
		}

		else if (bAnalysisFinished && position == 5)
		{
			// 设定并显示页面内容
			if (data_density != null && !m_density.bShowInited)
			{
				m_density.setReport(data_density);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnShare)// 截屏保存到相册
		{
           // The whole window is captured through getViewBp, including the title list and the
           // pager.
           Bitmap bmpScreen = this.getViewBp(getWindow().getDecorView());
           if (bmpScreen != null)
           {
				// The name is 17 digits, from year through milliseconds, so shares made in
				// different milliseconds get different files.
				String image_name = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
				String image_name_fulll = image_name + ".jpg";
				File imageFile = new File(CAMERA_IMAGE_BUCKET_NAME);
				imageFile.mkdirs();
				File out = new File(imageFile, image_name_fulll);
				try
				{
					// JPEG at quality 100. A failed write is only logged, and the media store
					// insert below still runs.
					FileOutputStream fos = new FileOutputStream(out);
					bmpScreen.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
				// degree[0] stays 0, so the image is registered with no rotation.
				int degree[] = new int[1];
				long dateTaken = System.currentTimeMillis();

				String path = CAMERA_IMAGE_BUCKET_NAME + "/" + image_name_fulll;
				// The size is read back from the written file; File.length gives 0 if the file
				// does not exist.
				long length = new File(path).length();

				ContentValues values = new ContentValues(9);
				values.put(Images.ImageColumns.TITLE, image_name);
				values.put(Images.Media.DISPLAY_NAME, image_name_fulll);
				values.put(Images.Media.DATE_TAKEN, Long.valueOf(dateTaken));
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
				values.put(Images.Media.ORIENTATION, Integer.valueOf(degree[0]));
				values.put(Images.ImageColumns.DATA, out.getAbsolutePath());
				values.put(Images.ImageColumns.SIZE, Long.valueOf(length));

				ContentResolver resolver = this.getContentResolver();
				// The DATA column carries the absolute path of the saved file.
				resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
           }
		}

		else if (v == btnHome)
		{
			// 直接退出当前界面
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public static Bitmap getViewBp(View v)
	{
		if (v == null)
		{
			return null;
		}

		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();

		// getX and getY exist only from API 11. Older versions measure the view unconstrained and
		// lay it out at the origin instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Re-measuring at the view's current size and laying it out at its current position
			// makes the draw below match what is on screen.
			v.measure(MeasureSpec.makeMeasureSpec(v.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(v.getHeight(), MeasureSpec.EXACTLY));
			v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());
		}
		else
		{
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}

		// Width comes from the measured width and height from the current height; on the API 11+
		// path both equal the view's current size.
		Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

		if (bmp == null)
		{
			return null;
		}

		Canvas c = new Canvas(bmp);
		// The white fill gives transparent areas a solid background in the JPEG.
		c.drawColor(Color.WHITE);
		v.draw(c);
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();
		return bmp;
	}

	// 照片预览分析后的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to MSG_ANALYSIS_DONE shows a report. A cancel or any other code
		// finishes this screen too.
		if (resultCode == MSG_ANALYSIS_DONE)
		{
			// 切换到第一个Page
			mVp.setCurrentItem(0);

			if (items != null)
			{
				items.clear();
			}
			// The five static data sets go in the same page order as on the history path, and
			// setScore then fills the combined report.
			items = new ArrayList<ReportData>();

			items.add(data_water);
			items.add(data_maokong);
			items.add(data_sensitive);
			items.add(data_damaged);
			items.add(data_density);

			// 设定数据，显示综合报告界面
			m_mainReport.setScore(items, true);
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture)
	{
	}
}
