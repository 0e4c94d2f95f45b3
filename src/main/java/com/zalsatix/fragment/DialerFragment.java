/*
 * Dial pad screen: typing into dialerText shows matching contacts from ContactDB in place of an ad
 * carousel and account info, and tapping a match calls it back through CallManager. handler is the
 * hub for UI changes: it hides or shows the numpad, clears the input and toggles the network
 * warning, and it also runs the carousel's auto-advance. On load, the fragment sizes the numpad
 * and wires the numpad, call and erase buttons to the same text field. It then starts two server
 * requests, one for the account balance and one for the ad list and hotline. The carousel wraps
 * around by keeping one extra page at each end and jumping away when one of them is selected.
 */
package com.zalsatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.activity.AppManager;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.NetWorkActivity;
import com.zalsatix.activity.RechargeActivity;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.adapter.DialerAdapter;
import com.zalsatix.adapter.ViewPageAdapter;
import com.zalsatix.entity.AdBean;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.CallManager;
import com.zalsatix.tools.Contact;
import com.zalsatix.tools.ContactDB;
import com.zalsatix.tools.FixedSpeedScroller;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.ui.AddressText;
import com.zalsatix.ui.CallButton;
import com.zalsatix.ui.EraseButton;
import com.zalsatix.ui.Numpad;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨号主页面
 */
