/*
 * Drives a food search screen where an edit box suggests dish names from a list read on a
 * background thread, and a dialog picks the search type. A search shows one of four content views:
 * a recommended-dish grid, an image web view, a general web view, or a video list built by
 * scraping a result page. showContentView hides every content view but one and pushes the
 * previously visible view's id onto a stack, so the back key walks back through earlier views
 * before asking to exit. Suggestion clicks, recommended-dish clicks and the search button call
 * onSearchAction, while voice input only fills the edit box. Background work reports back through
 * Handlers, so adapters and toasts are touched on the main thread.
 */
package com.dalranix.foodlist;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalranix.core.activity.AdActivity;
import com.dalranix.core.activity.SettingActivity;
import com.dalranix.core.agent.PubUserToKnow;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.NetUtils;
import com.dalranix.core.utils.PinyinUtil;
import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.StringUtil;
import com.dalranix.core.utils.ViewUtils;
import com.dalranix.core.widget.ClickIconEditView;
import com.dalranix.foodlist.adapter.FoodVideoListAdapter;
import com.dalranix.foodlist.adapter.RecommendFoodListAdapter;
import com.dalranix.foodlist.dto.Food;
import com.dalranix.foodlist.dto.FoodVideo;
import com.dalranix.foodlist.dto.ReFood;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on inherited members it calls but does not define: showProgressDialog,
 * closeProgressDialog, showToast, getRString, startCheckAndUpdate and exHandler.
 */
public class MainActivity extends AdActivity {
	ClickIconEditView search_edit;
	private WebView webView;
	private WebView imageResult;

	/**
	 * Passed to startActivityForResult and checked in onActivityResult, so only the speech
	 * recognizer's result is read there.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private View search_btn;
	private View search_type_btn;
	private TextView search_type_txt;
	private GridView recommend_food;
	private ListView videoResult;
	private RecommendFoodListAdapter recommendFoodListAdapter;

	private FoodVideoListAdapter foodVideoListAdapter;
	/**
	 * Backing list of the suggestion adapter; it stays empty until allFoodListRunnable's posted
	 * task adds the dishes.
	 */
	private ArrayList<Food> foodList = new ArrayList<Food>();
	private FoodListAdapter foodListAdapter;

	private static final int WHAT_FOR_GET_TAONAN_AD = 346;
	private static final int WHAT_PINYIN_NOT_FOUND = 347;

