/*
 * Edits the result and suggestion texts that the report screen shows, with one ViewPager page for
 * each of five detection types, plus an organization name, all kept in a properties file chosen by
 * locale. onCreate inflates five copies of one page layout. It gives each copy to a
 * SingleSuggestion bound to one detection type, and gives the same copies to the pager adapter, so
 * the editors and the visible pages are the same view objects. OnbtnSaveConfigs and OnbtnDefault
 * work through those five SingleSuggestion objects and a ConfigUtil, so they depend on onCreate
 * having built them first.
 */
package com.sysazo.hotscalp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hotscalp.util.DetectTypeEnum;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {

    private static final String TAG = "SettingActivity";
    /**
     * Titles in page order; the adapter's getPageTitle reads this list by position, so it must
     * keep the same order and size as mViewList.
     */
    private List<String> mTitleList=new ArrayList<>();//页卡标题集合
    private List<View> mViewList =new ArrayList<>();//页卡视图集合

    private View view1,view2,view3,view4,view5;//页卡视图
    private ViewPager mViewPager;//页卡内容
    private TabLayout mTabLayout;
    private LayoutInflater mInflater;
    /**
     * One editor per page, created in onCreate after the page views exist; the save and default
     * paths call all five, so each must be set by then.
     */
    SingleSuggestion suggestion1 = null;
    SingleSuggestion suggestion2 = null;
    SingleSuggestion suggestion3 = null;
    SingleSuggestion suggestion4 = null;
    SingleSuggestion suggestion5 = null;
    ConfigUtil config = null;
    /**
     * Belongs to setting_layout itself, not to the pages, so it is read and written separately
     * from the five SingleSuggestion objects.
     */
    private EditText edit_organization = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //实现全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setting_layout);

        mViewPager = findViewById(R.id.setting_vp_view);
        mTabLayout = findViewById(R.id.setting_tabs);

        mInflater=LayoutInflater.from(this);
        edit_organization = findViewById(R.id.edit_organization);

        // Each page is its own inflation of the same layout, so the edit fields that
        // SingleSuggestion later finds in each one are distinct for every detection type.
        view1 = mInflater.inflate(R.layout.layout_suggestion, null);
        view2 = mInflater.inflate(R.layout.layout_suggestion, null);
        view3 = mInflater.inflate(R.layout.layout_suggestion, null);
        view4 = mInflater.inflate(R.layout.layout_suggestion, null);
        view5 = mInflater.inflate(R.layout.layout_suggestion, null);

        // Insertion order fixes the page order: index 0 is water-oil and index 4 is density,
        // matching mTitleList and the detect types passed to the editors below.
        mViewList.add(view1);//添加页卡视图
        mViewList.add(view2);
        mViewList.add(view3);
        mViewList.add(view4);
        mViewList.add(view5);

        mTitleList.add(getString(R.string.str_wateroil));//添加页卡标题
        mTitleList.add(getString(R.string.str_maokong));
        mTitleList.add(getString(R.string.str_sensitive));
        mTitleList.add(getString(R.string.str_damaged));
        mTitleList.add(getString(R.string.str_density));

        TabLayout.Tab singtable1 = mTabLayout.newTab();
        singtable1.setText(mTitleList.get(0));
        TabLayout.Tab singtable2 = mTabLayout.newTab();
        singtable2.setText(mTitleList.get(1));
        TabLayout.Tab singtable3 = mTabLayout.newTab();
        singtable3.setText(mTitleList.get(2));
        TabLayout.Tab singtable4 = mTabLayout.newTab();
        singtable4.setText(mTitleList.get(3));
        TabLayout.Tab singtable5 = mTabLayout.newTab();
        singtable5.setText(mTitleList.get(4));

        mTabLayout.addTab(singtable1);
        mTabLayout.addTab(singtable2);
        mTabLayout.addTab(singtable3);
        mTabLayout.addTab(singtable4);
        mTabLayout.addTab(singtable5);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab==singtable1)
                {

                }
                else if(tab==singtable2)
                {

                }
                return;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        MyPagerAdapter adapter =new MyPagerAdapter(mViewList);

        mViewPager.setAdapter(adapter);
        // Ties tab taps and page swipes together; the tab text comes from the adapter's
        // getPageTitle, that is, from mTitleList.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);

        // Each editor gets the same view object that the adapter shows at that index. Text typed
        // on a page is therefore what SaveConfig later reads, even after the page has left the
        // pager.
        suggestion1 = new SingleSuggestion(SettingActivity.this, view1, DetectTypeEnum.TYPE_WATER_OIL);
        suggestion2 = new SingleSuggestion(SettingActivity.this, view2, DetectTypeEnum.TYPE_MAOKONG);
        suggestion3 = new SingleSuggestion(SettingActivity.this, view3, DetectTypeEnum.TYPE_YANZHENG);
        suggestion4 = new SingleSuggestion(SettingActivity.this, view4, DetectTypeEnum.TYPE_DAMANGED);
        suggestion5 = new SingleSuggestion(SettingActivity.this, view5, DetectTypeEnum.TYPE_Density);
        config = new ConfigUtil(SettingActivity.this);

        // Picks the file by language and country: zh with CN reads hotscalp_ch, zh with TW, HK or
        // SG reads hotscalp_tr, and anything else reads hotscalp_en, so zh-MO and en-US both land
        // on hotscalp_en. On Android N and later the language comes from the first entry of the
        // locale list, while the country still comes from the single locale field.
        boolean bLanguageTC = false;
        String currentLocale = getResources().getConfiguration().locale.getCountry();
        String ln;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            ln = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            ln = getResources().getConfiguration().locale.getLanguage();
        }
        if (ln.equals("zh"))
        {
            if (currentLocale.equals("CN"))
                bLanguageTC = false;
            else if (currentLocale.equals("TW") || currentLocale.equals("HK") || currentLocale.equals("SG"))
                bLanguageTC = true;
        } else
            bLanguageTC = false;

        String szIniFileName;
        if (bLanguageTC)
            szIniFileName = "hotscalp_tr.properties";
        else
        if (ln.equals("zh") && currentLocale.equals("CN"))
            szIniFileName = "hotscalp_ch.properties";
        else
            szIniFileName = "hotscalp_en.properties";

        // Fills the organization field from the file chosen above, which is the same file
        // SingleSuggestion chooses for the page texts.
        String organization = config.getConfigProperties(szIniFileName, "organization");
        edit_organization.setText(organization);
    }

    public void OnbtnCompareSetting(View view)
    {
        // Nothing is saved before leaving, so unsaved edits on this screen exist only in the
        // fields.
        Intent intent = new Intent(SettingActivity.this, CompareSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Saves all five pages and the organization, then shows the toast. The file is the one
     * onCreate reads: for the Chinese language CN gives _ch and TW/HK/SG give _tr; all others
     * give _en.
     */
    public void OnbtnSaveConfigs(View view)
    {
        suggestion1.SaveConfig();
        suggestion2.SaveConfig();
        suggestion3.SaveConfig();
        suggestion4.SaveConfig();
        suggestion5.SaveConfig();

        String organiztion = edit_organization.getText().toString();
        String szIniFileName;
        String currentLocale = getResources().getConfiguration().locale.getCountry();
        if (!getResources().getConfiguration().locale.getLanguage().equals("zh"))
            currentLocale = "";
        if (currentLocale.equals("CN"))
            szIniFileName = "hotscalp_ch.properties";
        else if (currentLocale.equals("TW") || currentLocale.equals("HK") || currentLocale.equals("SG"))
            szIniFileName = "hotscalp_tr.properties";
        else
            szIniFileName = "hotscalp_en.properties";
        config.writeDateToLocalFile(szIniFileName, "organization", organiztion);

        Toast.makeText(SettingActivity.this, R.string.str_save_done, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the positive button changes anything; the negative button's handler is empty, so it
     * only closes the dialog.
     */
    public void OnbtnDefault(View view)
    {
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.str_default_confirm))
                .setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Picks the file as OnbtnSaveConfigs does, so the organization read back
                        // below comes from the file that saving writes.
                        String szIniFileName;
                        String currentLocale = getResources().getConfiguration().locale.getCountry();
                        if (!getResources().getConfiguration().locale.getLanguage().equals("zh"))
                            currentLocale = "";
                        if (currentLocale.equals("CN"))
                            szIniFileName = "hotscalp_ch.properties";
                        else if (currentLocale.equals("TW") || currentLocale.equals("HK") || currentLocale.equals("SG"))
                            szIniFileName = "hotscalp_tr.properties";
                        else
                            szIniFileName = "hotscalp_en.properties";

                        // Runs before any reads, so the five pages and the organization field are
                        // filled only after it returns; unsaved edits in any field are replaced by
                        // what the files then hold.
                        config.copyImg2SD(true);
                        suggestion1.reloadConfig();
                        suggestion2.reloadConfig();
                        suggestion3.reloadConfig();
                        suggestion4.reloadConfig();
                        suggestion5.reloadConfig();

                        String organization = config.getConfigProperties(szIniFileName, "organization");
                        edit_organization.setText(organization);
                    }
                }).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    public void onBack(View view)
    {
        onBackPressed();
    }

    /**
     * 适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mViewList;

        public MyPagerAdapter(List<View> mViewList) {
            this.mViewList =mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instance returns each time its page comes back, so its edit fields
            // keep their text; destroyItem detaches it first, so it has no parent when it is added
            // again.
            container.addView(mViewList.get(position));   //将item加入viewGroup容器中
            return mViewList.get(position);
        }

        //销毁一个页卡
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the pager; it stays in mViewList, so the page and the
            // SingleSuggestion holding its fields survive.
            container.removeView(mViewList.get(position));
        }

        //获取页卡标题
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == o;
        }
    }
}
