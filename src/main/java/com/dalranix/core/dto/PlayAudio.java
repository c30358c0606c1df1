/*
 * Makes a playlist item Parcelable so it can travel in an Intent. writeToParcel writes the path,
 * the display name, the lyric count, then each line's time, text and translation. The private
 * Parcel constructor reads them back in exactly that order, and CREATOR is what Android calls to
 * rebuild the object.
 */
package com.dalranix.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 播放列表中的一个音频：本地文件、显示名称和歌词；经由Intent的listAudio传给AudioPlayerActivity。
 */
public class PlayAudio implements Parcelable {

	private String localPath;
	private String display;
	private ArrayList<LrcSentence> lrcSentences;

	public PlayAudio(String localPath, String display, ArrayList<LrcSentence> lrcSentences) {
		this.localPath = localPath;
		this.display = display;
		this.lrcSentences = lrcSentences;
	}

	private PlayAudio(Parcel in) {
		// The list starts empty and is filled from the count that follows; e.g. a count of 2 reads
		// two int-string-string triples.
		this(in.readString(), in.readString(), new ArrayList<LrcSentence>());
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			lrcSentences.add(new LrcSentence(in.readInt(), in.readString(), in.readString()));
		}
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getDisplay() {
		return display;
	}

	public ArrayList<LrcSentence> getLrcSentences() {
		return lrcSentences;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(localPath);
		dest.writeString(display);
		// The count goes before the lines so that the reader knows how many triples to read.
		dest.writeInt(lrcSentences.size());
		for (LrcSentence sentence : lrcSentences) {
			dest.writeInt(sentence.getMillisecond());
			dest.writeString(sentence.toString());
			dest.writeString(sentence.getTranslation());
		}
	}

	public static final Parcelable.Creator<PlayAudio> CREATOR = new Parcelable.Creator<PlayAudio>() {
		public PlayAudio createFromParcel(Parcel in) {
			return new PlayAudio(in);
		}

		public PlayAudio[] newArray(int size) {
			return new PlayAudio[size];
		}
	};
}
