/*
 * Fills one report page for a single detection result. The page holds a score gauge with a
 * counting number, the source and processed images, a result text and a suggestion text picked by
 * score level from a per-language properties file, and a strip of products of the same detection
 * type. The constructor only finds views and wires touch handling; setReport does the rest, and
 * the product list and image taps have nothing to show until it runs. Products are taken from the
 * hosting ReportActivity's AllproductList.
 */
package com.sysazo.hotscalp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotscalp.adapter.HorizontalListViewAdapter;
import com.sysazo.hotscalp.controls.BubbleSeekBar;
import com.sysazo.hotscalp.controls.HorizontalListView;
import com.sysazo.hotscalp.controls.MyScrollView;
import com.sysazo.hotscalp.controls.RoundImageView;
import com.sysazo.hotscalp.controls.VerticalViewPager;
import com.sysazo.hotscalp.database.Product;
import com.sysazo.hotscalp.util.ConfigUtil;
import com.sysazo.hotscalp.util.ReportData;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class SingleReport implements View.OnClickListener {

    private RoundImageView imageSrc, imageProcessed;
    private Bitmap bmpSrc = null;
    private Bitmap bmpProcessed = null;
    private TextView single_result = null;
    private TextView single_suggestion = null;
    List<Product> productlist = null;
    private HorizontalListView singleproductlist = null;
    private HorizontalListViewAdapter productadapter;
    private View mView = null;

    private MyScrollView suggestion_scroll = null;
    private MyScrollView reason_scroll = null;

    private int count = 0;
    private int targetscore = 0;
    private ValueAnimator progressAnimator;
    private ImageView img_score_bg = null;
    private TextView text_score = null;
    ConfigUtil config = null;
    /**
     * Set as soon as setReport starts, so callers can tell whether this page has already been
     * filled.
     */
    public boolean bShowInited = false;

    private ReportActivity parentActivity = null;
    /**
     * Detection type of the current report; it stays 0 until setReport runs, so a GetProductList
     * call before that filters by type 0.
     */
    private int typeEnum = 0;
    private BubbleSeekBar seekBar = null;
    Context mContent = null;

    private VerticalViewPager mvp = null;
    public SingleReport(Context mContext, View view, VerticalViewPager vvp)
    {
        mContent = mContext;
        mvp = vvp;
        mView = view;

        // The context must be a ReportActivity or this cast throws ClassCastException;
        // GetProductList reads that activity's AllproductList.
        parentActivity = (ReportActivity)mContext;

        seekBar = view.findViewById(R.id.bubbleseekbar);

        imageSrc = view.findViewById(R.id.img_src);
        imageSrc.setOnClickListener(this);

        imageProcessed =  view.findViewById(R.id.img_pro);
        imageProcessed.setOnClickListener(this);

        single_suggestion = view.findViewById(R.id.single_suggestion);
        single_result = view.findViewById(R.id.single_result);
        img_score_bg = view.findViewById(R.id.img_score_bg);
        text_score = view.findViewById(R.id.text_score);
        suggestion_scroll = view.findViewById(R.id.suggestion_scrollview);
        suggestion_scroll.mvp = mvp;
        suggestion_scroll.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the touch in the scroll view only when its content is taller than the view
                if (suggestion_scroll.getChildAt(0).getHeight() > suggestion_scroll.getHeight()) {
                    mvp.requestDisallowInterceptTouchEvent(true);
                } else {
                    mvp.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the scroll view still handle the event itself; the listener
                // only decides whether the vertical pager may take the gesture over.
                return false;
            }
        });

        reason_scroll = view.findViewById(R.id.reason_scrollview);
        reason_scroll.mvp = mvp;
        // Same rule as the suggestion scroll view, applied to the reason text.
        reason_scroll.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (reason_scroll.getChildAt(0).getHeight() > reason_scroll.getHeight()) {
                    mvp.requestDisallowInterceptTouchEvent(true);
                } else {
                    mvp.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        singleproductlist = view.findViewById(R.id.single_productlist);

        config = new ConfigUtil(mContext);

    }

    /**
     * Rebuilds the list on each call and keeps, in AllproductList order, only products whose type
     * equals typeEnum; no match gives an empty list, not null.
     */
    public void GetProductList() {
        productlist = new ArrayList<>();
        for (int i = 0; i < parentActivity.AllproductList.size(); i++) {
            Product product = parentActivity.AllproductList.get(i);
            if (typeEnum == product.getType()) {
                productlist.add(product);
            }
        }

    }

    public void setReport(ReportData reportData)
    {
        bShowInited = true;

        targetscore = reportData.score;

        typeEnum = reportData.detecttype;

        // Background by raw score: below 50 is bad, 50 to 84 is normal, and 85 or more is good, so
        // 49 is bad, 50 is normal and 85 is good.
        if (targetscore < 50)
            img_score_bg.setImageResource(R.drawable.circle_bad);
        else if(targetscore >= 50 && targetscore <85)
            img_score_bg.setImageResource(R.drawable.circle_normal);
        else
            img_score_bg.setImageResource(R.drawable.circle_good);

        seekBar.setDetectType(typeEnum);
        seekBar.setProgressWithAnimation(targetscore);
        // The seek bar and the number animate separately; initAnimation counts the text from 0 up
        // to the same targetscore.
        initAnimation();

        bmpSrc = reportData.bmpSrc;
        imageSrc.setImageBitmap(bmpSrc);
        bmpProcessed = reportData.bmpProcessed;
        imageProcessed.setImageBitmap(reportData.bmpProcessed);

        // getlevelbyscore gives the level that picks the result key, and level plus 5 picks the
        // suggestion key. For a score of 72 the level is 1, so detection type t uses result[t][1]
        // and result[t][6].
        String keyResult = String.format("result[%d][%d]", typeEnum, getlevelbyscore(targetscore));
        String keySuggestion = String.format("result[%d][%d]", typeEnum, getlevelbyscore(targetscore)+5);

        boolean bLanguageTC = false;
        // As the settings screen saves them: for the Chinese language CN gives _ch and TW/HK/SG
        // give _tr; everything else gives _en.
        String currentLocale = mContent.getResources().getConfiguration().locale.getCountry();
        if (!mContent.getResources().getConfiguration().locale.getLanguage().equals("zh"))
            currentLocale = "";
        if (currentLocale.equals("CN"))
            bLanguageTC = false;
        else if (currentLocale.equals("TW")||currentLocale.equals("HK")||currentLocale.equals("SG"))
            bLanguageTC = true;

        String szIniFileName;
        if (bLanguageTC)
            szIniFileName = "hotscalp_tr.properties";
        else
        if (currentLocale.equals("CN"))
            szIniFileName = "hotscalp_ch.properties";
        else
            szIniFileName = "hotscalp_en.properties";

        String result = config.getConfigProperties(szIniFileName, keyResult);
        single_result.setText(result);
        String suggestion = config.getConfigProperties(szIniFileName, keySuggestion);
        single_suggestion.setText(suggestion);

        GetProductList();

        // With no matching products, no new adapter or click listener is set.
        if (productlist.size() > 0) {
            productadapter = new HorizontalListViewAdapter(mContent, productlist);
            singleproductlist.setAdapter(productadapter);
            singleproductlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Product product = productlist.get(position);
                    // The thumbnail is decoded from its file on every tap; decodeFile returns null
                    // when the file cannot be read as an image.
                    Bitmap bmpThumb = BitmapFactory.decodeFile(product.getBitmapUri());
                    LoadingDialog.showImageDialog(mContent, bmpThumb);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Shows whichever bitmap setReport last stored; before setReport both are null.
        if (v == imageSrc)
            LoadingDialog.showImageDialog(mContent, bmpSrc);
        else if (v == imageProcessed)
            LoadingDialog.showImageDialog(mContent, bmpProcessed);
    }

    private void initAnimation() {
        // Counts from 0 to targetscore at a constant rate over 2000 ms, after a 20 ms delay.
        progressAnimator = ValueAnimator.ofFloat(0, targetscore);
        progressAnimator.setDuration(2000);
        progressAnimator.setStartDelay(20);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                // The animated float is truncated, not rounded, so 72.9 shows as 72; the final
                // frame reaches targetscore itself.
                text_score.setText(Integer.toString((int) (float) value));

            }
        });

        progressAnimator.start();
    }

    /**
     * Higher scores give lower levels: below 40 gives 3, 40 to 59 gives 2, 60 to 79 gives 1, and
     * 80 or more gives 0; negative scores also give 3.
     */
    public int getlevelbyscore(int score) {
        if (score < 40)
            return 3;
        else if (score >= 40 && score < 60)
            return 2;
        else if (score >= 60 && score < 80)
            return 1;
        else
            return 0;
    }
}
