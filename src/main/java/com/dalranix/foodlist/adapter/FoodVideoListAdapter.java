/*
 * Backs a list view of food videos. Each row shows a title, play count, duration and a thumbnail
 * loaded through ImageLoader, plus a play button that opens YoukuPlayActivity with the video's
 * URL. A row is inflated only when no recycled view is offered, and its child views are then
 * cached in the row's tag as an Object array so later binds skip the lookups. Callers fill the
 * public list directly, so a change shows only after the usual BaseAdapter data-set notification.
 */
package com.dalranix.foodlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalranix.core.activity.YoukuPlayActivity;
import com.dalranix.core.utils.ImageLoader;
import com.dalranix.core.utils.RUtils;
import com.dalranix.foodlist.R;
import com.dalranix.foodlist.dto.FoodVideo;

import java.util.ArrayList;

public class FoodVideoListAdapter extends BaseAdapter {
	private Context context;
	public ArrayList<FoodVideo> list = new ArrayList<FoodVideo>();

	public FoodVideoListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FoodVideo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pic;
		TextView title;
		TextView play_count;
		TextView play_time;
		View play_btn;
		View collect_btn;
		if(convertView == null) {
			// The layout and child ids are resolved by name through RUtils at runtime.
			convertView = View.inflate(context, RUtils.getRLayoutID(context,"food_video_list_entity"), null);
			pic = (ImageView)convertView.findViewById(RUtils.getRID(context,"pic"));
			title = (TextView)convertView.findViewById(RUtils.getRID(context,"title"));
			play_count = (TextView)convertView.findViewById(RUtils.getRID(context,"play_count"));
			play_time = (TextView)convertView.findViewById(RUtils.getRID(context,"play_time"));
			play_btn = convertView.findViewById(RUtils.getRID(context,"play_btn"));
			collect_btn = convertView.findViewById(RUtils.getRID(context,"collect_btn"));
			play_btn.setOnClickListener(onClickListener);
			collect_btn.setOnClickListener(onClickListener);
			// The order in this array is the contract for the recycled branch below: index 0 is
			// the picture, then title, count, time, play button and collect button.
			convertView.setTag(new Object[]{pic,title,play_count,play_time,play_btn,collect_btn});
		} else {
			Object[] views = (Object[]) convertView.getTag();
			pic = (ImageView)views[0];
			title = (TextView)views[1];
			play_count = (TextView)views[2];
			play_time = (TextView)views[3];
			play_btn = (View)views[4];
			collect_btn = (View)views[5];
		}
		FoodVideo fv = list.get(position);
		title.setText(fv.title);
		// Play count and duration are shown as given, after fixed Chinese labels.
		play_count.setText("播放："+fv.playCount);
		play_time.setText("时长："+fv.playTime);
		// The ImageView goes along with the request, and the callback sets a drawable only when
		// the object handed back is an ImageView.
		ImageLoader.load(fv.picUrl, pic, callback );
		// The position is re-stored on every bind because a recycled row may have held another
		// item, and the click handler reads it back.
		play_btn.setTag(position);
		return convertView;
	}

	private ImageLoader.Callback callback = new ImageLoader.Callback() {
		@Override
		public void onLoad(String filepath, Object data) {
			// The loaded file is decoded straight from its path on each callback.
			if(data instanceof ImageView) {
				ImageView iv = (ImageView)data;
				iv.setImageDrawable(Drawable.createFromPath(filepath));
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the play button is matched, so clicks on the collect button reach the default
			// branch and do nothing.
			case R.id.play_btn:
				Integer position = (Integer)v.getTag();
				FoodVideo fv = list.get(position);
				Intent intent = new Intent();
				intent.setClass(context, YoukuPlayActivity.class);
				// The video's playUrl is passed under the activity's SWF_URL extra key.
				intent.putExtra(YoukuPlayActivity.SWF_URL, fv.playUrl);
				context.startActivity(intent);

				break;

			default:
				break;
			}
			
		}
	};
}
