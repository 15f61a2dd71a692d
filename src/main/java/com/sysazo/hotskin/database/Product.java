/*
 * Plain serializable holder of one product: each field has a getter and a setter, and nothing is
 * checked or derived.
 */
package com.sysazo.hotskin.database;

import java.io.Serializable;

/**
 * One row of skin_product.db. bitmapUri is the path of the product's image file.
 */
public class Product implements Serializable {

	/**
	 * Fixed so that a Product serialized before a compatible change to this class still reads
	 * back.
	 */
	private static final long serialVersionUID = 1L;
	private int _id;
	private String name;
	private String type;
	/**
	 * Held as text, so no number parsing or formatting happens here.
	 */
	private String price;
	private String effect;
	private String bitmapUri;

	public Product() {
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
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
}
