package com.sysazo.hotscalp.database;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * One row of the product table; passed between screens as a Serializable extra. The photo travels
 * as a file path (bitmapUri), written by Savebmptofile.
 */
public class Product implements Serializable {

    private int _id;
    private String name;
    private int type;
    private String price;
    private String effect;
    private String bitmapUri;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getBitmapUri() {
        return bitmapUri;
    }

    public void setBitmapUri(String bitmapUri) {
        this.bitmapUri = bitmapUri;
    }

    /**
     * Writes the photo to <files dir>/product_<id>.jpg and returns that absolute path. A null bitmap
     * writes nothing and returns the path of an earlier file for this id, or null if there is none.
     */
    public String Savebmptofile(Context context, Bitmap bmp) {
        File file = new File(context.getFilesDir(), "product_" + _id + ".jpg");
        if (bmp != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
