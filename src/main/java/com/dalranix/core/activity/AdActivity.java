/*
 * Wraps each content view of a subclass in a vertical LinearLayout, with a Youmi or AdMob banner
 * above or below it. onCreate starts a background thread that reads the app config's ad tactics
 * JSON and sets showAd, adPosition, adType, the Youmi keys and the AdMob id. When that parse
 * succeeds it messages the handler, which rebuilds the layout from the view and params saved by
 * the last setContentView. All setContentView overloads route through the two-argument one, so
 * subclasses call them as usual after super.onCreate.
 */
package com.dalranix.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.dalranix.core.dto.AppConfig;
import com.dalranix.core.utils.AppConfigUtils;
import com.dalranix.core.utils.HandlerUtil;
import com.dalranix.core.utils.StringUtil;

import java.util.Locale;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdActivity extends ExActivity {

    public static final int AD_TYPE_YOUMI = 1;
    public static final int AD_TYPE_ADMOB = 2;

    /**
     * Passed to every AdMob banner built here and in AdmodActivity; it is static and mutable, so
     * an id read from adConfig replaces it for all banners built later in the process.
     */
    public static String ADMOB_Publisher_ID = "ADMOB_PUBLISHER_ID";

    private LayoutInflater mLayoutInflater;

    /**
     * Static flag that lets AdManager.init run at most once, whichever call to configYoumiAd comes
     * first.
     */
    private static boolean youmiConfig = false;

    /**
     * Any value other than the two constants also falls back to a Youmi view in _layout.
     */
    protected int adType = AD_TYPE_YOUMI;

    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private int adPosition = BOTTOM;
    private View adView;

    /**
     * Set to false when mjkfConfig is "refuse"; the next _layout then sets the bare content view
     * with no ad container.
     */
    private boolean showAd = true;

    /**
     * Saved by the two-argument setContentView so the handler can rebuild the same content after
     * the config thread finishes.
     */
    private View baseView;
    private LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
        // The config is read off the UI thread, so any layout built before it finishes uses the
        // field defaults: Youmi, bottom, ad shown.
        configAd();

        // 这里需要初始化有米广告
        configYoumiAd("YOUMI_APP_ID", "YOUMI_APP_SECRET", 31000, false);
    }

    protected void setAdPosition(int position) {
        this.adPosition = position;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Relies on mLayoutInflater from onCreate, so this must not be called before
        // super.onCreate.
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
        baseView = view;
        layoutParams = params;
        this._layout(view, params);
    }

    private void _layout(View view, LayoutParams params) {
        // A view can have only one parent, so on a rebuild the content view is detached from the
        // old container before it is added to the new one.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(view);
        }
        if (showAd) {
            LinearLayout container = new LinearLayout(this);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Weight 1 together with the banner's WRAP_CONTENT height gives the content all the
            // height the banner leaves free.
            contentParams.weight = 1;
            view.setLayoutParams(contentParams);

            View ad;
            if (adType == AD_TYPE_YOUMI) {
                ad = new AdView(this);
            } else if (adType == AD_TYPE_ADMOB) {
                com.google.ads.AdView adView = new com.google.ads.AdView(this, AdSize.BANNER, ADMOB_Publisher_ID);
                // The AdMob banner starts loading at once with an empty request.
                adView.loadAd(new AdRequest());
                ad = adView;
            } else {
                ad = new AdView(this);
            }

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            adParams.gravity = Gravity.BOTTOM;
            ad.setLayoutParams(adParams);
            if (adPosition == BOTTOM) {
                container.addView(view);
                container.addView(ad);
            } else {
                container.addView(ad);
                container.addView(view);
            }
            // Kept for hideAd and showAd.
            this.adView = ad;
            // The caller's params go on the container, not on the content view, which now carries
            // contentParams.
            super.setContentView(container, params);
        } else {
            super.setContentView(view, params);
        }

    }

    private void configAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null config skips all parsing, and the defaults stay in place.
                AppConfig appConfig = AppConfigUtils.Get(AdActivity.this);
                if (appConfig != null) {
                    String adTactics = appConfig.getAdTactics();
                    boolean notEmpty = StringUtil.isNotEmpty(adTactics);
                    try {
                        if (notEmpty) {
                            // Stays "none" unless mjkfConfig is present, and in that case the
                            // adConfig block below is skipped.
                            String config = "none";
                            JSONObject jo = new JSONObject(adTactics.trim());
                            if (jo.has("mjkfConfig")) {
                                config = jo.getString("mjkfConfig");
                                if ("refuse".equalsIgnoreCase(config)) {
                                    showAd = false;
                                } else {
                                    // The format is "type|position". For example, "admob|top"
                                    // gives type admob and adPosition TOP, while "youmi" alone
                                    // keeps position "bottom".
                                    String[] temps = config.split("\\|");
                                    String type = temps[0];
                                    String position = "bottom";
                                    if (temps.length > 1) {
                                        position = temps[1];
                                    }
                                    // Only the exact, case-sensitive text "bottom" selects BOTTOM;
                                    // any other position gives TOP.
                                    adPosition = position.equals("bottom") ? AdActivity.BOTTOM : AdActivity.TOP;
                                    // This is the per-language form. For "zh-youmi#def-admob" with
                                    // language "en", the zh entry is skipped and def sets AdMob.
                                    // With "zh", Youmi is set and the loop breaks. A def entry
                                    // keeps looping, so a later matching language overrides it.
                                    if (type.contains("-")) {
                                        String loc = Locale.getDefault().getLanguage();
                                        String[] lcs = type.split("#");
                                        for (String lc : lcs) {
                                            String[] ts = lc.split("\\-");
                                            if ("def".equalsIgnoreCase(ts[0])) {
                                                adType = getAdType(ts[1]);
                                            }
                                            if (loc.equalsIgnoreCase(ts[0])) {
                                                adType = getAdType(ts[1]);
                                                break;
                                            }
                                        }
                                    } else {
                                        adType = getAdType(type);
                                    }
                                }
                            }
                            if (!"none".equalsIgnoreCase(config) && jo.has("adConfig")) {
                                JSONObject adJo = jo.getJSONObject("adConfig");
                                if (adJo.has("youmi")) {
                                    String youmiConfig = adJo.getString("youmi");
                                    // The format is "appId|appKey[|intervalMs[|debug]]". For
                                    // example, "id|key|20000|true" gives an interval of 20000 and
                                    // debug true; without a third part the interval is 35000.
                                    String[] temps = youmiConfig.trim().split("\\|");
                                    String appId = temps[0].trim();
                                    String appkey = temps[1].trim();
                                    int interval = 35000;
                                    if (temps.length > 2) {
                                        interval = Integer.valueOf(temps[2]);
                                    }
                                    boolean debug = false;
                                    if (temps.length > 3) {
                                        debug = "true".equalsIgnoreCase(temps[3].trim());
                                    }
                                    // This only takes effect if no earlier call has already set
                                    // youmiConfig.
                                    AdActivity.configYoumiAd(appId, appkey, interval, debug);
                                }
                                if (adJo.has("admob")) {
                                    ADMOB_Publisher_ID = adJo.getString("admob");
                                }
                            }
                            // Reached only when the tactics string is non-empty and parsed without
                            // a JSONException; it asks the handler to rebuild the layout with the
                            // settings just read.
                            HandlerUtil.send(handler, 0);
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        }).start();
    }

    /**
     * Returns AD_TYPE_ADMOB only for "admob", ignoring case; any other text, or null, gives
     * AD_TYPE_YOUMI.
     */
    private static int getAdType(String adType) {
        int at = AD_TYPE_YOUMI;
        if (!"youmi".equalsIgnoreCase(adType) && "admob".equalsIgnoreCase(adType)) {
            at = AD_TYPE_ADMOB;
        }
        return at;
    }

    public static void configYoumiAd(String appId, String appkey, int interval, boolean debug) {
        if (!youmiConfig) {
            AdManager.init(appId, appkey, interval, debug);
            youmiConfig = true;
        }
    }

    /**
     * Created with the activity instance, so it is bound to the main looper and _layout runs on
     * the UI thread even though the message comes from the config thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives before any setContentView does nothing.
            if (baseView != null) {
                _layout(baseView, layoutParams);
            }
        }
    };

    /**
     * Acts only on the banner from the most recent _layout. Before the first layout there is none,
     * so the call does nothing.
     */
    protected void hideAd() {
        if (this.adView != null) {
            this.adView.setVisibility(View.GONE);
        }
    }

    protected void showAd() {
        if (this.adView != null) {
            this.adView.setVisibility(View.VISIBLE);
        }
    }

}
