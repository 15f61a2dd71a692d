/*
 * Hosts the app's home screen: a full-screen ViewPager of four pages and a matching row of four
 * tab items (img_item1..4 and txt_item1..4) from the activity layout. initView inflates the same
 * item layout four times, each with its own image, caption and button that starts a different
 * activity. It then hands the list of views to an inner PagerAdapter whose position numbers double
 * as tab numbers. Swiping reaches onPageSelected, while the tab handlers take a View, as layout
 * click handlers must; either way the chosen tab gets the main_geted image and green text and the
 * others are cleared. onCreate also asks for runtime permissions, and onDestroy calls
 * ConfigUtil.delInstance.
 */
package com.sysazo.hotskin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.hotscalp.adapter.ListAdapter;
import com.sysazo.hotskin.util.ConfigUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener, so it must implement all three callbacks
 * even though only onPageSelected does any work.
 */
public class SkinMainActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager mVp;
    /**
     * Page index equals position in this list; initView replaces the initial list, and the adapter
     * shares that replacement rather than a copy.
     */
    private List<View> mViewList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Kept as fields only for building the pages; after initView they are reached through
     * mViewList.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;

    private ListAdapter mlistadpter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Passing FLAG_FULLSCREEN as both value and mask switches fullscreen on and leaves every
        // other window flag untouched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_skin_main);

        // The pages are built before the permission check, so the home screen appears whatever the
        // user later decides.
        initView();

        // Runtime permission prompts exist only from API 23; below that, the manifest grants apply
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Emptied first so that its size counts only the permissions missing in this check.
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            // Asks only when at least one permission is missing, but passes the whole array, so
            // granted ones are requested again; the answer arrives under request code 321.
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions, 321);
            }
        }

    }

    /**
     * Storage, network state, Wi-Fi state and camera permissions checked in onCreate; order
     * doesn't matter to the check.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA,
    };
    /**
     * Package-private and refilled on every onCreate, so it holds only the last run's missing
     * permissions.
     */
    List<String> mPermissionList = new ArrayList<>();


    /**
     * Must run after setContentView, since it finds home_vp in the activity layout.
     */
    private void initView() {

        mVp = findViewById(R.id.home_vp);

        mInflater = LayoutInflater.from(this);
        mViewList = new ArrayList<>();
        // Inflated with a null parent; the ViewPager adds it later through the adapter, so the
        // root's layout attributes are not applied here.
        view1 = mInflater.inflate(R.layout.layout_home_item, null);
        ((ImageView) view1.findViewById(R.id.img_item_bg)).setImageResource(R.drawable.item_bg_member);
        ((TextView) view1.findViewById(R.id.btn_item)).setText(getString(R.string.home_member_manager));
        ((ImageView) view1.findViewById(R.id.img_item_bg)).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((TextView) view1.findViewById(R.id.btn_item)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SkinMainActivity.this, MemberActivity.class);
                startActivity(i);
            }
        });
        // Unlike the other three pages, this image uses FIT_XY, which stretches it to fill the
        // view instead of keeping its aspect ratio.
        view2 = mInflater.inflate(R.layout.layout_home_item, null);//仪器检测
        ((ImageView) view2.findViewById(R.id.img_item_bg)).setImageResource(R.drawable.item_bg_device);
        ((TextView) view2.findViewById(R.id.btn_item)).setText(getString(R.string.home_startdetect));
        ((ImageView) view2.findViewById(R.id.img_item_bg)).setScaleType(ImageView.ScaleType.FIT_XY);
        ((TextView) view2.findViewById(R.id.btn_item)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device page's button goes to PreChooseActivity rather than straight to a
                // detection screen.
                Intent intent = new Intent(SkinMainActivity.this, PreChooseActivity.class);
                startActivity(intent);
            }
        });
        // Third page: face detection, opening FaceDetectActivity.
        view3 = mInflater.inflate(R.layout.layout_home_item, null);
        ((ImageView) view3.findViewById(R.id.img_item_bg)).setImageResource(R.drawable.item_bg_face);
        ((TextView) view3.findViewById(R.id.btn_item)).setText(getString(R.string.home_facedetect));
        ((ImageView) view3.findViewById(R.id.img_item_bg)).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((TextView) view3.findViewById(R.id.btn_item)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SkinMainActivity.this, FaceDetectActivity.class);
                startActivity(i);
            }
        });
        // Fourth page: products, opening ProductsActivity.
        view4 = mInflater.inflate(R.layout.layout_home_item, null);
        ((ImageView) view4.findViewById(R.id.img_item_bg)).setImageResource(R.drawable.item_bg_product);
        ((TextView) view4.findViewById(R.id.btn_item)).setText(getString(R.string.home_products_manager));
        ((ImageView) view4.findViewById(R.id.img_item_bg)).setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((TextView) view4.findViewById(R.id.btn_item)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(SkinMainActivity.this, ProductsActivity.class);
                startActivity(i);
            }
        });

        // Adding in this order makes member 0, device 1, face 2 and products 3, the same numbering
        // onPageSelected and the tab handlers use.
        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);
        mViewList.add(view4);

        mlistadpter = new ListAdapter(new ArrayList(), this);

        MyPagerAdapter vp_adapter = new MyPagerAdapter(mViewList);
        mVp.setAdapter(vp_adapter);
        // Opens on the device page; the listener is set afterwards, so onPageSelected does not see
        // this first selection.
        mVp.setCurrentItem(1);
        mVp.setOnPageChangeListener(this);
    }

    /**
     * Required by the interface; nothing depends on scroll offsets.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the tabs in step with the page: for page i the three other tabs lose their image
        // and turn white, and tab i+1 gets main_geted and green 0xff3CB877. For example, swiping
        // to page 2 highlights img_item3 and txt_item3. Any index outside 0 to 3 changes nothing.
        if (i == 0) {
            ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
            ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.img_item1)).setImageResource(R.drawable.main_geted);
            ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xff3CB877);
        } else if (i == 1) {
            ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
            ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.img_item2)).setImageResource(R.drawable.main_geted);
            ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xff3CB877);
        } else if (i == 2) {
            ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
            ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.img_item3)).setImageResource(R.drawable.main_geted);
            ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xff3CB877);
        } else if (i == 3) {
            ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
            ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
            ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.img_item4)).setImageResource(R.drawable.main_geted);
            ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xff3CB877);
        }
    }

    /**
     * Required by the interface; scroll states are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Applies the page 0 styling and then moves the pager; when the page really changes,
     * onPageSelected repeats the same styling, giving the same end state.
     */
    public void onMemberManager(View view) {
        ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
        ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
        ((ImageView) findViewById(R.id.img_item1)).setImageResource(R.drawable.main_geted);
        ((TextView) findViewById(R.id.txt_item1)).setTextColor(0xff3CB877);
        mVp.setCurrentItem(0);
    }

    /**
     * Serves the four views built in initView. Nothing is recycled or re-inflated, so each page
     * keeps its state while detached.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> mViewList;

        public MyPagerAdapter(List<View> viewList) {
            // Keeps the caller's list, so the page count follows that list's size.
            mViewList = viewList;

        }

        @Override
        public int getCount() {

            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The key for each page is the view itself, as returned by instantiateItem, so
            // identity is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Attaches the prebuilt view and returns it as the key; the same view must not already
            // be in the container.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches only; the view stays in mViewList and is attached again when the pager
            // comes back near this position.
            container.removeView(mViewList.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are supplied.
            return null;
        }
    }

    /**
     * Same styling as page 1 in onPageSelected, followed by a jump to the device page.
     */
    public void onDeviceDetect(View view) {//仪器检测
        ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
        ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
        ((ImageView) findViewById(R.id.img_item2)).setImageResource(R.drawable.main_geted);
        ((TextView) findViewById(R.id.txt_item2)).setTextColor(0xff3CB877);
        mVp.setCurrentItem(1);
    }

    /**
     * Highlights tab 3 and moves to the face page at index 2.
     */
    public void onFaceDetect(View view) {
        ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item4)).setImageBitmap(null);
        ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item4)).setTextColor(Color.WHITE);
        ((ImageView) findViewById(R.id.img_item3)).setImageResource(R.drawable.main_geted);
        ((TextView) findViewById(R.id.txt_item3)).setTextColor(0xff3CB877);
        mVp.setCurrentItem(2);
    }

    /**
     * Highlights tab 4 and moves to the products page at index 3.
     */
    public void onProductManager(View view) {
        ((ImageView) findViewById(R.id.img_item2)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item3)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.img_item1)).setImageBitmap(null);
        ((TextView) findViewById(R.id.txt_item2)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item3)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.txt_item1)).setTextColor(Color.WHITE);
        ((ImageView) findViewById(R.id.img_item4)).setImageResource(R.drawable.main_geted);
        ((TextView) findViewById(R.id.txt_item4)).setTextColor(0xff3CB877);
        mVp.setCurrentItem(3);
    }

    /**
     * Opens SettingActivity on top of the home screen, which stays on the back stack.
     */
    public void onSetting(View view) {
        Intent i = new Intent(SkinMainActivity.this, SettingActivity.class);
        startActivity(i);
    }

    /**
     * Same as the system back key; with no override shown, this finishes the home activity.
     */
    public void OnBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Calls ConfigUtil.delInstance before the framework's own teardown whenever this activity
        // is destroyed.
        ConfigUtil.delInstance();
        super.onDestroy();
    }
}
