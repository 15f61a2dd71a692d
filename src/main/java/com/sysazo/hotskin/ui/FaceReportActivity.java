/*
 * Shows a skin analysis report for the face photo that FaceDetectActivity saved at
 * strCaptureFilePath. onCreate creates the HotImgProc detector and binds the views through
 * initView, which also fills each suggestion text according to the device language. It then
 * decodes the photo and runs initData only if decoding succeeds. initData asks HotImgProc for
 * seven scores on the bitmap, moves a marker along the skin color bar, and turns each of the other
 * six scores into a level through getLevelByscore to pick the result text. The two public View
 * handlers end the screen with RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.hotskin.controls.CircleImageView;
import com.sysazo.hotskin.imagepro.HotImgProc;
import com.sysazo.hotskin.util.DescribeUtil;
import com.sysazo.hotskin.util.ScoreLevel;
import com.sysazo.hotskin.util.DetectTypeEnum;
import com.sysazo.hwdp.R;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import java.util.Locale;

public class FaceReportActivity extends Activity {

    /**
     * Decoded capture, shown in imgViewFace and the only input for every score in initData; stays
     * null when decoding fails, in which case initData never runs.
     */
    private Bitmap bmpFaceRetange = null;
    private CircleImageView imgViewFace = null;

    private TextView txt_fuse_result = null;
    private TextView txt_fuzhi_result = null;
    private ImageView img_skincolorflag = null;
    private TextView txt_fuzhi_reason = null;
    private TextView txt_xiwen_result = null;
    private TextView txt_xiwen_reason = null;
    private TextView txt_seban_result = null;
    private TextView txt_seban_reason = null;
    private TextView txt_mingan_result = null;
    private TextView txt_mingan_reason = null;
    private TextView txt_heitou_result = null;
    private TextView txt_heitou_reason = null;
    private TextView txt_guangzedu_result = null;
    private TextView txt_guangzedu_reason = null;

    /**
     * Analyzer that onCreate creates and sets up with createDetector before initData calls any of
     * its get methods.
     */
    private HotImgProc mImgPro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_report);

        android.view.Window win = this.getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mImgPro = new HotImgProc();
        mImgPro.createDetector();

        // The instance is not kept; initView reads only static fields of DescribeUtil.
        new DescribeUtil();

        // Views must be bound here, before the bitmap is put on imgViewFace and before initData
        // writes into the result views.
        initView();

        // initData reads this bitmap, so it has to be decoded first. BitmapFactory.decodeFile
        // returns null when the file is missing or can't be decoded; then no result is shown.
        bmpFaceRetange = BitmapFactory.decodeFile(FaceDetectActivity.strCaptureFilePath);
        // A null bitmap simply leaves the face view empty.
        imgViewFace.setImageBitmap(bmpFaceRetange);

        if (bmpFaceRetange != null)
            initData();
    }
    private void initData(){
        Mat matSrc = new Mat();
        Utils.bitmapToMat(bmpFaceRetange,matSrc);

        Mat matTmp = new Mat();
        Utils.bitmapToMat(bmpFaceRetange,matTmp);
        Mat rotate = new Mat();
        // Each get call takes the same bitmap with null and 0 as its other arguments; every
        // returned int except skincolorValue goes through getLevelByscore below, while
        // skincolorValue picks a category directly.
        int fuzhiValue = mImgPro.getWOBValue(bmpFaceRetange,null,0);
        int seBanValue = mImgPro.getStainsValue(bmpFaceRetange,null,0);
        int MinganValue = mImgPro.getSensitiveValue(bmpFaceRetange,null,0);
        int xiwenValue = mImgPro.getFinelinesValue(bmpFaceRetange,null,0);
        int mitouValue = mImgPro.getBlackheadValue(bmpFaceRetange,null,0);
        int guangzeduValue = mImgPro.getGlossValue(bmpFaceRetange,null,0);
        int skincolorValue = mImgPro.getSkincolorValue(bmpFaceRetange, null, 0);

        //显示肤色
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int totalWidth = dm.widthPixels;

        // The marker's left margin is a fraction of the whole screen width, not of the bar's own
        // width: on a 1080 px wide screen it lands at 324, 648 or 918 px for value 0, value 1 and
        // anything else.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_skincolorflag.getLayoutParams();
        params.topMargin = 0;
        if(skincolorValue == 0){    //象牙白
            txt_fuse_result.setText(R.string.str_skincolor_xiangyabai);
            params.leftMargin = (int)(totalWidth*0.3);
        }else if(skincolorValue== 1){   //巧克力
            txt_fuse_result.setText(R.string.str_skincolor_qiaokeli);
            params.leftMargin = (int)(totalWidth*0.6);
        }else{                          //古铜
            // Any value other than 0 or 1, negatives included, ends up in this last category.
            txt_fuse_result.setText(R.string.str_skincolor_gutong);
            params.leftMargin = (int)(totalWidth*0.85);
        }
        img_skincolorflag.setLayoutParams(params);


        int skintype = DetectTypeEnum.TYPE_WATER_OIL;
        // Oil and water uses skin type texts instead of the health scale used below: LEVEL_HEALTH
        // shows report_skin_mix_dry, LEVEL_QINGWEI report_skin_mid, LEVEL_ZHONGDU
        // report_skin_mix_oil, and LEVEL_BAD reaches the final else. A score of 50, for example,
        // is LEVEL_ZHONGDU and shows report_skin_mix_oil.
        int temILv = getLevelByscore(skintype,fuzhiValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){
            txt_fuzhi_result.setText(getString(R.string.report_skin_mix_dry));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){
            txt_fuzhi_result.setText(getString(R.string.report_skin_mid));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){
            txt_fuzhi_result.setText(getString(R.string.report_skin_mix_oil));
        }else{
            txt_fuzhi_result.setText(getString(R.string.report_skin_oil));
        }

        skintype = DetectTypeEnum.TYPE_XIWEN;
        // The five remaining checks share one pattern, where LEVEL_BAD or any other level reaches
        // the else branch and shows str_level_bad; a score of 75, for example, is LEVEL_QINGWEI
        // and shows str_level_light.
        temILv = getLevelByscore(skintype,xiwenValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){            //健康
            txt_xiwen_result.setText(getString(R.string.str_level_health));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){   //轻度
            txt_xiwen_result.setText(getString(R.string.str_level_light));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){  //中度
            txt_xiwen_result.setText(getString(R.string.str_level_moderate));
        }else{
            txt_xiwen_result.setText(getString(R.string.str_level_bad));
        }

        skintype = DetectTypeEnum.TYPE_SEBAN;
        temILv = getLevelByscore(skintype,seBanValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){            //健康
            txt_seban_result.setText(getString(R.string.str_level_health));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){  //轻度
            txt_seban_result.setText(getString(R.string.str_level_light));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){ //中度
            txt_seban_result.setText(getString(R.string.str_level_moderate));
        }else{
            txt_seban_result.setText(getString(R.string.str_level_bad));
        }

        skintype = DetectTypeEnum.TYPE_SENSITIVE;
        temILv = getLevelByscore(skintype,MinganValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){            //健康
            txt_mingan_result.setText(getString(R.string.str_level_health));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){  //轻度
            txt_mingan_result.setText(getString(R.string.str_level_light));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){ //中度
            txt_mingan_result.setText(getString(R.string.str_level_moderate));
        }else{
            txt_mingan_result.setText(getString(R.string.str_level_bad));
        }

        skintype = DetectTypeEnum.TYPE_BLACKHEAD;
        temILv = getLevelByscore(skintype,mitouValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){            //健康
            txt_heitou_result.setText(getString(R.string.str_level_health));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){  //轻度
            txt_heitou_result.setText(getString(R.string.str_level_light));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){ //中度
            txt_heitou_result.setText(getString(R.string.str_level_moderate));
        }else{
            txt_heitou_result.setText(getString(R.string.str_level_bad));
        }

        skintype = DetectTypeEnum.TYPE_GUANGZEDU;
        temILv = getLevelByscore(skintype,guangzeduValue);
        if(temILv == ScoreLevel.LEVEL_HEALTH){            //健康
            txt_guangzedu_result.setText(getString(R.string.str_level_health));
        }else if(temILv == ScoreLevel.LEVEL_QINGWEI){  //轻度
            txt_guangzedu_result.setText(getString(R.string.str_level_light));
        }else if(temILv == ScoreLevel.LEVEL_ZHONGDU){ //中度
            txt_guangzedu_result.setText(getString(R.string.str_level_moderate));
        }else{
            txt_guangzedu_result.setText(getString(R.string.str_level_bad));
        }
    }
    /**
     * Binds every report view and fills the six suggestion texts once from DescribeUtil by
     * language; these texts do not depend on the scores, so this runs even when the photo fails to
     * decode.
     */
    private void initView(){
        imgViewFace = findViewById(R.id.img_facetoshow);
        txt_fuse_result = findViewById(R.id.fuse_result);
        img_skincolorflag = findViewById(R.id.skincolorflag);
        txt_fuzhi_result = findViewById(R.id.fuzhi_result);
        txt_fuzhi_reason = findViewById(R.id.fuzhi_suggestion);
        txt_xiwen_result = findViewById(R.id.xiwen_result);
        txt_xiwen_reason = findViewById(R.id.xiwen_suggestion);
        txt_seban_result = findViewById(R.id.seban_result);
        txt_seban_reason = findViewById(R.id.seban_suggestion);
        txt_mingan_result = findViewById(R.id.mingan_result);
        txt_mingan_reason = findViewById(R.id.mingan_suggestion);
        txt_heitou_result = findViewById(R.id.maokong_result);
        txt_heitou_reason = findViewById(R.id.maokong_suggestion);
        txt_guangzedu_result = findViewById(R.id.guangzedu_result);
        txt_guangzedu_reason = findViewById(R.id.guangzedu_suggestion);

        // The country is read from Configuration.locale, while the language comes from
        // getLocales().get(0) on API 24 and later, where the single locale field is deprecated.
        String strCountry = getResources().getConfiguration().locale.getCountry();
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)?getResources().getConfiguration().getLocales().get(0):getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Chinese is matched with contains but ja and ko with equals. A Chinese language with
        // country TW, HK or SG gets the _zh texts, every other Chinese country gets the _ch texts,
        // and any language not matched here falls back to the _en texts.
        if(language.contains("zh")){
            if (strCountry.contains("TW") || strCountry.contains("HK") || strCountry.contains("SG")) {  //繁体
                txt_guangzedu_reason.setText(DescribeUtil.Face_Guangzedu_zh);  //光泽度
                txt_fuzhi_reason.setText(DescribeUtil.Face_Oil_zh);         //肤质
                txt_heitou_reason.setText(DescribeUtil.Face_Fenci_zh);        //黑头
                txt_mingan_reason.setText(DescribeUtil.Face_Sensitive_zh);    //敏感
                txt_seban_reason.setText(DescribeUtil.Face_Seban_zh);        //色斑
                txt_xiwen_reason.setText(DescribeUtil.Face_Xiwen_zh);        //细纹
            }else{
                txt_guangzedu_reason.setText(DescribeUtil.Face_Guangzedu_ch);
                txt_fuzhi_reason.setText(DescribeUtil.Face_Oil_ch);
                txt_heitou_reason.setText(DescribeUtil.Face_Fenci_ch);
                txt_mingan_reason.setText(DescribeUtil.Face_Sensitive_ch);
                txt_seban_reason.setText(DescribeUtil.Face_Seban_ch);
                txt_xiwen_reason.setText(DescribeUtil.Face_Xiwen_ch);
            }
        }else if(language.equals("ja")){
            txt_guangzedu_reason.setText(DescribeUtil.Face_Guangzedu_ja);  //光泽度
            txt_fuzhi_reason.setText(DescribeUtil.Face_Oil_ja);         //肤质
            txt_heitou_reason.setText(DescribeUtil.Face_Fenci_ja);        //黑头
            txt_mingan_reason.setText(DescribeUtil.Face_Sensitive_ja);    //敏感
            txt_seban_reason.setText(DescribeUtil.Face_Seban_ja);        //色斑
            txt_xiwen_reason.setText(DescribeUtil.Face_Xiwen_ja);        //细纹
        }else if(language.equals("ko")){
            txt_guangzedu_reason.setText(DescribeUtil.Face_Guangzedu_kp);  //光泽度
            txt_fuzhi_reason.setText(DescribeUtil.Face_Oil_kp);         //肤质
            txt_heitou_reason.setText(DescribeUtil.Face_Fenci_kp);        //黑头
            txt_mingan_reason.setText(DescribeUtil.Face_Sensitive_kp);    //敏感
            txt_seban_reason.setText(DescribeUtil.Face_Seban_kp);        //色斑
            txt_xiwen_reason.setText(DescribeUtil.Face_Xiwen_kp);        //细纹
        }else{
            txt_guangzedu_reason.setText(DescribeUtil.Face_Guangzedu_en);  //光泽度
            txt_fuzhi_reason.setText(DescribeUtil.Face_Oil_en);         //肤质
            txt_heitou_reason.setText(DescribeUtil.Face_Fenci_en);        //黑头
            txt_mingan_reason.setText(DescribeUtil.Face_Sensitive_en);    //敏感
            txt_seban_reason.setText(DescribeUtil.Face_Seban_en);        //色斑
            txt_xiwen_reason.setText(DescribeUtil.Face_Xiwen_en);        //细纹
        }
    }
    /**
     * Takes the clicked View so it can serve as a click handler; reports RESULT_OK to the starting
     * activity and ends this one.
     */
    public void pressBtnRetry(View v){
        setResult(RESULT_OK);
        finish();
    }
    /**
     * Reports RESULT_CANCELED, then leaves through the normal back key handling.
     */
    public void OnBack(View v){
        setResult(RESULT_CANCELED);
        onBackPressed();
    }

    // deal algorithm result
    private int getLevelByscore(int type, int score){
        // Scores rise with health: 1 to 39 is LEVEL_BAD, 40 to 69 LEVEL_ZHONGDU, 70 to 84
        // LEVEL_QINGWEI and 85 or more LEVEL_HEALTH. A score of 0 or below keeps this starting
        // LEVEL_HEALTH. For example, 69 gives LEVEL_ZHONGDU and 70 gives LEVEL_QINGWEI.
        int level = ScoreLevel.LEVEL_HEALTH;
        if(score <= 0){
        }else if(score > 0 && score < 40){   //严重
            level = ScoreLevel.LEVEL_BAD;
        }else if(score >= 40 && score < 70){  //中度
            level = ScoreLevel.LEVEL_ZHONGDU;
        }else if(score >= 70 && score < 85){
            level = ScoreLevel.LEVEL_QINGWEI;
        }else if(score >= 85){        //健康
            level = ScoreLevel.LEVEL_HEALTH;
        }
        return level;
    }
}
