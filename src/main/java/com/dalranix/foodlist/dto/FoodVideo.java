/*
 * A plain record of one video's title, play URL, play count, thumbnail URL and duration, all kept
 * as strings.
 */
package com.dalranix.foodlist.dto;

public class FoodVideo {

	public String title;
	public String playUrl;
	/**
	 * Count and duration are strings, so the adapter shows them verbatim with no number
	 * formatting.
	 */
	public String playCount;
	public String picUrl;
	public String playTime;

	public FoodVideo() {
	}
	
	public FoodVideo(String title, String playUrl, String playCount,
			String picUrl, String playTime) {
		super();
		this.title = title;
		this.playUrl = playUrl;
		this.playCount = playCount;
		this.picUrl = picUrl;
		this.playTime = playTime;
	}

}
