/*
 * Holds one lyric line and has no setters; toString returns the original text, and
 * PlayAudio.writeToParcel reads the line through it because there is no other getter.
 */
package com.dalranix.core.dto;

/**
 * 一句歌词：开始时间（毫秒）、原文和译文
 */
public class LrcSentence {

	private int millisecond;
	private String sentence;
	private String translation;

	public LrcSentence(int millisecond, String sentence, String translation) {
		this.millisecond = millisecond;
		this.sentence = sentence;
		this.translation = translation;
	}

	public int getMillisecond() {
		return millisecond;
	}

	public String getTranslation() {
		return translation;
	}

	@Override
	public String toString() {
		return sentence;
	}
}