public class DialerFragment extends BaseFragment implements AddressText.AddressTextListener,
        ViewPager.OnPageChangeListener {
    /**
     * Contacts matching the current input, filled in place so that dialerAdapter and item clicks
     * see the same entries in the same order.
     */
    private List<Contact> lists;

    private Numpad dialer_numpad;

    private AddressText dialerText;

    private ListView dialerList;

    private EraseButton mErase;

    private CallButton dialer_call;

    private DialerAdapter dialerAdapter;

    /**
     * One dot per ad, built in initAdapter; null until ads arrive.
     */
    private ImageView[] tips;

    /**
     * Pager pages: one image per ad plus one extra at each end.
     */
    private List<View> list_view;

    private ViewPager vp;

    private ViewGroup vg;

    private ViewPageAdapter vpAdapter;

    private TextView dialer_phone, dialer_balance, dialer_recharge;

    private RelativeLayout network_state, dialer_info, calllist;

    /**
     * Shared user settings; phone, balance, validate and hotline are read or written here.
     */
    private UserConfig config;

    public RelativeLayout view_layout;

    private ImageView control_numpad;

    /**
     * Ads from the last getad response that carried content.
     */
    private List<AdBean> list_ad;

    /**
     * Milliseconds between carousel auto-advances.
     */
    public static final int TIME = 4000;
    /**
     * Current auto-advance task; it is removed before a new one replaces it and in onDestroyView.
     */
    private Runnable viewpagerRunnable;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 901;
    /**
     * 网络可用
     */
    public static final int NETWORK_AVAILABLE = 902;
    /**
     * 清除输入内容
     */
    public static final int CLEAN = 909;
    /**
     * 显示拨号键盘
     */
    public static final int HIDE_ON_KEY = 999;
    /**
     * 隐藏拨号键盘
     */
    public static final int HIDE_OFF_KEY = 998;
    /**
     * Uses the looper of the thread that created the fragment; any exception thrown inside a case
     * is printed and swallowed.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case HIDE_OFF_KEY:
                        // Only animates when the visibility actually changes, so repeated messages
                        // do nothing.
                        if (dialer_numpad.getVisibility() == View.VISIBLE) {
                            Animation animation_show = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
                            dialer_numpad.setAnimation(animation_show);
                            dialer_numpad.setVisibility(View.GONE);
                        }
                        break;
                    case HIDE_ON_KEY:
                        // HIDE_ON_KEY brings a hidden numpad back with the push-up-in animation.
                        if (dialer_numpad.getVisibility() == View.GONE) {
                            Animation animation_show = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
                            dialer_numpad.setAnimation(animation_show);
                            dialer_numpad.setVisibility(View.VISIBLE);
                        }

                        break;
                    case CLEAN:
                        clean();
                        break;
                    case NETWORK_ERROR:
                        network_state.setVisibility(View.VISIBLE);
                        break;
                    case NETWORK_AVAILABLE:
                        network_state.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initVariables() {
        lists = new ArrayList<Contact>();
        list_view = new ArrayList<View>();
        list_ad = new ArrayList<AdBean>();
        config = UserConfig.instance();
    }

    @Override
    public View initViews(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_dialer, null);
    }

    @Override
    public void loadData(View view) {
        view_layout = view.findViewById(R.id.view_layout);
        dialerText = view.findViewById(R.id.dialerText);
        dialerText.setListener(this);

        dialer_numpad = view.findViewById(R.id.dialer_numpad);
        dialer_numpad.setAddressWidget(dialerText);

        // The numpad height is set here from the screen size; see setsize.
        setsize(dialer_numpad);
        dialer_call = view.findViewById(R.id.dialer_call);
        dialer_call.setAddressWidget(dialerText);

        // 拨号列表
        calllist = view.findViewById(R.id.calllist);
        // Stays hidden until input is typed; onTextChange toggles it.
        calllist.setVisibility(View.GONE);

        mErase = view.findViewById(R.id.Erase);
        mErase.setAddressWidget(dialerText);
        // 控制键盘显示
        control_numpad = view.findViewById(R.id.control_numpad);
        // Toggles the numpad through handler and flips the arrow icon to match the new state.
        control_numpad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialer_numpad.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(HIDE_OFF_KEY);
                    control_numpad.setImageResource(R.drawable.dialer_up);
                } else {
                    handler.sendEmptyMessage(HIDE_ON_KEY);
                    control_numpad.setImageResource(R.drawable.dialer_down);
                }
            }
        });
        dialerList = view.findViewById(R.id.dialerList);
        dialerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    CallManager call = new CallManager(getActivity());
                    // lists holds the current matches in adapter order, so position picks the
                    // tapped contact; any failure to dial is swallowed.
                    call.DialBack(lists.get(position).name, lists.get(position).num);
                } catch (Exception e) {
                }
            }
        });

        network_state = view.findViewById(R.id.network_state);
        network_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getAppManager().startActivity(getActivity(),
                        NetWorkActivity.class);
            }
        });

        dialer_phone = view.findViewById(R.id.dialer_phone);
        dialer_balance = view.findViewById(R.id.dialer_balance);
        // The phone number comes from saved config; getBalance fills in the balance later.
        dialer_phone.setText(config.phone);
        // 充值联系我们
        dialer_recharge = view.findViewById(R.id.dialer_recharge);
        dialer_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RechargeActivity.class));
            }
        });

        vp = view.findViewById(R.id.viewpager);
        vg = view.findViewById(R.id.viewGroup);
        // Page changes come back to this fragment, which drives the wraparound and the dots.
        vp.setOnPageChangeListener(this);
        dialer_info = view.findViewById(R.id.dialer_info);
        // Both requests are asynchronous, and their callbacks update the views found above.
        getad();
        getBalance();
    }

    /**
     * 获取账户余额
     */
    private void getBalance() {

        AppAction app = new AppActionImpl(getActivity());
        app.AccountQuery(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both values default to the saved ones. On a JSON error, the values parsed before
                // the failure are kept.
                String balance = config.balance, validate = config.validate;
                try {
                    balance = response.getString("balance");
                    // The balance is reformatted by IcallUtils.getTuoPointStr before it is stored.
                    balance=IcallUtils.getTuoPointStr(balance);
                    validate = response.getString("validate");
                    if (response.has("package")) {
                        @SuppressWarnings("unused")
                        String packages = response.getJSONArray("package").getJSONObject(0).getString("exp_time");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Writing back to config means the next failed parse falls back to these values.
                config.balance = balance;
                config.validate = validate;
                dialer_balance.setText(config.balance + "元");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /* Initialiize the view size */
    public void setsize(View v) {
        // Example: if IcallUtils.getpx returns 1920 as its second value, the height is 0.65 × 1920
        // = 1248 px.
        int height = (int) getviewpagerheight();
        // The cast requires the view to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        laParams.height = height;
        v.setLayoutParams(laParams);
    }

    /* Get size and Obtain the viewpager display area height */
    public float getviewpagerheight() {
        // Returns 0.65 of the second value from IcallUtils.getpx.
        return (float) (0.65 * IcallUtils.getpx(getActivity())[1]);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onTextChange(String str) {
        // Every text change, empty or not, makes sure the numpad is visible.
        handler.sendEmptyMessage(HIDE_ON_KEY);
        if (str != null && !"".equals(str)) {
            lists.clear();
            // lists is cleared and refilled in place, so the adapter built from it sees the new
            // matches.
            lists.addAll(ContactDB.Instance().searchList(str));
            dialerList.setVisibility(View.VISIBLE);
            view_layout.setVisibility(View.GONE);
            initDialerList();
            // Tells MainActivity to dismiss its own numpad while matches are shown; the empty
            // branch sends SHOW_NUMPAD instead.
            MainActivity.instance().mHandler.sendEmptyMessage(MainActivity.DISMISS_NUMPAD);
            if (dialerText != null) {
                dialerText.setVisibility(View.VISIBLE);
                dialer_info.setVisibility(View.GONE);
                calllist.setVisibility(View.VISIBLE);
            }

        } else {
            MainActivity.instance().mHandler
                    .sendEmptyMessage(MainActivity.SHOW_NUMPAD);
            // Empty input restores the ad area and account info and hides the match list.
            view_layout.setVisibility(View.VISIBLE);
            dialerList.setVisibility(View.GONE);
            if (dialerText != null) {
                dialerText.setVisibility(View.GONE);
                dialer_info.setVisibility(View.VISIBLE);
                calllist.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 展示所查到的listView的内容
     */
    public void initDialerList() {
        // The adapter is created once with lists and is afterwards only invalidated, since lists
        // stays the same object.
        if (dialerAdapter == null) {
            dialerAdapter = new DialerAdapter(getActivity(), lists);
            dialerList.setAdapter(dialerAdapter);
        } else {
            dialerAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onResume() {
        // Every return to the screen starts with an empty input.
        clean();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops the auto-advance chain so it no longer posts page changes after the view is gone.
        handler.removeCallbacks(viewpagerRunnable);
        super.onDestroyView();
    }

    /**
     * 清除未拨号时的显示内容
     */
    public void clean() {
        // Does nothing before loadData has found the views.
        if (dialerText != null) {
            dialerText.setText("");
            dialerText.setVisibility(View.GONE);
            dialer_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        int currentIndex;
        // With n ads the pager has n + 2 pages: pages 1 to n are real, and pages 0 and n + 1 are
        // the end copies. Example with 3 ads: selecting page 0 moves to page 3, selecting page 4
        // moves to page 1, and pages 1 to 3 stay where they are.
        if (arg0 == 0) {
            currentIndex = list_ad.size();
        } else if (arg0 == list_ad.size() + 1) {
            currentIndex = 1;
        } else {
            currentIndex = arg0;
        }
        // Page p lights dot p - 1; on the two end pages that index falls outside the dots and none
        // is lit.
        select(arg0 - 1);
        if (arg0 != currentIndex) {
            // Jumps without animation so the wrap is not seen.
            vp.setCurrentItem(currentIndex, false);
        }
    }

    public void select(int point) {
        if (tips != null) {
            // Exactly one dot is selected when point is in range, and none otherwise.
            for (int i = 0; i < tips.length; i++) {
                if (i == point) {
                    tips[i].setSelected(true);
                } else {
                    tips[i].setSelected(false);
                }
            }
        }

    }

    /**
     * 获取广告信息
     */
    private void getad() {

        AppAction app = new AppActionImpl(getActivity());
        app.AccountInfo(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int err_code = response.getInt("err_code");
                    // Only err_code 0 updates the ads and the hotline.
                    if (err_code == 0) {
                        JSONObject data = response.getJSONObject("data");

                        // Ads come from the first entry of pic, whose content and url arrays are
                        // paired by index.
                        JSONObject jo = data.getJSONArray("pic")
                                .getJSONObject(0);
                        JSONArray content = jo.getJSONArray("content");
                        JSONArray url = jo.getJSONArray("url");
                        // An empty content array keeps the previous ads.
                        if (content.length() > 0) {
                            list_ad.clear();
                        }
                        for (int i = 0; i < content.length(); i++) {
                            AdBean ad = new AdBean();
                            ad.content = content.getString(i);
                            // url needs at least as many entries as content; otherwise the
                            // JSONException stops the loop, and the ads added so far stay.
                            ad.link = url.getString(i);
                            list_ad.add(ad);
                        }

                        // 热线
                        JSONArray hotline = data.getJSONArray("hotline");
                        // The hotline text is the content of the first hotline entry.
                        config.hotline = hotline.getJSONObject(0).getString("content");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whatever the err_code or parse outcome, using whatever ads list_ad then
                // holds, unless the page has left its screen.
                if (getActivity() != null) {
                    initAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /* Initialiize the viewpager adapter */
    private void initAdapter() {
        // Builds one image per page, n + 2 in all, and appends each to list_view.
        for (int i = 0; i < list_ad.size() + 2; i++) {
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams viewPagerImageViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(viewPagerImageViewParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        // Page p opens ad p - 1 in WebActivity; on the end pages that index is out
                        // of range, the exception is caught, and nothing opens.
                        bundle.putString("url", list_ad.get(position - 1).link);
                        AppManager.getAppManager().startActivity(getActivity(),
                                WebActivity.class, bundle);
                    } catch (Exception e) {
                    }
                }
            });
            list_view.add(imageView);
        }
        // With no ads, the pager, dots and auto-advance are left unset.
        if (list_ad.size() > 0) {
            if (vpAdapter == null) {
                vpAdapter = new ViewPageAdapter(list_view, list_ad,
                        getActivity());
                vp.setAdapter(vpAdapter);
                // Starts on page 1, the first real ad.
                vp.setCurrentItem(1, false);
            } else {
                vpAdapter.notifyDataSetChanged();
            }

            tips = new ImageView[list_ad.size()];
            for (int i = 0; i < list_ad.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // Dots are 15 by 15 px with 8 px margins and are added to vg in ad order.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.setMargins(8, 8, 8, 8);
                imageView.setLayoutParams(lp);
                imageView.setBackgroundResource(R.drawable.page_point);
                tips[i] = imageView;
                vg.addView(imageView);
            }

            initRunnable();

        }

    }

    /* through handler to auto change the viewpager */
    protected void initRunnable() {
        // Drops any earlier task before a new chain starts, so only one runs at a time.
        handler.removeCallbacks(viewpagerRunnable);

        viewpagerRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // Each tick replaces ViewPager's private mScroller through reflection with a
                    // FixedSpeedScroller, so a page change takes 800 ms; if that fails, the
                    // existing scroller stays.
                    Field mField = ViewPager.class.getDeclaredField("mScroller");
                    mField.setAccessible(true);
                    FixedSpeedScroller mScroller = new FixedSpeedScroller(vp.getContext(), new AccelerateInterpolator());
                    mField.set(vp, mScroller);
                    mScroller.setmDuration(800); // 800ms滑动时间
                } catch (Exception e) {
                }
                int nowIndex = vp.getCurrentItem();
                int count = vp.getAdapter().getCount();
                // Moves one page ahead, or back to page 0 from the last page; landing on an end
                // page then triggers the wrap in onPageSelected. Example with 3 ads: from page 3
                // it goes to page 4, which then jumps to page 1.
                if (nowIndex + 1 >= count) {
                    vp.setCurrentItem(0);
                } else {
                    vp.setCurrentItem(nowIndex + 1);
                }
                if (handler != null) {
                    // The runnable reschedules itself every TIME ms until the view is destroyed.
                    // Each call to initRunnable replaces the earlier chain.
                    handler.postDelayed(viewpagerRunnable, TIME);
                }
            }
        };
        if (handler != null && viewpagerRunnable != null) {
            // The first advance comes TIME ms after the ads load.
            handler.postDelayed(viewpagerRunnable, TIME);
        }
    }

}
