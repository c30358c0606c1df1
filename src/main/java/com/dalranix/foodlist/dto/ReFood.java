/*
 * A recommended food's name and image URL, with a shallow copy.
 */
package com.dalranix.foodlist.dto;

public class ReFood implements Cloneable {

	public String name;
	public String url;

	public ReFood(String name, String url) {
		super();
		this.name = name;
		this.url = url;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * The copy shares the name and url Strings. It is null only if clone throws, which the
	 * Cloneable interface rules out here.
	 */
	public ReFood copy() {
		ReFood food = null;
		try {
			food = (ReFood) clone();
		} catch (CloneNotSupportedException e) {
		}
		return food;
	}

}
