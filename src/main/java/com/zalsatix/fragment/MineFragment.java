/*
 * Shows the signed-in user's profile page: phone, role name, commission and shop income figures,
 * avatar, and a list of extra menu entries. onResume checks the network and then starts two
 * asynchronous requests. getFXinfo caches profile fields in the "fx_UserInfo" preferences and
 * calls initData to display them, while getMoreInfo fills the shared sicon list that MyAdapter
 * renders. The remaining buttons open WebActivity on a portal autologin URL whose token is an MD5
 * of the phone and of the MD5 of the password plus a salt, with the target page URL-encoded as
 * rurl.
 */
package com.zalsatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.activity.BalanceActivity;
import com.zalsatix.activity.SettingActivity;
import com.zalsatix.activity.WebActivity;
import com.zalsatix.entity.AdBean;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.AsyncBitmapLoader;
import com.zalsatix.tools.MD5;
import com.zalsatix.tools.NetWorkUtils;
import com.zalsatix.tools.Util;
import com.zalsatix.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{

	private UserConfig config;
	/**
	 * Holds the profile fields that getFXinfo writes and initData reads; values persist between
	 * visits, so the last fetched data is shown before a new response arrives.
	 */
	private SharedPreferences mySharedPreferences;
	private View view;
	public AsyncBitmapLoader bitmaploader;

	private TextView user_phone;
	private TextView user_nickname;
	private ImageView mine_logo;//头像
	private TextView tv_fx_money;  //分销佣金
	private TextView tv_fx_shop;   //店铺利润

	private RelativeLayout user_setting;
	private RelativeLayout user_balance;
	private ImageView qr_code;
	private LinearLayout ll_fx; //分销管理
	private LinearLayout ll_myshop; //我的商店
	private LinearLayout ll_take_money;
	private LinearLayout ll_over_money;
	private MyListView lv_more;
	/**
	 * Menu entries from getMoreInfo, cleared and refilled on each successful response and read by
	 * position in MyAdapter and in the item click handler.
	 */
	private List<AdBean> sicon;

	@Override
	public void initVariables() {
		config = UserConfig.instance();
		mySharedPreferences = getActivity().getSharedPreferences("fx_UserInfo", Context.MODE_PRIVATE);

		bitmaploader = new AsyncBitmapLoader();
		sicon = new ArrayList<>();

	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	public void loadData(View view) {
		user_phone=view.findViewById(R.id.user_phone);
		user_nickname=view.findViewById(R.id.user_nickname);
		tv_fx_money=view.findViewById(R.id.tv_fx_money);
		tv_fx_shop=view.findViewById(R.id.tv_fx_shop);
		mine_logo=view.findViewById(R.id.mine_logo);
		qr_code=view.findViewById(R.id.qr_code);
		ll_fx=view.findViewById(R.id.ll_fx);
		ll_myshop=view.findViewById(R.id.ll_myshop);
		ll_over_money=view.findViewById(R.id.ll_over_money);
		ll_take_money=view.findViewById(R.id.ll_take_money);
		user_setting= view.findViewById(R.id.user_setting);
		user_balance= view.findViewById(R.id.user_balance);
		lv_more=view.findViewById(R.id.lv_more);

	}

	@Override
	public void initListener() {
		user_balance.setOnClickListener(this);
		user_setting.setOnClickListener(this);
		qr_code.setOnClickListener(this);
		ll_fx.setOnClickListener(this);
		ll_myshop.setOnClickListener(this);
		ll_over_money.setOnClickListener(this);
		ll_take_money.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.user_balance:
				Intent intent=new Intent(getActivity(), BalanceActivity.class);
				startActivity(intent);
				break;
			case R.id.user_setting:
				intent=new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);

				break;
			case R.id.qr_code:
				// The token is recomputed on each click from the current UserConfig phone and
				// password, so a changed login takes effect without recreating the fragment.
				String url_1="http://portal.example/index.php?c=api&m=autologin&token="+
						MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT"))+
						"&rurl="+Util.toURLEncoded("http://portal.example/index.php?c=user&m=qrcode");
				Intent intent2=new Intent(getActivity(),WebActivity.class);
				intent2.putExtra("url",url_1);
				startActivity(intent2);
				break;
			case R.id.ll_fx:
				String url="http://portal.example/index.php?c=api&m=autologin&token="+
						 MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT"))+
						"&rurl="+Util.toURLEncoded("http://portal.example/index.php?c=user&m=fenxiao");
				Intent ll_fx=new Intent(getActivity(),WebActivity.class);
				ll_fx.putExtra("url",url);
				startActivity(ll_fx);
				break;
			case R.id.ll_myshop:
				String url2="http://portal.example/index.php?c=api&m=autologin&token="+
						MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT"))+
						"&rurl="+Util.toURLEncoded("http://portal.example/index.php?c=seller&m=index");
				Intent ll_myshop=new Intent(getActivity(),WebActivity.class);
				ll_myshop.putExtra("url",url2);
				startActivity(ll_myshop);
				break;
			case R.id.ll_take_money:
				String url3="http://portal.example/index.php?c=api&m=autologin&token="+
						MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT"))+
						"&rurl="+Util.toURLEncoded("http://portal.example/index.php?c=user&m=commission");
				Intent ll_take_money=new Intent(getActivity(),WebActivity.class);
				ll_take_money.putExtra("url",url3);
				startActivity(ll_take_money);
				break;
			case R.id.ll_over_money:
				String url4="http://portal.example/index.php?c=api&m=autologin&token="+
						MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT"))+
						"&rurl="+Util.toURLEncoded("http://portal.example/index.php?c=seller&m=incomebilling");
				Intent ll_over_money=new Intent(getActivity(),WebActivity.class);
				ll_over_money.putExtra("url",url4);
				startActivity(ll_over_money);
				break;
			default:
				break;
		}
	}

	/**
	 * Fills the header from UserConfig and the cached preferences. Each cached field is applied
	 * only when Util.isNull reports it non-empty; otherwise the text already in the view stays.
	 * For example, a cached cur_commission of "12.50" is shown as "分销佣金：12.50".
	 */
	private void initData(){
		user_phone.setText(config.phone);
		if(!Util.isNull(mySharedPreferences.getString("usertypename",""))) {
			user_nickname.setText(mySharedPreferences.getString("usertypename", ""));
		}
		if(!Util.isNull(mySharedPreferences.getString("cur_commission",""))) {
			tv_fx_money.setText("分销佣金："+mySharedPreferences.getString("cur_commission", ""));
		}
		if(!Util.isNull(mySharedPreferences.getString("shop_income",""))) {
			tv_fx_shop.setText("店铺利润："+mySharedPreferences.getString("shop_income", ""));
		}
		if (!Util.isNull(mySharedPreferences.getString("headimgurl",""))) {
			// The avatar loads asynchronously, and the callback only replaces the image when a
			// bitmap arrives, so a failed load keeps the current picture.
			bitmaploader.loadBitmap("", getActivity(), mine_logo, mySharedPreferences.getString("headimgurl",""), new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isNetWorkAvailable = NetWorkUtils.isNetWorkAvailable(getActivity());
		if (isNetWorkAvailable) {
			getFXinfo();
			getMoreInfo();
			initData();
		}else{
			Toast.makeText(getActivity(), "无网络连接，请检查网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the autologin token to the commission info endpoint; results reach the screen only
	 * through the listener callbacks, not as a return value.
	 */
	public void getFXinfo(){
		AppAction app = new AppActionImpl(getActivity());
		// token = md5(phone + md5(password + salt))
		app.getFXinfo(MD5.toMD5(config.phone+MD5.toMD5(config.password+"TOKEN_SALT")),
				new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Log.e("MineFragment", "获取分销数据成功");

				if (arg0 != null) {
					try {
						// Codes -2 and -1 are only logged, 0 carries a result object, and any
						// other code is ignored. A missing "error" key throws JSONException, which
						// is caught and printed.
						int error_code = arg0.getInt("error");
						switch (error_code) {
						case -2:
							Log.e("MineFragment", "token错误！");
							break;
						case -1:
							Log.e("MineFragment", "token不能为空！");
							break;
						case 0:
							// Every listed key must be present in result; one missing key aborts
							// the block before commit, so none of the fields are saved.
							JSONObject data = arg0.getJSONObject("result");
							SharedPreferences.Editor editor= mySharedPreferences.edit();
							editor.putString("username", data.getString("username"));
							editor.putString("usertypename", data.getString("usertypename"));
							editor.putString("headimgurl", data.getString("headimgurl"));
							editor.putString("cur_commission", data.getString("cur_commission"));
							editor.putString("shop_income", data.getString("shop_income"));
							editor.putString("shop_income", data.getString("shop_income"));
							editor.putString("share_link", data.getString("share_link"));
							// commit returns after the values are stored, so initData, called
							// next, reads the new values.
							editor.commit();
							initData();
							break;
						default:
							break;
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
			}

		}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("MineFragment", "获取分销数据失败");
					}
				});
	}

	/**
	 * Loads the extra menu rows; unlike getFXinfo, this request sends no token.
	 */
	private void getMoreInfo(){
		AppAction app = new AppActionImpl(getActivity());
		app.AccountMore(new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							// This endpoint reports its status in "err_code" rather than "error";
							// only 0 rebuilds the list.
							int err_code = arg0.getInt("err_code");
							if (err_code == 0) {
								// Clearing first prevents duplicate rows when repeated onResume
								// calls reload the list. A parse error midway leaves the list
								// holding only the rows read so far.
								sicon.clear();
								JSONArray data = arg0.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jo = data.getJSONObject(i);
									AdBean ad = new AdBean();
									ad.title = jo.getString("title");
									ad.content = jo.getString("icon");
									ad.link = jo.getString("url");
									sicon.add(ad);
								}
								// The response may arrive after the fragment is detached, when
								// getActivity returns null and no adapter can be built; an empty
								// data array also sets no adapter.
								if (sicon.size() > 0 && getActivity() != null) {
									inilist();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}
	/**
	 * Builds a fresh adapter over sicon on each successful load instead of notifying an existing
	 * one, and rebinds the click listener.
	 */
	private void inilist() {
		MyAdapter moreAdapter = new MyAdapter(getActivity());
		lv_more.setAdapter(moreAdapter);
		lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i,
									long l) {
				AdBean data=sicon.get(i);
				// Only links beginning with "http", which includes https, are opened. The link is
				// URL-encoded into rurl so the portal signs the user in and then redirects to it.
				// Other entries do nothing on tap.
				if(data.link!=null&&data.link.startsWith("http")) {
					String url = "http://portal.example/index.php?c=api&m=autologin&token=" +
							MD5.toMD5(config.phone + MD5.toMD5(config.password + "TOKEN_SALT")) +
							"&rurl=" + Util.toURLEncoded(data.link);
					Intent ll_fx = new Intent(getActivity(), WebActivity.class);
					ll_fx.putExtra("url", url);
					startActivity(ll_fx);
				}
			}
		});
	}

	/**
	 * Adapts sicon into rows. It reads the fragment's list and bitmap loader directly, so it must
	 * be an inner, non-static class.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		private Context context;
		private MyAdapter(Context context) {
			this.context=context;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return sicon.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when convertView is null. Otherwise the tag is reused, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.more_list_item, null);
				holder.iv_more = convertView.findViewById(R.id.iv_more);
				holder.tv_more = convertView.findViewById(R.id.tv_more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdBean m = sicon.get(position);

			// getMoreInfo stores the icon URL in content; it is loaded asynchronously with the
			// same keep-on-failure callback as the avatar.
			if (m.content != null) {
				bitmaploader.loadBitmap("", context, holder.iv_more, m.content, new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						}
					}
				});
			}
			if(m.title!=null){
				holder.tv_more.setText(m.title);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's icon and title views; it is static because it needs no reference to the
	 * fragment.
	 */
	static class ViewHolder {
		public ImageView iv_more;
		public TextView tv_more;
	}

}
