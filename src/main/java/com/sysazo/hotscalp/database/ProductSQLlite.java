/*
 * Keeps product records in an SQLite table named product, including a photo stored as image bytes.
 * onCreate builds the table once; insert and updateProduct write rows from ContentValues, and
 * deleteProduct removes a row by id. Each query method reads the text and number columns, turns
 * the photo blob into a Bitmap with cursorToBmp, and passes it with the stored context to
 * Product.Savebmptofile, keeping the returned path on the Product. bmpToByteArray produces JPEG
 * bytes in the form cursorToBmp decodes. Each public database method opens and closes its own
 * handle.
 */
package com.sysazo.hotscalp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductSQLlite extends SQLiteOpenHelper {

    /**
     * Kept from the constructor because every query needs a Context to save the decoded photo
     * through Savebmptofile.
     */
    Context mContext = null;

    public ProductSQLlite(@Nullable Context context, @Nullable String name,
                         @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("SqliteHelper", "数据库创建");

        // photo holds raw image bytes, and type is the only numeric column besides _id.
        String sql = "create table product(_id integer Primary Key autoincrement,name varchar(20), " +
                "type integer," +
                "price varchar(20),effect varchar(200),photo BLOB)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // This only logs, so a version increase leaves the product table and its rows untouched.
        Log.e("SqliteHelper", "数据库更新");
    }

    /**
     * The keys in values must be column names of product. SQLiteDatabase.insert reports failure by
     * returning -1 rather than throwing, and that result is not passed on to the caller.
     */
    public void insert(ContentValues values)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("product",null,values);
        db.close();
    }

    /**
     * 修改某个产品的信息
     */
    public void updateProduct(ContentValues values,String id) {

        Log.e("SqliteHelper", "更新");

        SQLiteDatabase db = getWritableDatabase();

        // Only the columns present as keys in values change. The id is bound as text to the _id
        // placeholder, and an id with no match updates nothing.
        db.update("product", values, "_id=?", new String[]{ id });

        db.close();
    }


    /**
     * 删除记录
     */
    public void deleteProduct(int productid) {

        Log.e("SqliteHelper", "删除");

        SQLiteDatabase db = getWritableDatabase();
        db.delete("product", "_id = ?", new String[] { String.valueOf(productid)});
        db.close();
    }

    /**
     * 查询所有产品
     */
    public List<Product> queryAllProduct() {

        List<Product> products = new ArrayList<Product>();

        SQLiteDatabase db = getReadableDatabase();
        // Every row's photo is decoded and saved through Savebmptofile, so the cost grows with the
        // number and size of the stored images.
        String selectsql = "select * from product;";

        Cursor cursor = db.rawQuery(selectsql, null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String effect = cursor.getString(cursor.getColumnIndex("effect"));

            Product product = new Product();
            product.set_id(_id);
            product.setName(name);
            product.setType(type);
            product.setPrice(price);
            product.setEffect(effect);
            // A missing or undecodable blob gives a null Bitmap, which is still passed on to
            // Savebmptofile.
            Bitmap thumblebmp = cursorToBmp(cursor, cursor.getColumnIndex("photo"));
            String pathForShow = product.Savebmptofile(mContext, thumblebmp);
            product.setBitmapUri(pathForShow);
            products.add(product);
        }

        cursor.close();
        db.close();

        return products;
    }

    /**
     * 根据name查询产品，返回多个产品的信息
     */
    public List<Product> queryProduct(String string) {

        List<Product> products = new ArrayList<Product>();

        SQLiteDatabase db = getReadableDatabase();
        // The name must match exactly. Several products sharing one name each produce an entry,
        // and their photos are saved in turn.
        String sql = "select _id, name, type, price, effect, photo from product where name=?";

        Cursor cursor = db.rawQuery(sql, new String[] { string});
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String effect = cursor.getString(cursor.getColumnIndex("effect"));

            Product product = new Product();
            product.set_id(_id);
            product.setName(name);
            product.setType(type);
            product.setPrice(price);
            product.setEffect(effect);
            Bitmap thumblebmp = cursorToBmp(cursor, cursor.getColumnIndex("photo"));
            String pathForShow = product.Savebmptofile(mContext, thumblebmp);
            product.setBitmapUri(pathForShow);
            products.add(product);
        }

        cursor.close();
        db.close();

        return products;
    }

    /**
     * 根据id查询产品
     */
    public Product queryProductById(int _id) {
        SQLiteDatabase db = getReadableDatabase();

        Product product = null;
        Cursor cursor = db.query("product", new String[] {"_id", "name", "type", "price", "effect", "photo"}, "_id=?", new String[] { String.valueOf(_id)}, null, null, null);
        // At most one row matches because _id is the key. With no match, null is returned and no
        // image is saved.
        if (cursor.moveToNext()) {
            product = new Product();
            product.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            product.setName(cursor.getString(cursor.getColumnIndex("name")));
            product.setType(cursor.getInt(cursor.getColumnIndex("type")));
            product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            product.setEffect(cursor.getString(cursor.getColumnIndex("effect")));
            Bitmap thumblebmp = cursorToBmp(cursor, cursor.getColumnIndex("photo"));
            String pathForShow = product.Savebmptofile(mContext, thumblebmp);
            product.setBitmapUri(pathForShow);
        }

        cursor.close();
        db.close();

        return product;
    }

    /**
     * 将Bitmap转换成byte数组
     */
    public byte[] bmpToByteArray(Bitmap bmp){
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            // The bytes are JPEG at quality 100, the highest setting, so they favour image detail
            // over size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray below
            // still returns everything written.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output.toByteArray();
    }


    /**
     * 将cursor中的photo字段转换成Bitmap
     */
    Bitmap cursorToBmp(Cursor cursor,int _idx){
        // A null blob makes in.length throw inside the try, and unreadable bytes make
        // decodeByteArray return null. In either case the caller gets null instead of an
        // exception.
        byte[] in = cursor.getBlob(_idx);
        Bitmap bmpout = null;
        try{
            bmpout = BitmapFactory.decodeByteArray(in, 0, in.length);
        }catch(Exception e){
            return null;
        }
        return bmpout;
    }
}
