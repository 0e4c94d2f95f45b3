/*
 * Sends an outgoing call request for the number passed in the intent, shows the server's outcome
 * and closes itself on timers. loadData fills in the name and number, sends the request and arms a
 * 28-second close. The response handler picks the status text and a shorter close delay, and may
 * play a local sound with the audio mode set to in-call. stopMusic, reached from onDestroy,
 * playback completion or a failed prepare, releases the player and restores normal audio mode.
 */
package com.zalsatix.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalsatix.R;
import com.zalsatix.entity.UserConfig;
import com.zalsatix.net.AppAction;
import com.zalsatix.net.AppActionImpl;
import com.zalsatix.tools.IcallUtils;
import com.zalsatix.tools.SUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OutCallActivity extends BaseActivity {

	private UserConfig config;

	private TextView call_name;

	private TextView call_num;

	private TextView call_state;

	private ImageView outcall_hangup;

	private AudioManager audio;

	/**
	 * Created only in the response handler when the sound file exists; stopMusic releases it and
	 * sets it back to null.
	 */
	private MediaPlayer player;

	private String phone;

	private String name;

	@Override
	public void initVariables() {
		super.initVariables();

		config = UserConfig.instance();

		mAllowFullScreen = false;

		name = getIntent().getStringExtra("name");
		// The phone extra must be present. Dashes and spaces are removed, so "138-0000 1111"
		// becomes "13800001111", the form that is shown and sent to the server.
		phone = getIntent().getStringExtra("phone").replace("-", "").replaceAll(" ", "").trim();

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.outcall);

		call_name = getView(R.id.call_name);
		call_num = getView(R.id.call_num);
		call_state = getView(R.id.call_state);

		outcall_hangup = getView(R.id.outcall_hangup);
		outcall_hangup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// onDestroy then calls stopMusic, so hanging up also stops any sound that is
				// playing.
				finish();
			}
		});

	}

	@Override
	public void loadData() {
		call_name.setText(name);
		call_num.setText(phone);

		outCall();

		// This close fires 28 s after loadData whatever the reply. The response handler arms its
		// own shorter timer, and whichever runs first finishes the activity.
		mhandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000 * 28);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMusic();
	}

	/** 停止播放 */
	public void stopMusic() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				player.reset();
			}
			player.release();
			player = null;
		}

		if (audio == null) {
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		audio.setMode(AudioManager.MODE_NORMAL);
	}

	/** 外呼接口 */
	private void outCall() {
		AppAction app = new AppActionImpl(this);

		app.OutGoingCall(phone, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// If "result" is absent, the JSONException leaves state at -1, so the -1 text
				// about the balance lookup is shown.
				int state = -1;
				String msg = "呼叫失败\n";

				try {
					String resu = response.getString("result");
					state = Integer.parseInt(resu);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Failure texts are appended to the "呼叫失败" prefix; only code 0 replaces it.
				// Unlisted codes, such as -7 or any positive value, get the default network text.
				switch (state) {
				case 0:
					msg = "呼叫成功,正在回拨中，请等待...";
					// On success the called number and name are saved under callphone and
					// callname.
					SUtils su = new SUtils(OutCallActivity.this);
					su.save("callphone", phone);
					su.save("callname", name);
					break;
				case -13:
				case -12:
				case -11:
					msg += "后台程序错误!";
					break;
				case -10:
					msg += "账户已被冻结，请联系客服人员!";
					break;
				case -9:
					msg += "您余额不足，请充值!";
					break;
				case -8:
					msg += "您的账户已过有效期，须充值激活!";
					break;
				case -6:
					msg += "Sign错误，请联系客服";
					break;
				case -5:
					msg += phone + "已被冻结,请半小时后再试!";
					break;
				case -4:
					msg += "绑定手机号码查找失败，请重新注册!";
					break;
				case -3:
					msg += "呼叫的号码错误!";
					break;
				case -2:
					msg += "数据异常，请退出后重新登录";
					break;
				case -1:
					msg += "账户余额查找失败，请重新登录!";
					break;
				default:
					msg += "无网络连接,请检查你的网络!";
					break;
				}
				call_state.setText(msg);

				long time = 1000 * 8;

				// Success keeps the screen open for 18 s; every other code closes it after 8 s.
				if (state == 0) {
					time = 1000 * 18;
				}
				mhandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						finish();
					}
				}, time);

				// 播放音乐
				// Nothing plays once the caller has hung up.
				if (!IcallUtils.isNull(config.sound) && !isFinishing()) {
					audio.setMode(AudioManager.MODE_IN_CALL);
					audio.setSpeakerphoneOn(false);

					/** 获取SD卡路径 */
					String path = Environment.getExternalStorageDirectory() + "/data/";

					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdir();
					}

					// The value "123" never plays. Otherwise the text after the last slash is used
					// as a local file name, so "a/b/ring.mp3" plays path + "ring.mp3".
					if (!config.sound.equals("123")) {
						if (config.sound.indexOf("/") > -1) {
							int i = config.sound.lastIndexOf("/");
							String name = config.sound.substring(i + 1);
							name = path + name;
							File file = new File(name);
							// A missing file leaves player null. A failing setDataSource or
							// prepare calls stopMusic, which releases the player and resets the
							// audio mode.
							if (file.exists()) {
								player = new MediaPlayer();
								try {
									player.setDataSource(name);
									player.prepare();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
									stopMusic();
								} catch (SecurityException e) {
									e.printStackTrace();
									stopMusic();
								} catch (IllegalStateException e) {
									e.printStackTrace();
									stopMusic();
								} catch (IOException e) {
									e.printStackTrace();
									stopMusic();
								}
							}
						}
					}

					// player is still null when sound has no "/", the file is absent or it could not
					// be prepared, so nothing plays.
					if (player != null) {
						player.setLooping(false);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								stopMusic();
							}
						});
						player.start();
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A transport failure shows a network error and closes after 5 s.
				String msg = "呼叫错误,请检查网络!";
				call_state.setText(msg);

				mhandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						finish();
					}
				}, 1000 * 5);
			}
		});
	}

}
