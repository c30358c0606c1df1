/*
 * A plain food record with a type and a name, each paired with its pinyin, plus a shallow copy and
 * a space-joined text form.
 */
package com.dalranix.foodlist.dto;

public class Food implements Cloneable {

	public String type;// 类别
	public String tPy;// 类别拼音
	public String name;// 名称
	public String nPy;// 名称拼音

	public Food() {
	}

	public Food(String type, String tPy, String name, String nPy) {
		this.type = type;
		this.tPy = tPy;
		this.name = name;
		this.nPy = nPy;
	}
	
	@Override
	protected Food clone() throws CloneNotSupportedException {
		return (Food) super.clone();
	}

	/**
	 * Shallow copy: the new Food shares the same String references. It returns null only if clone
	 * throws, which Cloneable rules out here.
	 */
	public Food copy() {
		Food food = null;
		try {
			food = clone();
		} catch (CloneNotSupportedException e) {
		}
		return food;
	}
	
	@Override
	public String toString() {
		String st = "";
		if(name != null) {
			st +=  name +" ";
		}
		if(nPy != null) {
			st +=  nPy +" ";
		}
		if(type != null) {
			st +=  type +" ";
		}
		if(tPy != null) {
			st +=  tPy +" ";
		}
		// Non-null fields are joined in the order name, nPy, type, tPy, so name "A" with type "B"
		// and both pinyin fields null gives "A B".
		return st.trim();
	}
	
}