	private AdapterView.OnItemClickListener onRecommendItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Copies the dish name into the edit box and searches at once with whatever search
			// type label is showing.
			ReFood food = recommendFoodListAdapter.getItem(position);
			search_edit.getTextView().setText(food.name);
			onSearchAction();
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_type_btn:
				// The picked entry becomes the text of search_type_txt, which searchAction later
				// compares with its literal labels.
				final CharSequence[] search_types = MainActivity.this
						.getResources().getTextArray(R.array.search_types);
				new AlertDialog.Builder(MainActivity.this).setItems(
						search_types, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								search_type_txt.setText(search_types[which]);
								dialog.cancel();
							}
						}).create().show();
				break;
			case R.id.search_btn:
				onSearchAction();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Ids of content views shown before the current one, most recent on top; showContentView
	 * pushes and onKeyDown pops.
	 */
	private final Stack<Integer> stacks = new Stack<Integer>();
	/**
	 * Built during activity construction on the main thread, so its messages run there; it only
	 * acts on the pinyin-missing code and ignores any other.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case WHAT_PINYIN_NOT_FOUND:
				Toast.makeText(
						MainActivity.this,
						RUtils.getRString(MainActivity.this,
								"mjkf_tn_pinyin_raw_not_found"),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Reads the dishes on a background thread and hands them to the suggestion adapter on the
	 * handler's thread, where the adapter filters and is told of them. A missing pinyin resource
	 * is reported through the handler so the toast is shown on the handler's thread.
	 */
	private Runnable allFoodListRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				final List<Food> all = FoodListData.findAllFoodList();
				handler.post(new Runnable() {
					public void run() {
						foodListAdapter.addAll(all);
					}
				});
			} catch (PinyinUtil.PinyinNotFoundException e) {
				HandlerUtil.send(handler, WHAT_PINYIN_NOT_FOUND);
			}
		}
	};
	
	private View.OnClickListener onSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SettingActivity.class);
			startActivity(intent);
		}
	};

	public void onCreate(android.os.Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this comes ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		startCheckAndUpdate(false);
		
		PubUserToKnow.execute(this);
		
		findViewById(R.id.topbar_btn_setting).setOnClickListener(onSettingClickListener);
		
		search_edit = (ClickIconEditView) findViewById(R.id.search_edit);
		foodListAdapter = new FoodListAdapter(this, foodList);
		search_edit.setAdapter(foodListAdapter);
		search_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads through the parent's adapter, so position counts the filtered suggestion
				// rows rather than indexes into foodList.
				Food food = (Food) parent.getAdapter().getItem(position);
				search_edit.setText(food.name);
				onSearchAction();
			}
		});
		search_edit.setOnIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon opens speech input; the recognized text lands in the edit box via
				// onActivityResult without starting a search.
				startVoiceRecognitionActivity();
			}
		});
		// Started only after foodListAdapter is assigned, because the runnable's posted task adds
		// into it; suggestions are empty until that post runs.
		new Thread(allFoodListRunnable).start();
		search_btn = findViewById(R.id.search_btn);
		search_type_btn = findViewById(R.id.search_type_btn);
		search_type_txt = (TextView) findViewById(R.id.search_type_txt);
		search_btn.setOnClickListener(onClickListener);
		search_type_btn.setOnClickListener(onClickListener);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setPluginsEnabled(true);
		imageResult = (WebView) findViewById(R.id.image_result);
		{
			WebSettings imageResultWebSettings = imageResult.getSettings();
			imageResultWebSettings.setJavaScriptEnabled(true);
			imageResultWebSettings.setPluginsEnabled(true);
		}
		videoResult = (ListView) findViewById(R.id.video_result);
		recommend_food = (GridView) findViewById(R.id.recommend_food);
		{
			foodVideoListAdapter = new FoodVideoListAdapter(this);
			videoResult.setAdapter(foodVideoListAdapter);
		}
		{
			recommendFoodListAdapter = new RecommendFoodListAdapter(this);
			recommend_food.setAdapter(recommendFoodListAdapter);
			recommend_food.setOnItemClickListener(onRecommendItemClickListener);
		}
		
		// Records whichever view the layout left visible, then shows the grid; if the grid itself
		// was visible, its pushed id is popped again and the history stays empty.
		showContentView(recommend_food);
	}

	/**
	 * Empty input only shows a toast; otherwise the trimmed type label and the untrimmed text go
	 * to searchAction.
	 */
	private void onSearchAction() {
		String searchMsg = search_edit.getTextView().getText().toString();
		if (StringUtil.isEmpty(searchMsg)) {
			Toast.makeText(this, getRString("please_input_search_text"),
					Toast.LENGTH_LONG).show();
		} else {
			String search_type = search_type_txt.getText().toString().trim();
			searchAction(search_type, searchMsg);

		}
	}

	/**
	 * 搜索动作
	 * 
	 * @return void
	 */
	private void searchAction(String searchType, final String searchMsg) {
		// The label must equal "图片" for images or "视频" for videos exactly; any other label,
		// including an unexpected one, falls through to the general web page.
		if (searchType.equals("图片")) {

			try {
				showProgressDialog("正在加载" + searchMsg + "相关图片...");
				// The query is UTF-8 percent-encoded and placed after word=, followed by a fixed
				// encoded suffix.
				String msg = URLEncoder.encode(searchMsg, "UTF-8");
				showContentView(imageResult);
				imageResult
						.loadUrl("http://m.baidu.com/ssid=0/from=1269a%2F/bd_page_type=1/uid=wiaui_1315708822_6535/pu=sz%401320_480/img?tn=bdlistiphone&dw=w320&pn=0&rn=6&tj=&ftn=bdindex_dir&sv=42&src=iphone&form_po=0&word="
								+ msg + "+%E7%BE%8E%E9%A3%9F ");
				// Closes the progress dialog once progress passes 95 rather than at 100; every
				// later update above 95 calls it again.
				imageResult.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress > 95) {
							closeProgressDialog();
						}
					}
				});
				// Returning true after loading the trimmed URL keeps followed links inside
				// imageResult instead of handing them to another app.
				imageResult.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						imageResult.loadUrl(url.trim());
						return true;
					}
				});
			} catch (UnsupportedEncodingException e1) {
			}
		} else if (searchType.equals("视频")) {
			// The list is shown first with its old rows; they are replaced only when the worker's
			// result reaches the local handler.
			showContentView(videoResult);
			onSearchVideoAction(searchMsg);
		} else {
			try {
				showProgressDialog("正在加载" + searchMsg + "相关资料...");
				String msg = URLEncoder.encode(searchMsg, "UTF-8");
				showContentView(webView);

				webView.loadUrl("http://wapbaike.baidu.com/search?word=" + msg
						+ "&submit=%E8%BF%9B%E5%85%A5%E8%AF%8D%E6%9D%A1&uid=wiaui_1322544947_2791&ssid=&st=1&bd_page_type=1&bk_fr=srch");
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress > 95) {
							closeProgressDialog();
						}
					}
				});
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						webView.loadUrl(url.trim());
						return true;
					}
				});
			} catch (UnsupportedEncodingException e1) {
			}
		}
	}

	private void onSearchVideoAction(final String searchMsg) {
		showProgressDialog("正在搜索" + searchMsg + "相关视频...");
		// Created here on the main thread, so handleMessage runs there; it closes the dialog and
		// replaces every row with the list sent as msg.obj.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				closeProgressDialog();
				ArrayList<FoodVideo> arrayList = (ArrayList<FoodVideo>) msg.obj;
				foodVideoListAdapter.list.clear();
				foodVideoListAdapter.list.addAll(arrayList);
				foodVideoListAdapter.notifyDataSetChanged();
			};
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String msg = URLEncoder.encode(searchMsg, "UTF-8");
					// Runs off the main thread because it blocks on the network; the encoded query
					// is followed by a fixed encoded suffix.
					String html = NetUtils
							.GetHtml("http://www.soku.com/search_video/q_"
									+ msg + "%20%E7%BE%8E%E9%A3%9F");
					// Groups: 1 title, 2 link, 3 thumbnail source, 4 text after the time class up
					// to the end of its item, 5 text after the play-count label up to the end of
					// its item.
					Pattern compile = Pattern
							.compile("(?s)<ul class=\"v\">.*?title=\"(.*?)\".*?href=\"(.*?)\".*?src=\"(.*?)\".*?class=\"v_time\"(.*?)</li>.*?播放:(.*?)</li>.*?</ul>");
					Matcher matcher = compile.matcher(html);
					ArrayList<FoodVideo> list = new ArrayList<FoodVideo>();
					while (matcher.find()) {
						// Each match has its own try, so one malformed entry is skipped while the
						// others still become rows.
						try {
							String title = matcher.group(1);
							String url = matcher.group(2);
							String picUrl = matcher.group(3);
							// Group 4 begins right after the class attribute, so it carries the
							// tag's closing '>'. For example, "><span>03:21</span>" loses its tags
							// to give ">03:21", and the replace then gives "03:21".
							String playTime = matcher.group(4).replaceAll(
									"<.*?>", "").replace(">", "");
							String playCount = matcher.group(5).replaceAll(
									"<.*?>", "");
							// Takes the text between "/id_" and the last '.' of the link. For
							// example, ".../id_abc123.html" gives "abc123". A link without "/id_"
							// is no video and gives no row.
							if (url.indexOf("/id_") < 0) {
								continue;
							}
							String id = url.substring(
									url.indexOf("/id_") + 4,
									url.lastIndexOf("."));
							String playUrl = "http://player.youku.com/player.php/sid/"
									+ id + "/v.swf";
							list.add(new FoodVideo(title, playUrl, playCount,
									picUrl, playTime));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sent even when nothing matched, in which case the handler clears the list to
					// no rows.
					HandlerUtil.send(handler, 0, list);
				} catch (Exception e) {
					// Any failure in fetching or encoding goes to the inherited exHandler with
					// what 4445 and the error text; the local handler is not called.
					HandlerUtil.send(exHandler, 4445,
							"发生错误了： " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Only the first visible view in this order is pushed, since showContentViewWithoutHistory
	 * leaves exactly one visible.
	 */
	private void showContentView(View view) {
		if (imageResult.getVisibility() == View.VISIBLE) {
			stacks.push(imageResult.getId());
		} else if (videoResult.getVisibility() == View.VISIBLE) {
			stacks.push(videoResult.getId());
		} else if (recommend_food.getVisibility() == View.VISIBLE) {
			stacks.push(recommend_food.getId());
		} else if (webView.getVisibility() == View.VISIBLE) {
			stacks.push(webView.getId());
		}
		showContentViewWithoutHistory(view);
	}

	/**
	 * Used directly by onKeyDown so going back does not push a new history entry.
	 */
	private void showContentViewWithoutHistory(View view) {
		imageResult.setVisibility(View.GONE);
		videoResult.setVisibility(View.GONE);
		recommend_food.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
		// Drops a top entry equal to the view just shown. For example, showing the grid while it
		// is visible pushes the grid's id and pops it here, so the stack never ends with the view
		// on screen.
		if (!stacks.isEmpty()) {
			if (view.getId() == stacks.peek()) {
				stacks.pop();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history left, back asks for confirmation; only the confirm button calls
			// onBackPressed, and cancel just closes the dialog.
			if (stacks.empty()) {
				new AlertDialog.Builder(MainActivity.this)
						.setMessage(getRString("mjkf_confirm_exit"))
						.setNeutralButton(R.string.mjkf_sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										onBackPressed();
									}
								})
						.setNegativeButton(R.string.mjkf_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create().show();
			} else {
				// The popped view is shown without pushing the current one, so repeated back
				// presses shrink the stack until the exit dialog appears.
				Integer id = stacks.pop();
				if (imageResult.getId() == id) {
					showContentViewWithoutHistory(imageResult);
				} else if (videoResult.getId() == id) {
					showContentViewWithoutHistory(videoResult);
				} else if (recommend_food.getId() == id) {
					showContentViewWithoutHistory(recommend_food);
				} else if (webView.getId() == id) {
					showContentViewWithoutHistory(webView);
				}
			}
			// The back key is always consumed here; other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					"请对准你的手机说出你想要搜索的内容");
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			showToast("您的手机没有安装语音输入，请安装后再试。");
		}
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first, best-ranked recognition is used; the rest are ignored.
			if (matches.size() > 0) {
				search_edit.setText(matches.get(0));
				// Puts the cursor after the inserted text. For example, a 4-character match leaves
				// it at position 4.
				Selection.setSelection(search_edit.getTextView()
						.getEditableText(), matches.get(0).length());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * Suggestion adapter over foodList that draws each dish as its name followed by its type in
	 * parentheses.
	 */
	private class FoodListAdapter extends ArrayAdapter<Food> {
		private LayoutInflater inflater;
		private float _20sp;
		private float _30sp;

		/**
		 * 食物名列表adapter
		 * 
		 * @param context
		 * @param objects
		 */
		public FoodListAdapter(Context context, List<Food> objects) {
			super(context, 0, objects);
			this.inflater = LayoutInflater.from(context);

			_20sp = ViewUtils.ConvertDimension(context.getResources(), "20sp");
			_30sp = ViewUtils.ConvertDimension(context.getResources(), "30sp");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when none is recycled and caches its title view in a Holder tag,
			// so reused rows skip findViewById.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.textbook_list_entity, null);
				holder = new Holder();

				holder.title = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Food food = this.getItem(position);
			// A dish named "X" of type "Y" shows as "X(Y)".
			holder.title.setText(food.name + "(" + food.type + ")");
			return convertView;
		}

	}

	static class Holder {
		public TextView title;
	}
}
