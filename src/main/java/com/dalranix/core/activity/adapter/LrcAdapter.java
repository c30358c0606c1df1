/*
 * Feeds a list of lyric sentences to a list view, one row per sentence, each row holding the
 * sentence text and its translation in two TextViews inside an AudioPlayerLrcEntityLayout. Callers
 * replace the data with loadData, point the public selected index at the current sentence, then
 * call notifyDataSetChanged. That call rereads two preferences that hide the text or translation
 * line before the list redraws. When rows are drawn, the selected row plays an "in" animation, the
 * row just before it plays an "out" animation, and every other row is set back to the default
 * animation.
 */
package com.dalranix.core.activity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalranix.core.dto.LrcSentence;
import com.dalranix.core.utils.RUtils;
import com.dalranix.core.utils.StringUtil;
import com.dalranix.core.widget.AudioPlayerLrcEntityLayout;

import java.util.ArrayList;
import java.util.List;

public class LrcAdapter extends BaseAdapter
{
    /**
     * Public and read directly by getCount and getItem; loadData replaces its contents and reset
     * empties it.
     */
    public List<LrcSentence> lists = new ArrayList<LrcSentence>();
    private Context context;
    private SharedPreferences sp;
    Animation           defAnim;
    /**
     * Row index of the current sentence; -1 matches no row for either check in getView, since i is
     * never -1 or -2. Example: selected = 3 gives row 2 the out animation and row 3 the in
     * animation.
     */
    public int selected = -1;
    /**
     * Cached preference values, read only here and in notifyDataSetChanged, so a changed
     * preference shows only after the next notify.
     */
    private boolean mjkf_audio_show_hide_eng_content = false;
    private boolean mjkf_audio_show_hide_tra_content = false;

    public LrcAdapter(Context context){
        this.context = context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        mjkf_audio_show_hide_eng_content = sp.getBoolean("mjkf_audio_show_hide_eng_content", false);
        mjkf_audio_show_hide_tra_content = sp.getBoolean("mjkf_audio_show_hide_tra_content", false);
        // One animation instance is shared by all rows; fill-after keeps its end state once it
        // finishes.
        defAnim = AnimationUtils.loadAnimation( this.context,  RUtils.getRAnimID(this.context,"mjkf_audio_player_lrc_def"));
        defAnim.setFillEnabled(true);
        defAnim.setFillAfter(true);
    }

	public int getCount() {
		return lists.size();
	}

	public LrcSentence getItem(int i) {
		return lists.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
        TextView tv;
        TextView tra;
        if (view == null){
        	AudioPlayerLrcEntityLayout temp = (AudioPlayerLrcEntityLayout)View.inflate(context, RUtils.getRLayoutID(context, "mjkf_audio_player_lrc_list_entity"), null);
            tv = (TextView)temp.findViewById( RUtils.getRID(context, "mjkf_lrc_txt"));
            tra = (TextView)temp.findViewById( RUtils.getRID(context, "mjkf_lrc_tra"));
        	view= temp;
        }else{
        	//初始化控件
        	tv = (TextView)((AudioPlayerLrcEntityLayout)view).getChildAt(0);
        	tra = (TextView)((AudioPlayerLrcEntityLayout)view).getChildAt(1);
        }
        // Every row, new or recycled, starts from the default state, so no earlier highlight stays.
        tv.startAnimation(defAnim);
        tra.startAnimation(defAnim);
        view.setTag(i);
        LrcSentence st=lists.get(i);
        tv.setText( st.toString());
        tra.setText( st.getTranslation());
        // The same animation object is started on both views, so the text and translation move
        // together.
        if(i==selected-1){
            Animation animation = AnimationUtils.loadAnimation( this.context,  RUtils.getRAnimID(this.context,"mjkf_audio_player_lrc_out"));
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            tv.startAnimation(animation);
            tra.startAnimation(animation);
        }
        // At most one of these two checks can match a given row, because selected - 1 and selected
        // always differ.
        if(i == selected){
            Animation animation = AnimationUtils.loadAnimation( this.context,  RUtils.getRAnimID(this.context,"mjkf_audio_player_lrc_in"));
            animation.setFillEnabled(true);
            animation.setFillAfter(true);
            tv.startAnimation(animation);
            tra.startAnimation(animation);
		}
        // Visibility is set on every call, so a recycled row that was hidden is shown again when
        // its new sentence has text.
        if(mjkf_audio_show_hide_eng_content || StringUtil.isEmpty(st.toString())){
        	tv.setVisibility(View.GONE);
        }else{
        	tv.setVisibility(View.VISIBLE);
        }
        if(mjkf_audio_show_hide_tra_content || StringUtil.isEmpty(st.getTranslation())){
        	tra.setVisibility(View.GONE);
        }else{
        	tra.setVisibility(View.VISIBLE);
        }
		return view;
	}

    /**
     * Resetting selected keeps an old highlight index from landing on the new lyrics; nothing is
     * redrawn until the caller calls notifyDataSetChanged.
     */
    public void loadData(List<LrcSentence> lrcSentences) {
           lists.clear();
           selected = -1;
           lists.addAll(lrcSentences);
    }

    /**
     * Leaves selected unchanged and does not notify the list.
     */
    public void reset(){
        lists.clear();
    }

    @Override
    public void notifyDataSetChanged() {
        mjkf_audio_show_hide_eng_content = sp.getBoolean("mjkf_audio_show_hide_eng_content", false);
        mjkf_audio_show_hide_tra_content = sp.getBoolean("mjkf_audio_show_hide_tra_content", false);
        super.notifyDataSetChanged();
    }

}
