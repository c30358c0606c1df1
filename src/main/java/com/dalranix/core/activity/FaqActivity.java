/*
 * Shows a list of FAQ entries fetched from a remote service. onCreate binds an empty adapter,
 * shows a progress dialog and starts a background thread. That thread loads the FAQs for the app
 * key and posts them to the handler, which appends them to the adapter, closes the dialog and
 * refreshes the list. On failure, the result code goes to exHandler instead.
 */
package com.dalranix.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalranix.core.dto.Faq;
import com.dalranix.core.remote.NetResult;
import com.dalranix.core.remote.RemoteAccess;
import com.dalranix.core.utils.AppkeyUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.RUtils;

import java.util.ArrayList;

public class FaqActivity extends ExActivity {

	/**
	 * The loader sends this code and handleMessage matches it; if the two differ, loaded FAQs are
	 * dropped.
	 */
	final int WHAT_FOR_SUCCESS_LOAD_FAQS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRLayoutID("mjkf_faq"));
		ListView list = (ListView) findViewById(getRID("faq_list"));
		adapter = new FaqAdapter(this);
		list.setAdapter(adapter);
		showProgressDialog(getRString("mjkf_loading"));
		// The adapter is assigned before this start because the handler appends to it once loading
		// finishes.
		new Thread(loadFaqRunnable).start();
	}

	private FaqAdapter adapter;

	/**
	 * It is created with no looper argument, so it runs on the thread that constructs the
	 * activity, where updating the list is allowed.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FOR_SUCCESS_LOAD_FAQS:
				ArrayList<Faq> faqs = (ArrayList<Faq>) msg.obj;
				// This appends rather than replaces, so a second delivery would repeat entries.
				adapter.faqs.addAll(faqs);
				closeProgressDialog();
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	private Runnable loadFaqRunnable = new Runnable() {

		@Override
		public void run() {
			// This runs off the main thread, so the network call does not block the UI.
			String appkey = AppkeyUtils.Get(FaqActivity.this);
			NetResult<ArrayList<Faq>> result = RemoteAccess
					.loadFaqs(appkey);
			if (result.isSuccess()) {
				ArrayList<Faq> faqs = result.getResult();
				HandlerUtil.send(handler, WHAT_FOR_SUCCESS_LOAD_FAQS, faqs);
			} else {
				// 4444: error code message for the shared error handler
				HandlerUtil.send(exHandler,
						4444,
						result.getCode());
			}
		}
	};

	static class FaqAdapter extends BaseAdapter {

		Context context;

		public FaqAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		final ArrayList<Faq> faqs = new ArrayList<Faq>();
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return faqs.size();
		}

		@Override
		public Faq getItem(int i) {
			return faqs.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A null view means there is no recycled row to reuse; otherwise the holder stored in
			// its tag is reused.
			if (view == null) {
				view = inflater.inflate(
						RUtils.getRLayoutID(context, "mjkf_faq_list_entity"),
						null);
				Holder holder = new Holder();
				holder.question = (TextView) view.findViewById(RUtils.getRID(context, "question"));
				holder.answer = (TextView) view.findViewById(RUtils.getRID(context, "answer"));
				view.setTag(holder);
			}
			Holder holder = (Holder) view.getTag();
			Faq faq = faqs.get(i);
			holder.question.setText(faq.getQuestion());
			// Answers are rendered as HTML, while questions stay plain text.
			holder.answer.setText(Html.fromHtml(faq.getAnswer()));
			return view;
		}

	}

	static class Holder {
		TextView question;
		TextView answer;
	}

}
