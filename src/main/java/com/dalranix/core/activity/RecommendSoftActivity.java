/*
 * Shows a list of recommended apps that is fetched from a remote service. onCreate sets up the
 * list, shows a progress dialog and starts a background thread that requests the list by app key.
 * On success the thread passes the list to RecommendSoft.putInstallCode and then posts it to the
 * UI handler, which appends it to the adapter and refreshes the view. On failure it posts the
 * result code to the inherited exHandler. Each row compares the item's install code with its
 * version code to label its button, and a click either opens the installed app or downloads the
 * APK.
 */
package com.dalranix.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.core.dto.RecommendSoft;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.ImageLoader;
import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.RUtils;

import java.util.ArrayList;

/**
 * 功能：   应用程序推荐界面
 */
public class RecommendSoftActivity extends ExActivity {
	private RecommendSoftAdapter adapter;
	private static final int WHAT_FOR_GET_RECOMMEND_SOFT = 348;
	/**
	 * Created without a Looper argument, this handler binds to the thread that builds the
	 * activity, the main thread. The adapter's list is therefore only changed on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FOR_GET_RECOMMEND_SOFT:
				// The new items are appended rather than replacing the list. msg.obj is the list
				// that the worker thread passed to HandlerUtil.send, hence the unchecked cast.
				adapter.softList.addAll((ArrayList<RecommendSoft>) msg.obj);
				closeProgressDialog();
				// Needed after changing softList so that the ListView reads the new getCount and
				// rebinds its rows.
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getRLayoutID("mjkf_recommend_soft"));
		ListView listView = (ListView) findViewById(getRID("recommend_list"));
		adapter = new RecommendSoftAdapter(this);
		listView.setAdapter(adapter);

		// The dialog is closed by the handler once the list arrives.
		showProgressDialog(getRString("mjkf_recommend_soft_loading"));// loading...
		// The network request runs off the main thread, and results return only through the two
		// handlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String appkey = AppkeyUtils.Get(RecommendSoftActivity.this);
				NetResult<ArrayList<RecommendSoft>> result = RemoteAccess
						.findRecommendSoft(appkey);
				// Install codes are set before the list reaches the UI, so getView and the click
				// listener can read getInsCode.
				if (result.isSuccess()) {
					RecommendSoft.putInstallCode(RecommendSoftActivity.this,
							result.getResult());
					HandlerUtil.send(handler, WHAT_FOR_GET_RECOMMEND_SOFT,
							result.getResult());
				} else {
					// The failure path posts the result code under what 4444 to the handler
					// inherited from ExActivity.
					HandlerUtil.send(exHandler, 4444,
							result.getCode());// 联网错误代码
				}
			}
		}).start();
	}

	/**
	 * 推荐软件列表适配器
	 * 
	 */
	public static class RecommendSoftAdapter extends BaseAdapter {
		/**
		 * Public so the activity's handler can append to it directly.
		 */
		public ArrayList<RecommendSoft> softList = new ArrayList<RecommendSoft>();
		private LayoutInflater inflater;
		private Context context;
		/**
		 * The label prefixes are resolved once here, so getView only has to concatenate them with
		 * item values.
		 */
		private String downCountLabel;
		private String versionNameLabel;
		private String sizeLabel;
		private String downloadLabel;
		private String updateLabel;
		private String openLabel;

		public RecommendSoftAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.downCountLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_down_count");
			this.versionNameLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_version_name");
			this.sizeLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_size");
			this.downloadLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_download");
			this.updateLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_update");
			this.openLabel = RUtils.getRString(context,
					"mjkf_recommend_soft_open");
		}

		@Override
		public int getCount() {
			return softList.size();
		}

