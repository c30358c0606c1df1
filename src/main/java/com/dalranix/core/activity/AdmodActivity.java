/*
 * Always wraps the content view in a vertical LinearLayout with an AdMob banner above or below it,
 * with no remote config and no way to turn the ad off. Every setContentView overload ends in the
 * two-argument one. The banner uses AdActivity.ADMOB_Publisher_ID as it stands at that call, so an
 * id loaded later by AdActivity affects only banners built afterwards.
 */
package com.dalranix.core.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public abstract class AdmodActivity extends ExActivity {

    private LayoutInflater mLayoutInflater;

    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private int adPosition = BOTTOM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
    }

    /**
     * Must be called before setContentView; changing it later does not move an existing banner.
     */
    protected void setAdPosition(int position) {
        this.adPosition = position;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Needs mLayoutInflater from onCreate, so call this only after super.onCreate.
        View view = mLayoutInflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setContentView(view, params);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        LinearLayout container = new LinearLayout(this);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Weight 1 makes the content fill whatever height the wrap-content banner leaves.
        contentParams.weight = 1;
        view.setLayoutParams(contentParams);
        // The third argument is the AdMob publisher id, as in AdActivity.
        AdView admobView = new AdView(this, AdSize.BANNER,
                AdActivity.ADMOB_Publisher_ID);
        admobView.loadAd(new AdRequest());
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.BOTTOM;
        admobView.setLayoutParams(adParams);
        if (adPosition == BOTTOM) {
            container.addView(view);
            container.addView(admobView);
        } else {
            container.addView(admobView);
            container.addView(view);
        }
        // The caller's params are applied to the container, which is the view actually attached to
        // the window.
        super.setContentView(container, params);
    }

}
