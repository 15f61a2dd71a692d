/*
 * Stores person records in an SQLite table named person and reads them back as Person objects.
 * SQLiteOpenHelper calls onCreate once, when the database file is first made, to build the table.
 * The add, update and delete methods then write rows, and the three query methods copy each row
 * onto a new Person through its setters. Every public method opens its own database handle through
 * the helper and closes it before returning, so no connection stays open between calls. Age, sex
 * and phone are text columns, so these values are stored and returned as strings.
 */
package com.sysazo.hotscalp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite操作 - 人
 */
public class PersonSQLlite extends SQLiteOpenHelper{

    /**
     * The name is the database file name, and the version decides whether onCreate or onUpgrade
     * runs when the database is first opened.
     */
    public PersonSQLlite(@Nullable Context context, @Nullable String name,
                             @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("SqliteHelper", "数据库创建");

        // _id is an autoincrement integer key. The other four columns are text, and SQLite does
        // not enforce their declared length of 20.
        String sql = "create table person(_id integer Primary Key autoincrement,name varchar(20), age varchar(20),sex varchar(20),phone varchar(20))";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // This only logs, so raising the version leaves the existing table and its rows as they
        // are.
        Log.e("SqliteHelper", "数据库更新");
    }

    /**
     * 添加记录
     */
    public void addPerson(Person person) {

        Log.e("SqliteHelper", "插入");

        SQLiteDatabase db = getWritableDatabase();

        // The caller's _id is written as given, so if a row with that id already exists, execSQL
        // throws on the primary key constraint.
        String sql = "insert into person(_id, name,age,sex, phone) values(?,?,?,?,?);";
        db.execSQL(sql, new Object[] {
                person.get_id(),
                person.getName(),
                person.getAge(),
                person.getSex(),
                person.getPhone()});
        db.close();
    }

    /**
     * 修改某个人的信息
     */
    public void updatePerson(Person person) {

        Log.e("SqliteHelper", "更新");

        SQLiteDatabase db = getWritableDatabase();

        // The four placeholders are bound in order from the array below, while the id is appended
        // into the text itself. An id that matches no row changes nothing.
        String stringsql = "update person set name=?,"
                + "age=?,"
                + "sex=?,"
                + "phone=? where _id=" + person.get_id();

        Log.e("updatePerson", stringsql);
        db.execSQL(stringsql, new Object[] {
                person.getName(),
                person.getAge(),
                person.getSex(),
                person.getPhone()});

        db.close();
    }


    /**
     * 删除记录
     */
    public void deletePerson(int personid) {

        Log.e("SqliteHelper", "删除");

        SQLiteDatabase db = getWritableDatabase();
        // Deleting an id that is not in the table removes nothing and raises no error.
        db.delete("person", "_id = ?", new String[] { String.valueOf(personid)});
        db.close();
    }

    /**
     * 查询所有人
     */
    public List<Person> queryAllPerson() {

        List<Person> persons = new ArrayList<Person>();

        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so the list follows whatever order SQLite returns. An empty table
        // yields an empty list, not null.
        String selectsql = "select * from person;";

        Cursor cursor = db.rawQuery(selectsql, null);
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String age = cursor.getString(cursor.getColumnIndex("age"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));

            Person person = new Person();
            person.set_id(_id);
            person.setName(name);
            person.setAge(age);
            person.setSex(sex);
            person.setPhone(phone);
            System.out.println(" ---- sex = " + sex);
            persons.add(person);
        }

        cursor.close();
        db.close();

        return persons;
    }

    /**
     * 根据name查询人，返回多个人的信息
     */
    public List<Person> queryPerson(String string) {

        List<Person> persons = new ArrayList<Person>();

        SQLiteDatabase db = getReadableDatabase();
        // The name must match exactly. Several people with the same name all come back, and no
        // match gives an empty list.
        String sql = "select _id,name,age,sex, phone from person where name=?";

        Cursor cursor = db.rawQuery(sql, new String[] { string});
        while (cursor.moveToNext()) {
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String age = cursor.getString(cursor.getColumnIndex("age"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));

            Person person = new Person();
            person.set_id(_id);
            person.setName(name);
            person.setAge(age);
            person.setSex(sex);
            person.setPhone(phone);
            System.out.println(" ---- sex = " + sex);
            persons.add(person);
        }

        cursor.close();
        db.close();

        return persons;
    }

    /**
     * 根据id查询人
     */
    public Person queryPersonById(int _id) {
        SQLiteDatabase db = getReadableDatabase();

        Person person = null;
        Cursor cursor = db.query("person", new String[] {"_id","name","age","sex", "phone"}, "_id=?", new String[] { String.valueOf(_id)}, null, null, null);
        // _id is the key, so at most one row matches, and the first moveToNext moves onto it. When
        // there is no such row, person stays null and null is returned.
        if (cursor.moveToNext()) {
            person = new Person();
            person.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            person.setAge(cursor.getString(cursor.getColumnIndex("age")));
            person.setName(cursor.getString(cursor.getColumnIndex("name")));
            person.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            person.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        }

        cursor.close();
        db.close();

        return person;
    }
}