		@Override
		public Object getItem(int position) {
			return softList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids follow list order and are not tied to items.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// New rows are inflated and their children looked up once, with the Holder kept in the
			// row's tag. Recycled rows reuse that Holder. The shared click listener is attached
			// only at inflation because it finds its item through the button tag.
			if (convertView == null) {
				convertView = inflater.inflate(RUtils.getRLayoutID(context,
						"mjkf_recommend_soft_list_entity"), null);
				holder = new Holder();
				holder.icon = (ImageView) convertView.findViewById(RUtils
						.getRID(context, "icon"));
				holder.name = (TextView) convertView.findViewById(RUtils
						.getRID(context, "name"));
				holder.intro = (TextView) convertView.findViewById(RUtils
						.getRID(context, "intro"));
				holder.version_name = (TextView) convertView
						.findViewById(RUtils.getRID(context, "version"));
				holder.down_count = (TextView) convertView.findViewById(RUtils
						.getRID(context, "down_count"));
				holder.size = (TextView) convertView.findViewById(RUtils.getRID(
						context, "size"));
				holder.down_btn = (Button) convertView.findViewById(RUtils
						.getRID(context, "down_btn"));
				holder.down_btn.setOnClickListener(downBtnClickListener);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final RecommendSoft rs = softList.get(position);
			// a recycled row shows the default icon until its own item's icon is loaded
			holder.icon.setImageResource(RUtils.getRDrawableID(context, "icon"));
			// Tagging the icon view with this item's URL lets the async callback check that the
			// row still shows the same item. For example, if a row is recycled for item B before
			// item A's icon loads, the tag becomes B's URL and A's callback skips setting the
			// drawable.
			holder.icon.setTag(rs.getIconUrl());
			// Only http and https icon URLs are fetched; any other URL keeps the default icon.
			if (URLUtil.isNetworkUrl(rs.getIconUrl()))
				ImageLoader.load(rs.getIconUrl(), holder.icon,
						new ImageLoader.Callback() {
							@Override
							public void onLoad(String filepath, Object data) {
								ImageView iv = (ImageView) data;
								if (rs.getIconUrl().equals(iv.getTag()))
									iv.setImageDrawable(Drawable
											.createFromPath(filepath));
							}
						});
			// The row position is stored on the button so the shared listener can look up the item
			// in softList.
			holder.down_btn.setTag(position);
			holder.name.setText(rs.getAppName());
			holder.down_count.setText(downCountLabel + rs.getDownCount());
			holder.version_name.setText(versionNameLabel + rs.getVersionName());
			holder.size.setText(sizeLabel + rs.getSize());
			holder.intro.setText(rs.getIntro());
			// An install code of -1 gives Download. A version code above the install code gives
			// Update, and otherwise Open. For example, with versionCode 5, insCode 3 gives Update
			// while insCode 5 or 7 gives Open.
			int insCode = rs.getInsCode();
			if (-1 == insCode) { // 未安装
				holder.down_btn.setText(downloadLabel);// Download
			} else {
				if (rs.getVersionCode() > insCode) { // 像在低于mjkf配置的版本时，提示更新
					holder.down_btn.setText(updateLabel);// Update
				} else if (rs.getVersionCode() <= insCode) { // 像在等于或者大于mjkf配置的版本时，启动
					holder.down_btn.setText(openLabel);// Run
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so a recycled row is rebound without calling findViewById
		 * again.
		 */
		public static class Holder {
			public Button down_btn;
			public TextView down_count;
			public ImageView icon;
			public TextView intro;
			public TextView name;
			public TextView size;
			public TextView version_name;
		}

		private View.OnClickListener downBtnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Applies the same rule as getView. For example, with versionCode 5 and insCode 7
				// it launches the app, while with insCode -1 or 3 it downloads from getDownUrl if
				// that URL is http or https.
				Integer position = (Integer) v.getTag();
				RecommendSoft rs = softList.get(position);
				int insCode = rs.getInsCode();
				// 已安装且版本不低于推荐版本时，启动
				if (-1 != insCode && rs.getVersionCode() <= insCode) {
					Intent intent = context.getPackageManager()
							.getLaunchIntentForPackage(rs.getPack());
					// a package without a launcher activity has nothing to open
					if (intent != null)
						context.startActivity(intent);
				}// 软件未安装or版本过低
				else if (URLUtil.isNetworkUrl(rs.getDownUrl()))
					NetUtils.downloadAndSetupApk(rs.getDownUrl(), true, context);
			}
		};
	}
}
