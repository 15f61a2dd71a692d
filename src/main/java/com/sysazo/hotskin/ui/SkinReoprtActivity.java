/*
 * Shows a skin test report for eight detection types. It loads each type's score and photos from a
 * result folder into fields shared on the application object, then draws one bar and one level
 * label per type. onCreate must fill those fields before initData runs, because initData reads
 * them back from the application rather than from this activity. Scores become levels through
 * getLevelByscore, and createBarbyscore turns a score or level into a small coloured bitmap.
 * Result codes go back to the caller: RESULT_OK for a retest, including one forwarded from a
 * detail screen, and RESULT_CANCELED for back.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hotskin.util.DetectTypeEnum;
import com.sysazo.hotskin.util.ReportData;
import com.sysazo.hotskin.util.ReportFileRW;
import com.sysazo.hotskin.util.ScoreLevel;
import com.sysazo.hwdp.R;
import com.sysazo.hwdp.application.MyApplication;

public class SkinReoprtActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on and hides the status bar while the report is open.
		super.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_skin_reoprt);
		initView();
		// The folder extra names the directory of one test. With an empty string nothing is
		// loaded, and initData shows whatever report data the application object already holds.
		String strFolder=getIntent().getStringExtra("folder");
		
		MyApplication myapp=(MyApplication)getApplication();
		if(!strFolder.equals(""))
		{
			// Each of the eight blocks below follows the same steps. It reads the score from the
			// folder's config under keys "0" to "7", the original photo from <prefix>.jpg and the
			// processed one from <prefix>_0.jpg, then derives the level from that score.
			// BitmapFactory.decodeFile returns null when a file cannot be decoded, so a missing
			// image leaves that bitmap null.
			ReportFileRW rfr=new ReportFileRW(this, strFolder);
			// A fresh ReportData is created for each type, so no field from an earlier report on
			// the application object carries over into this one.
			myapp.data_skincolor=new ReportData();
			myapp.data_skincolor.TypeName=this.getString(R.string.str_meibai);
			myapp.data_skincolor.detecttype=DetectTypeEnum.TYPE_SKIN_COLOR;
			myapp.data_skincolor.score=rfr.getConfigProperties("0");
			myapp.data_skincolor.bmpSrc=BitmapFactory.decodeFile(strFolder+"/fs.jpg");
			myapp.data_skincolor.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/fs_0.jpg");
			// The level has to be set after score is read, since getLevelByscore looks only at the
			// score; for example, a score of 72 gives the mild level.
			myapp.data_skincolor.level=getLevelByscore(myapp.data_skincolor.detecttype, myapp.data_skincolor.score);
			
			myapp.data_water=new ReportData();
			myapp.data_water.TypeName=this.getString(R.string.str_kongyou);
			myapp.data_water.detecttype=DetectTypeEnum.TYPE_WATER_OIL;
			myapp.data_water.score=rfr.getConfigProperties("1");
			myapp.data_water.bmpSrc=BitmapFactory.decodeFile(strFolder+"/yf.jpg");
			myapp.data_water.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/yf_0.jpg");
			myapp.data_water.level=getLevelByscore(myapp.data_water.detecttype, myapp.data_water.score);
			
			myapp.data_texture=new ReportData();
			myapp.data_texture.TypeName=this.getString(R.string.str_quzhou);
			myapp.data_texture.detecttype=DetectTypeEnum.TYPE_XIWEN;
			myapp.data_texture.score=rfr.getConfigProperties("2");
			myapp.data_texture.bmpSrc=BitmapFactory.decodeFile(strFolder+"/xw.jpg");
			myapp.data_texture.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/xw_0.jpg");
			myapp.data_texture.level=getLevelByscore(myapp.data_texture.detecttype, myapp.data_texture.score);
			
			myapp.data_seban=new ReportData();
			myapp.data_seban.TypeName=this.getString(R.string.str_quban);
			myapp.data_seban.detecttype=DetectTypeEnum.TYPE_SEBAN;
			myapp.data_seban.score=rfr.getConfigProperties("3");
			myapp.data_seban.bmpSrc=BitmapFactory.decodeFile(strFolder+"/sb.jpg");
			myapp.data_seban.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/sb_0.jpg");
			myapp.data_seban.level=getLevelByscore(myapp.data_seban.detecttype, myapp.data_seban.score);
			
			myapp.data_guangzedu=new ReportData();
			myapp.data_guangzedu.TypeName=this.getString(R.string.str_kongyou);
			myapp.data_guangzedu.detecttype=DetectTypeEnum.TYPE_GUANGZEDU;
			myapp.data_guangzedu.score=rfr.getConfigProperties("4");
			myapp.data_guangzedu.bmpSrc=BitmapFactory.decodeFile(strFolder+"/gzd.jpg");
			myapp.data_guangzedu.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/gzd_0.jpg");
			myapp.data_guangzedu.level=getLevelByscore(myapp.data_guangzedu.detecttype, myapp.data_guangzedu.score);
			
			myapp.data_largepores=new ReportData();
			myapp.data_largepores.TypeName=this.getString(R.string.str_quheitou);
			myapp.data_largepores.detecttype=DetectTypeEnum.TYPE_LARGEPORE;
			myapp.data_largepores.score=rfr.getConfigProperties("5");
			myapp.data_largepores.bmpSrc=BitmapFactory.decodeFile(strFolder+"/mkcd.jpg");
			myapp.data_largepores.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/mkcd_0.jpg");
			myapp.data_largepores.level=getLevelByscore(myapp.data_largepores.detecttype, myapp.data_largepores.score);
			
			myapp.data_sensitive=new ReportData();
			myapp.data_sensitive.TypeName=this.getString(R.string.str_xiaoyan);
			myapp.data_sensitive.detecttype=DetectTypeEnum.TYPE_SENSITIVE;
			myapp.data_sensitive.score=rfr.getConfigProperties("6");
			myapp.data_sensitive.bmpSrc=BitmapFactory.decodeFile(strFolder+"/yz.jpg");
			myapp.data_sensitive.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/yz_0.jpg");
			myapp.data_sensitive.level=getLevelByscore(myapp.data_sensitive.detecttype, myapp.data_sensitive.score);
			
			myapp.data_blackhead=new ReportData();
			myapp.data_blackhead.TypeName=this.getString(R.string.str_quheitou);
			myapp.data_blackhead.detecttype=DetectTypeEnum.TYPE_BLACKHEAD;
			myapp.data_blackhead.score=rfr.getConfigProperties("7");
			myapp.data_blackhead.bmpSrc=BitmapFactory.decodeFile(strFolder+"/mk.jpg");
			myapp.data_blackhead.bmpProcessed=BitmapFactory.decodeFile(strFolder+"/mk_0.jpg");
			myapp.data_blackhead.level=getLevelByscore(myapp.data_blackhead.detecttype, myapp.data_blackhead.score);
			

		}
		// initData runs in both branches and reads only the application fields, so they must be
		// set either just above or by an earlier report.
		initData();
	}
	
	/**
	 * Draws the eight bars, fills each type's result label from its level, tallies how many types
	 * fall into the solve, increase and maintain groups, and shows the three counts at the end.
	 */
	public void initData()
	{
		MyApplication myapp=(MyApplication)this.getApplication();
		//Draw one bar per detection type
		ImageView imgBar=findViewById(R.id.img_skincolor_bar);
		// Skin colour gets the level-style bar and the others get the score-style bar; see
		// createBarbyscore.
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_SKIN_COLOR, myapp.data_skincolor.level));
		
		imgBar=findViewById(R.id.img_wob_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_WATER_OIL, myapp.data_water.score));
		
		imgBar=findViewById(R.id.img_xiwen_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_XIWEN, myapp.data_texture.score));
		
		imgBar=findViewById(R.id.img_seban_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_SEBAN, myapp.data_seban.score));
		
		imgBar=findViewById(R.id.img_guangzedu_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_GUANGZEDU, myapp.data_guangzedu.score));
		
		imgBar=findViewById(R.id.img_maokong_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_LARGEPORE, myapp.data_largepores.score));
		
		imgBar=findViewById(R.id.img_sensitive_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_SENSITIVE, myapp.data_sensitive.score));
		
		imgBar=findViewById(R.id.img_blackhead_bar);
		imgBar.setImageBitmap(createBarbyscore(DetectTypeEnum.TYPE_BLACKHEAD, myapp.data_blackhead.score));
		
		// Each type adds to at most one counter. A healthy type adds to none, as does a mild
		// water/oil result, so the three counts can sum to less than eight.
		int needtosolve=0;
		int needtoincrease=0;
		int needtomaintain=0;
		
		//Calculate the number
		if(myapp.data_water.level==ScoreLevel.LEVEL_HEALTH)
		{
			// Water/oil uses its own mapping. The health and moderate levels both show the light
			// label and add to maintain, mild shows the health label and adds nothing, and severe
			// shows the moderate label and adds to solve. The value text names a skin type rather
			// than a degree.
			TextView txt=findViewById(R.id.txt_wateroil_value);
			txt.setText(this.getString(R.string.report_skin_mix_dry));
			txt=findViewById(R.id.txt_wob_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_water.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_wateroil_value);
			txt.setText(this.getString(R.string.report_skin_mid));
			txt=findViewById(R.id.txt_wob_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_water.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_wateroil_value);
			txt.setText(this.getString(R.string.report_skin_mix_oil));
			txt=findViewById(R.id.txt_wob_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_water.level==ScoreLevel.LEVEL_BAD)
		{
			TextView txt=findViewById(R.id.txt_wateroil_value);
			txt.setText(this.getString(R.string.report_skin_oil));
			txt=findViewById(R.id.txt_wob_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtosolve++;
		}
		
		// The other seven types share one mapping: health adds nothing, mild adds to maintain,
		// moderate adds to increase, and any other level falls to the final else and adds to
		// solve. For example, a wrinkle score of 55 gives the moderate level, the moderate label
		// and one more in needtoincrease.
		if(myapp.data_skincolor.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_skincolor_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_skincolor.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_skincolor_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_skincolor.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_skincolor_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_skincolor_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
			}
		
		if(myapp.data_texture.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_xiwen_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_texture.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_xiwen_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_texture.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_xiwen_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_xiwen_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		if(myapp.data_seban.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_seban_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_seban.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_seban_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_seban.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_seban_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_seban_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		if(myapp.data_guangzedu.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_guangzedu_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_guangzedu.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_guangzedu_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_guangzedu.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_guangzedu_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_guangzedu_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		if(myapp.data_largepores.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_maokongcuda_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_largepores.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_maokongcuda_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_largepores.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_maokongcuda_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_maokongcuda_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		if(myapp.data_sensitive.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_sensitive_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_sensitive.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_sensitive_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_sensitive.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_sensitive_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_sensitive_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		if(myapp.data_blackhead.level==ScoreLevel.LEVEL_HEALTH)
		{
			TextView txt=findViewById(R.id.txt_blackhead_result);
			txt.setText(this.getString(R.string.str_level_health));
		}
		else if(myapp.data_blackhead.level==ScoreLevel.LEVEL_QINGWEI)
		{
			TextView txt=findViewById(R.id.txt_blackhead_result);
			txt.setText(this.getString(R.string.str_level_light));
			needtomaintain++;
		}
		else if(myapp.data_blackhead.level==ScoreLevel.LEVEL_ZHONGDU)
		{
			TextView txt=findViewById(R.id.txt_blackhead_result);
			txt.setText(this.getString(R.string.str_level_moderate));
			needtoincrease++;
		}
		else
		{
			TextView txt=findViewById(R.id.txt_blackhead_result);
			txt.setText(this.getString(R.string.str_level_bad));
			needtosolve++;
		}
		
		//Show the result
		((TextView)findViewById(R.id.txt_needtosolve)).setText(Integer.toString(needtosolve));
		((TextView)findViewById(R.id.txt_needtoincrease)).setText(Integer.toString(needtoincrease));
		((TextView)findViewById(R.id.txt_needtomaintain)).setText(Integer.toString(needtomaintain));
	}
	
	/**
	 * Draws a 12x100 vertical bar with rounded ends. For skin colour a better level gives a taller bar:
	 * level 0 fills 90% and level 3 or more fills 30%. For the other types the fill is 100 -
	 * score, so a higher score gives a shorter bar. For example, score 85 fills 15% and score 30
	 * fills 70%. Colors switch at the same thresholds as getLevelByscore: 85, 70 and 40.
	 */
	private Bitmap createBarbyscore(int nType, int score) {
		// The bitmap is 12 wide and 100 tall, so nDrawValue maps one to one onto pixel rows
		// counted from the bottom.
		Bitmap bmpTemp = Bitmap.createBitmap(12, 100, Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpTemp);
		Paint paint = new Paint();
		// nDrawValue is the fill percentage; every branch below overwrites this initial 1.
		int nDrawValue=1;
		if (nType == DetectTypeEnum.TYPE_SKIN_COLOR) {
			// for skin colour the score holds the level
			if (score == ScoreLevel.LEVEL_HEALTH) {
				nDrawValue=90;
				paint.setColor(Color.rgb(0x3c, 0xb8, 0x77));
			} else if (score == ScoreLevel.LEVEL_QINGWEI) {
				nDrawValue=75;
				paint.setColor(Color.rgb(0xa0,0xd5,0x54));
			} else if (score == ScoreLevel.LEVEL_ZHONGDU) {
				nDrawValue=50;
				paint.setColor(Color.rgb(0xf4,0xf2,0x45));
			} else {
				nDrawValue=30;
				paint.setColor(Color.rgb(0xd2,0x51,0x53));
			}
		} else {
			// The ranges are tested from the top down. For example, a score of 72 takes the second
			// branch: light green with a fill of 28. A score of 0 or below gives a fill of 100 or
			// more.
			if(score>=85)
			{
				paint.setColor(Color.rgb(0x3c, 0xb8, 0x77));
				nDrawValue=100-score;
			}
			else if(score>=70&&score<85)
			{
				paint.setColor(Color.rgb(0xa0,0xd5,0x54));
				nDrawValue=100-score;
			}
			else if(score>=40&&score<70)
			{
				paint.setColor(Color.rgb(0xf4,0xf2,0x45));
				nDrawValue=100-score;
			}
			else 
			{
				paint.setColor(Color.rgb(0xd2,0x51,0x53));
				nDrawValue=100-score;
			}
		}
		paint.setAntiAlias(true);
		paint.setStyle(Style.FILL);
		// The rectangle runs from the fill top down to 6 px above the bottom, and two circles of
		// radius 6 round off both ends. Score 30 gives fill 70: top row 100 - 70 = 30, a rect
		// spanning x 0..12 and y 30..94, and circles centred at (6,30) and (6,94), so the painted
		// bar covers rows 24 to 100. At fill 100 the top circle sits on row 0 and its upper half
		// falls outside the bitmap.
		canvas.drawRect(
				new Rect(0, (int)(bmpTemp.getHeight() - bmpTemp.getHeight()
						* nDrawValue / 100.0), 1 * bmpTemp.getWidth(), bmpTemp
						.getHeight()- bmpTemp.getWidth()/2), paint);
		canvas.drawCircle(bmpTemp.getWidth() / 2, (int)(bmpTemp.getHeight() - bmpTemp.getHeight()
				* nDrawValue / 100.0),bmpTemp.getWidth() / 2, paint);
		canvas.drawCircle(bmpTemp.getWidth() / 2, bmpTemp
				.getHeight()- bmpTemp.getWidth()/2,bmpTemp.getWidth() / 2, paint);
		canvas.save();
		canvas.restore();
		return bmpTemp;
	}
	
	public void initView()
	{
		
	}
	
	/**
	 * Sends a view click through onBackPressed, so the cancel result is set exactly as for the
	 * system back key.
	 */
	public void OnBack(View view)
	{
		this.onBackPressed();
	}
	
	/**
	 * Finishes with RESULT_OK, the code this screen uses for a retest; onActivityResult forwards
	 * the same code when a detail screen returns it.
	 */
	public void onRetest(View view)
	{
		this.setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, because the default back handling
		// finishes the activity and a result set after finishing is not delivered.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	};
	
	public void OnDetail1(View view)
	{
		// OnDetail1 to OnDetail8 differ only in the index extra, 0 to 7. All of them use request
		// code 0x1002, so onActivityResult handles a return from any of them the same way.
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 0);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail2(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 1);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail3(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 2);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail4(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 3);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail5(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 4);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail6(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 5);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail7(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 6);
		this.startActivityForResult(i,0x1002);
	}
	
	public void OnDetail8(View view)
	{
		Intent i=new Intent(this, DetailReportActivity.class);
		i.putExtra("index", 7);
		this.startActivityForResult(i,0x1002);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from a detail screen is acted on: it is passed up and this screen closes
		// too, so a retest chosen on a detail screen closes both screens. Any other code leaves
		// the report open.
		if(requestCode==0x1002)
			if(resultCode==RESULT_OK)
			{
				this.setResult(RESULT_OK);
				finish();
			}
	}
	
	private int getLevelByscore(int detectType,int score)
	{
		int detectLevel=0;
		// levels: 0 health, 1 mild, 2 moderate, 3 severe
		if (score<=0||score>=85) {
			detectLevel=ScoreLevel.LEVEL_HEALTH;
		} else if (score>=70&&score<85) {
			detectLevel=ScoreLevel.LEVEL_QINGWEI;
		} else if (score>=40&&score<70) {
			detectLevel=ScoreLevel.LEVEL_ZHONGDU;
		} else
			detectLevel=ScoreLevel.LEVEL_BAD;
		return detectLevel;
	}
}
