/*
 * Lists skin products from a local SQLite database and applies add, edit, delete and search
 * results to it. onCreate wires the buttons and the list, opens ProductSQLlite and fills the
 * adapter through query(). onClick and the item listener either start child activities or filter
 * the list in place. onActivityResult reads the Product or id that a child returns, writes the
 * change to the database and reloads the list. The field productlist is shared state: it has to
 * hold the same rows the adapter shows, because item clicks index it by list position.
 */
package com.sysazo.hotskin.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sysazo.hotskin.adapter.ProductAdapter;
import com.sysazo.hotskin.database.Product;
import com.sysazo.hotskin.database.ProductSQLlite;
import com.sysazo.hotskin.util.PreferenceUtil;
import com.sysazo.hwdp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductsActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request and result codes are paired by value. onActivityResult chooses its branch by the
	 * result code the child activity sets, so a child must return one of these values for its data
	 * to be applied.
	 */
	private static final int SEARCH_REQUESTCODE = 4;
	private static final int SEARCH_RESULTCODE = 4;
	private static final int START_REQUESTCODE = 5;
	private static final int START_RESULTCODE = 5;
	private static final int INSERT_REQUESTCODE = 1;
	private static final int INSERT_RESULTCODE = 1;
	private static final int DELETE_REQUESTCODE = 2;
	private static final int DELETE_RESULTCODE = 2;
	private static final int UPDATE_REQUESTCODE = 3;
	private static final int UPDATE_RESULTCODE = 3;
	
	private ImageView btnAdd = null;
	private Button btnAll = null;
	private ImageView btnFind = null;
	private ProductAdapter listAdapter = null;
	private ListView product_list = null;
	private EditText nameView = null;
	private ProductSQLlite db;
	/**
	 * Mirrors the adapter's current rows, and onItemClick reads it by the same position. Every
	 * path that gives loadData a new list assigns it here first, which keeps the click handler and
	 * the visible rows in step.
	 */
	List<Product> productlist=null;
	private PreferenceUtil preferenceUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置activity为全屏
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_products);
		
		btnAdd=findViewById(R.id.btn_product_add);
		btnFind = findViewById(R.id.btn_product_find);
		btnAll = findViewById(R.id.btn_product_all);
		btnAdd.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnAll.setOnClickListener(this);	
		
		product_list=findViewById(R.id.list_product);
		nameView = findViewById(R.id.edit_product_find);
		
		preferenceUtil = new PreferenceUtil(getApplicationContext());
		// Opens the database file skin_product.db at version 1. The adapter starts with an empty
		// list and is filled by query() right after it is attached.
		db = new ProductSQLlite(ProductsActivity.this, "skin_product.db", null, 1);
		
		listAdapter = new ProductAdapter(new ArrayList<Product>(),
				ProductsActivity.this);
		product_list.setAdapter(listAdapter);
		query();
		product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position points straight into productlist, which holds the rows last passed
				// to loadData. The chosen Product goes to the detail screen as a serializable
				// extra, and onActivityResult handles whatever that screen returns by its result
				// code.
				Product product = productlist.get(position);
				Intent intent = new Intent(ProductsActivity.this,ProductDetailActivity.class);
				intent.putExtra("product", product);
				
				startActivityForResult(intent, UPDATE_REQUESTCODE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v==btnAdd)
		{
			Intent intent=new Intent(ProductsActivity.this,ProductAddActivity.class);		
			startActivityForResult(intent, INSERT_REQUESTCODE);
		}else if(v == btnFind)
		{		
			// String.valueOf turns the field's Editable into text. An empty field does nothing, so
			// the list stays as it was.
			String tempStr =  String.valueOf(nameView.getText());
			if (!tempStr.equals("")) {	
				List<Product> found = db.queryProduct(tempStr);
				// When nothing matches, only a toast is shown and the displayed list and
				// productlist keep their previous rows.
				if(found.size()==0)
				{
					Toast.makeText(ProductsActivity.this, R.string.str_product_not_find, Toast.LENGTH_SHORT).show();
				}else
				{
					productlist = found;
					loadData(productlist);
				}				
			}
		}else if(v == btnAll)
		{
			query();
		}
	}
	
	
	/**
	 * 查询数据库的所有数据
	 */
	private void query() {
		productlist = db.queryAllProduct();
		loadData(productlist);
	}
	
	private void loadData(List<Product> list) {
		// Replaces the adapter's rows and triggers a redraw. Callers pass productlist, so the list
		// the user sees and the list used for clicks stay the same object.
		listAdapter.setList(list);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The branch depends on the result code alone; the request code is not read.
		if(resultCode==INSERT_RESULTCODE)
		{
			if(resultCode==INSERT_RESULTCODE&&data!=null)
			{
				Product product=(Product)data.getSerializableExtra("product");
				String uri=product.getBitmapUri();
				ContentValues values=new ContentValues();
				// The returned Product's _id is written explicitly with the other columns. The
				// image column stores the product's bitmap URI string.
				values.put("_id", product.get_id());
				values.put("name", product.getName());
				values.put("type", product.getType());
				values.put("price", product.getPrice());
				values.put("effect", product.getEffect());
				values.put("image", uri);
				db.insert(values);
				Toast.makeText(ProductsActivity.this, R.string.str_add_ok, Toast.LENGTH_SHORT).show();
				query();
			}
		}else if(resultCode==DELETE_RESULTCODE)
		{
			if(resultCode==DELETE_RESULTCODE&&data!=null)
			{
				// -1 is the default when the child sends no _id, and that case is reported as a
				// failed delete.
				int productid=data.getIntExtra("_id", -1);
				if(productid!=-1)
				{
					// The row is looked up first. Only an id that exists is deleted and then
					// followed by a reload.
					Product p = db.queryProductById(productid);
					if(p!=null){

						db.deleteProduct(productid);
						Toast.makeText(ProductsActivity.this, R.string.str_delete_ok, Toast.LENGTH_SHORT).show();
						query();
					}else{
						Toast.makeText(ProductsActivity.this, "2131755220:"+productid+"2131755301", Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(ProductsActivity.this, R.string.str_delete_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}else if(resultCode==UPDATE_RESULTCODE)
		{
			if(resultCode==UPDATE_RESULTCODE&&data!=null)
			{
				int nId = -1 ;
				Product product=(Product)data.getSerializableExtra("product");
				nId = product.get_id();
				// The update runs only when a row with the returned id still exists. That id, as a
				// string, is passed to updateProduct together with the new column values.
				Product old = db.queryProductById(product.get_id());
				if(old!=null)
				{
					String uri=product.getBitmapUri();
					ContentValues values=new ContentValues();
					values.put("name", product.getName());
					values.put("type", product.getType());
					values.put("price", product.getPrice());
					values.put("effect", product.getEffect());
					values.put("_id", product.get_id());
					values.put("image", uri);
					
					db.updateProduct(values, String.valueOf(product.get_id()));
					Toast.makeText(ProductsActivity.this, R.string.str_modify_ok, Toast.LENGTH_SHORT).show();
					query();
				}else
				{
					Toast.makeText(ProductsActivity.this, "2131755293:"+nId+"2131755301", Toast.LENGTH_SHORT).show();
				}
				
			}
		}else if(resultCode==SEARCH_RESULTCODE)
		{	
			if(resultCode==SEARCH_RESULTCODE && data!=null)
			{				
				Product product=(Product)data.getSerializableExtra("product");
				// Searches by the returned product's name. Unlike the find button, a search with
				// no match still replaces productlist and shows an empty list after the toast.
				String tempStr = product.getName();
				if (!tempStr.equals("")) {	
					productlist = db.queryProduct(tempStr);
					if(productlist.size()==0)
					{
						Toast.makeText(ProductsActivity.this, R.string.str_product_not_find, Toast.LENGTH_SHORT).show();
					}
					loadData(productlist);					
				}
			}
		}
	}
	
	/**
	 * Public and takes a View, so it can serve as a click handler. It behaves the same as the
	 * system back button.
	 */
	public void OnBack(View v)
	{
		this.onBackPressed();
	}

}
