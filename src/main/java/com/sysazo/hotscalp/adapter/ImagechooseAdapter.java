/*
 * Shows images read from file paths, each cell holding the scaled picture and its file name. The
 * constructor measures the screen once through the given Activity and fixes the cell height used
 * for every row. getView decodes each file, passes it through reSizeBitmap and binds the result
 * into a ViewHolder kept in the view's tag.
 */
package com.sysazo.hotscalp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.hwdp.R;

import java.io.File;
import java.util.List;

public class ImagechooseAdapter extends BaseAdapter {
    //上下文对象
    private Context mContext;
    //要显示的view的List
    private List<String> mImgList;
    private int      selectIndex = -1;
    int screenWidth;  
    private int destWidth,destHeight;

    /**
     * 构造器
     * @param activity 用于获取屏幕尺寸
     * @param mContext 上下文对象
     * @param mImgList 要显示的图片路径 list
     */
    public ImagechooseAdapter(Activity activity, Context mContext,List<String> mImgList){
        this.mContext = mContext;
        this.mImgList = mImgList;
        //设置图片的大小
        DisplayMetrics metric = new DisplayMetrics();      //获取屏幕
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  
        // Example on a 1080x1920 screen: destWidth = (1080 - 20) / 3 = 353 by integer division,
        // and destHeight = (int) (1920 / 3.5) = 548.
        destWidth = (screenWidth - 20)/3;
        destHeight = (int) (metric.heightPixels/3.5f);
    }


    @Override
    public int getCount() {
        return mImgList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView==null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_choose_item, null);

            mHolder.mImage = convertView.findViewById(R.id.img_list_item);
            mHolder.mImageName = convertView.findViewById(R.id.txt_imageName);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        //设置控件内容
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,destHeight));

        //刷新图片缓存
        if (null != mImgList && 0 <= position && mImgList.size() >=position && null != mImgList.get(position)) {
            String mPicPath = mImgList.get(position);
            mHolder.mImage.setImageBitmap(reSizeBitmap(BitmapFactory.decodeFile(mPicPath)));
            File mFile = new File(mPicPath);
            mHolder.mImageName.setText(mFile.getName());
        }
        return convertView;
    }

    private static class ViewHolder{
        private ImageView mImage;
        private TextView mImageName;
        public boolean            mselected = false;    
    }
    public void setSelectIndex(int selectIndex)
    {
        this.selectIndex = selectIndex;
    }

    /**  
     *  对图片按比例缩放：宽图宽度缩放到320，否则高度缩放到249
     *   
     * @param bm 原始位图   
     * @return 返回新的图片  
     */  
    private Bitmap reSizeBitmap(Bitmap bm)   
    {   
        // A file that does not decode gives null, and null leaves the cell's image empty.
        if (bm == null)
        {
            return null;
        }
        // Example: a 1600x900 image has a ratio of 1.78, so scale = 320/1600 = 0.2 and the result
        // is 320x180. A 900x1200 image uses 249/1200 ≈ 0.2075 and comes out at about 187x249.
        int w = bm.getWidth();   
        int h = bm.getHeight();   
        float scale;
        // Multiplying by 1.0 forces floating-point division; plain integer division would turn a
        // 4:3 ratio into 1.
        if( 1.0*w/h > 1.33)
        {
            scale = 320f / w;
        }
        else {
            scale = 249f / h;
        }
        Matrix matrix = new Matrix();   
        matrix.postScale(scale, scale);   
        return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);   
    } 

}
