/*
 * Backs a list of recommended foods, each row showing a name and an image loaded through
 * ImageLoader. The list is filled once from RecommendData when the adapter is built and cannot be
 * changed from outside. As in the video adapter, each row's child views are cached in its tag and
 * reused when the row is recycled.
 */
package com.dalranix.foodlist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalranix.core.utils.ImageLoader;
import com.dalranix.core.utils.RUtils;
import com.dalranix.foodlist.R;
import com.dalranix.foodlist.RecommendData;
import com.dalranix.foodlist.dto.ReFood;

import java.util.ArrayList;

public class RecommendFoodListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReFood> list = new ArrayList<ReFood>();
	
	public RecommendFoodListAdapter(Context context) {
		super();
		this.context = context;
		// addAll takes the elements present right now, so the adapter never sees later additions
		// to RecommendData's list.
		list.addAll(RecommendData.getReFoods());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReFood getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, which is enough because the list stays fixed after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		TextView tv;
		if(convertView == null) {
			convertView = View.inflate(context, RUtils.getRLayoutID(context,"food_rec_list_entity"), null);
			iv = (ImageView)convertView.findViewById(R.id.iv);
			tv = (TextView)convertView.findViewById(R.id.tv);
			// Index 0 is the ImageView and index 1 the TextView, matching the casts in the else
			// branch.
			convertView.setTag(new Object[]{iv,tv});
		} else {
			Object[] os = (Object[])convertView.getTag();
			iv = (ImageView)os[0];
			tv = (TextView)os[1];
		}
		ReFood rf = list.get(position);
		tv.setText(rf.name);
		// The callback sets the image only if the object it gets back is an ImageView.
		ImageLoader.load(rf.url, iv, callback);
		return convertView;
	}
	private ImageLoader.Callback callback = new ImageLoader.Callback() {
		@Override
		public void onLoad(String filepath, Object data) {
			if(data instanceof ImageView) {
				ImageView iv = (ImageView)data;
				iv.setImageDrawable(Drawable.createFromPath(filepath));
			}
		}
	};

}
