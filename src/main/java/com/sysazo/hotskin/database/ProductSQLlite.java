/*
 * Stores product records (name, type, price, effect text and an image path) in one SQLite table
 * and reads them back as Product objects. Each public method opens its own database handle through
 * SQLiteOpenHelper, runs one statement and closes the handle, so callers hold no connection
 * between calls. onCreate builds the table the first time the database is opened. The query
 * methods map rows to Product by looking up each column by name, so the column names in the SQL
 * and in the getters must match.
 */
package com.sysazo.hotskin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProductSQLlite extends SQLiteOpenHelper{

    /**
     * Name, factory and version go straight to SQLiteOpenHelper; raising version makes the next
     * open call onUpgrade.
     */
    public ProductSQLlite(Context context, String name, SQLiteDatabase.CursorFactory factory,  int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("SqliteHelper", "数据库创建");
        // 创建产品数据表
        db.execSQL("create table product(_id integer Primary Key autoincrement,name varchar(20), type varchar(20)," +
                "price varchar(20),effect varchar(200),image varchar(256))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only logs, so a version bump leaves the existing table and rows unchanged.
        Log.e("SqliteHelper", "数据库更新");
    }

    /**
     * Keys in values must be column names of the product table; _id can be left out so SQLite
     * assigns it.
     */
    public void insert(ContentValues values) {
        // 获取SQLiteDatabase实例
        SQLiteDatabase db = getWritableDatabase();
        // 插入新行，返回值为插入新行的行号
        db.insert("product", null, values);
        db.close();
    }

    public void updateProduct(ContentValues values, String _id) {
        Log.e("SqliteHelper", "更新");
        SQLiteDatabase db = getWritableDatabase();
        // The id is bound to the placeholder rather than joined into the SQL; if no row matches,
        // nothing changes.
        db.update("product", values, "_id=?", new String[] { _id });
        db.close();
    }

    public void deleteProduct(int _id) {
        Log.e("SqliteHelper", "删除");
        SQLiteDatabase db = getWritableDatabase();
        // Deleting an id that does not exist removes nothing and raises no error.
        db.delete("product", "_id = ?",
                new String[] { String.valueOf(_id) });
        db.close();
    }

    /**
     * Returns an empty list, never null, when the table has no rows.
     */
    public List<Product> queryAllProduct() {

        List<Product> products = new ArrayList<Product>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from product;", null);

        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String effect = cursor.getString(cursor.getColumnIndex("effect"));

            Product product = new Product();
            product.set_id(_id);
            product.setName(name);
            product.setType(type);
            product.setPrice(price);
            product.setEffect(effect);
            product.setBitmapUri(cursor.getString(cursor.getColumnIndex("image")));
            products.add(product);
        }

        cursor.close();
        db.close();

        return products;
    }

    public List<Product> queryProduct(String name) {
        List<Product> products = new ArrayList<Product>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select _id, name, type, price, effect, image from product where name=?",
                        new String[] { name });
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name1 = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String effect = cursor.getString(cursor.getColumnIndex("effect"));

            Product product = new Product();
            product.set_id(_id);
            product.setName(name1);
            product.setType(type);
            product.setPrice(price);
            product.setEffect(effect);
            product.setBitmapUri(cursor.getString(cursor.getColumnIndex("image")));
            products.add(product);
        }
        cursor.close();
        db.close();

        return products;
    }

    /**
     * Returns null when no row has this id; since _id is the primary key, at most one row can
     * match.
     */
    public Product queryProductById(int _id) {
        Product product = null;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("product",
                new String[] { "_id", "name", "type", "price", "effect", "image" }, "_id=?",
                new String[] { String.valueOf(_id) }, null, null, null);

        if (cursor.moveToNext()) {
            product = new Product();
            product.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            product.setName(cursor.getString(cursor.getColumnIndex("name")));
            product.setType(cursor.getString(cursor.getColumnIndex("type")));
            product.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            product.setEffect(cursor.getString(cursor.getColumnIndex("effect")));
            product.setBitmapUri(cursor.getString(cursor.getColumnIndex("image")));
        }

        return product;
    }

}
