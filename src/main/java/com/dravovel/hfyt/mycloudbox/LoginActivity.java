/*
 * Runs a phone-and-password login screen with a WeChat sign-in as the other option, and keeps the
 * signed-in user in shared static state. LoadFram binds the views, spaces out the phone number as
 * the user types, filters the password field and wires up the third-party login callback. A tap on
 * the login button checks the input and calls login. On success, login stores the user and
 * credentials, then calls getMusicClassify, which saves the user's category lists and closes the
 * screen. The WeChat path goes through otherLogin, which either signs in a linked account or
 * passes the profile on to RecodeUserInfoActivity.
 */
package com.dravovel.hfyt.mycloudbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.findpassword.FindPasswordStep1Activity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.register.UserRegisterStep1Activity;
import com.dravovel.hfyt.user_action.apptracker.AppTracker;
import com.dravovel.hfyt.util.CommonTools;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.ShareUtil;
import com.dravovel.hfyt.util.StringUtils;
import com.dravovel.hfyt.view.DialogShow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CActivity implements View.OnClickListener {
	public static String access_token, openid;

	private EditText login_input_num, login_input_password;
	private ImageView login_password_type, login_password_delete,
			login_num_delete, login_weiXin;
	/**
	 * Custom drawn button. Its tag "1" means both fields are filled and a tap will submit; "0"
	 * means taps are ignored.
	 */
	MyRectangleView login_log;
	private ShareUtil shareUtil;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {

		setContentView(R.layout.login_activity);

		login_num_delete = (ImageView) findViewById(R.id.login_num_delete);
		login_num_delete.setOnClickListener(this);

		login_input_num = (EditText) findViewById(R.id.login_input_num);
		login_input_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluates the button state on every edit, which also resets the button's
				// label.
				setlogin_logcolor();
				if (login_input_num.getText().length() > 0) {
					login_num_delete.setVisibility(View.VISIBLE);
				} else {
					login_num_delete.setVisibility(View.GONE);
				}

				// Inserts a space at index 3 when one is missing, so the digits read in 3-4-4
				// groups. For example, typing "1381" gives length 4 with '1' at index 3. The loop
				// copies "138", adds " ", then copies the remaining chars shifted by one, giving
				// "138 1". The loop runs to length+1 because the result is one char longer.
				if (login_input_num.getText().length() > 3) {
					if (!(login_input_num.getText().toString().charAt(3) == (' '))) {
						String temp = "";
						for (int i = 0; i < login_input_num.getText().length() + 1; i++) {
							if (i < 3) {

								temp += login_input_num.getText().toString()
										.charAt(i);
							} else if (i == 3) {

								temp += " ";
							} else {

								temp += login_input_num.getText().toString()
										.charAt(i - 1);
							}
						}
						// setText re-enters this watcher. The nested call finds a space at index 3
						// and leaves the text alone, so the recursion stops after one level. The
						// cursor is moved to the end because setText resets it.
						login_input_num.setText(temp);
						login_input_num.setSelection(login_input_num.getText()
								.length());
					}

				}
				// Same insertion at index 8, the gap before the last group. Pasting "13812345678"
				// first becomes "138 12345678", then "138 1234 5678", 13 chars that the login
				// click strips back to 11 digits.
				if (login_input_num.getText().length() > 8) {
					if (!(login_input_num.getText().toString().charAt(8) == (' '))) {
						String temp = "";
						for (int i = 0; i < login_input_num.getText().length() + 1; i++) {
							if (i < 8) {

								temp += login_input_num.getText().toString()
										.charAt(i);
							} else if (i == 8) {

								temp += " ";
							} else {

								temp += login_input_num.getText().toString()
										.charAt(i - 1);
							}
						}
						login_input_num.setText(temp);
						login_input_num.setSelection(login_input_num.getText()
								.length());
					}

				}

			}
		});

		login_password_type = (ImageView) findViewById(R.id.login_password_type);
		login_password_type.setOnClickListener(this);
		// Tag "0" means the password is masked; "1" means it is shown in clear.
		login_password_type.setTag("0");
		login_password_delete = (ImageView) findViewById(R.id.login_password_delete);
		login_password_delete.setOnClickListener(this);

		login_input_password = (EditText) findViewById(R.id.login_input_password);
		login_input_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setlogin_logcolor();
				if (login_input_password.getText().length() > 0) {
					login_password_delete.setVisibility(View.VISIBLE);
				} else {
					login_password_delete.setVisibility(View.GONE);
				}

				// Keeps only characters whose code is below 255, dropping for example CJK
				// characters. The text is rewritten only when something was dropped; an
				// unconditional setText would re-trigger this watcher endlessly.
				String temp = "";
				for (int i = 0; i < login_input_password.getText().length(); i++) {
					if (login_input_password.getText().toString().charAt(i) < 255) {
						temp += login_input_password.getText().toString()
								.charAt(i);
					}

				}
				if (!login_input_password.getText().toString().equals(temp)) {
					login_input_password.setText(temp);
					login_input_password.setSelection(login_input_password
							.getText().length());
				}
			}
		});

		login_weiXin = (ImageView) findViewById(R.id.login_weiXin);
		login_weiXin.setOnClickListener(this);
		// After the first layout, copies the WeChat icon's measured size onto the login button so
		// the two match. The listener removes itself, so this runs once. login_log is assigned
		// below but before any layout pass, so it is set by the time this fires.
		ViewTreeObserver vto_weixin = login_weiXin.getViewTreeObserver();
		vto_weixin
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) login_weiXin
								.getLayoutParams();
						loginLayoutParams.width = login_weiXin.getWidth();
						loginLayoutParams.height = login_weiXin.getHeight();
						login_log.setLayoutParams(loginLayoutParams);
						login_weiXin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}

				});

		login_log = (MyRectangleView) findViewById(R.id.login_log);
		login_log.setOnClickListener(this);
		// Starts in the disabled colour until both fields have text.
		login_log.setTag("0");
		login_log.setRectangleColor(this.getResources().getColor(
				R.color.button_disable_color));
		login_log.settextColor(getResources().getColor(R.color.button_text_color));
		login_log.settextStr("登录");
		login_log.setbFill(true);

		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);

		shareUtil = ShareUtil.getInstance(this);
		// Only a successful third-party result is forwarded, with the arguments reordered to
		// otherLogin's openId, icon, nickName order.
		shareUtil.setCurResult(new ShareUtil.IloginResult() {

			@Override
			public void onResult(boolean bSuc, SHARE_MEDIA platform,
					String openId, String nickName, String icon) {
				if (bSuc) {
					otherLogin(openId, icon, nickName);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_register: {
			Intent intentRegist = new Intent(this,
					UserRegisterStep1Activity.class);
			// Registration opens on top of this screen, which stays open; the forgot-password case
			// below finishes this screen instead.
			startActivity(intentRegist);
			break;
		}
		case R.id.login_num_delete:
			login_input_num.setText("");
			login_num_delete.setVisibility(View.GONE);
			break;
		case R.id.login_password_type:

			// Toggles between masked and clear display. Changing the transformation method moves
			// the cursor, so it is put back at the end.
			if (login_password_type.getTag().equals("1")) {
				login_password_type.setImageResource(R.drawable.miwen);
				login_password_type.setTag("0");
				login_input_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				login_password_type.setImageResource(R.drawable.mingwen);
				login_password_type.setTag("1");
				login_input_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			login_input_password.setSelection(login_input_password.getText()
					.length());
			break;
		case R.id.login_password_delete:
			login_input_password.setText("");
			login_password_delete.setVisibility(View.GONE);

			break;
		case R.id.login_log:

			// Taps do nothing unless setlogin_logcolor has marked the button "1". Spaces added by
			// the phone watcher are removed first, so "138 1234 5678" becomes the required 11
			// digits. Passwords must be 6 to 20 characters.
			if (login_log.getTag().equals("1")) {
				String userNameStr = login_input_num.getText().toString()
						.replace(" ", "");
				String passwordStr = login_input_password.getText().toString();

				if (StringUtils.isEmpty(userNameStr) || userNameStr.length() != 11) {
					Toast.makeText(this, "手机号错误", Toast.LENGTH_LONG).show();
					break;
				}
				if (passwordStr.length() < 6 || passwordStr.length() > 20) {
					Toast.makeText(this, "密码长度有误", Toast.LENGTH_LONG).show();
					break;
				}
				// Shows a busy label. It stays until setlogin_logcolor restores it on failure or
				// getMusicClassify closes the screen.
				login_log.setRectangleColor(this.getResources().getColor(
						R.color.button_color));
				login_log.settextStr("登录中...");
				login_log.invalidate();
				// Hides the soft keyboard; getCurrentFocus returns null when no view holds focus.
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					imm2.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				login(userNameStr, passwordStr);

			}

			break;
		case R.id.login_forget_password: {
			Intent loginIntent = new Intent(this, FindPasswordStep1Activity.class);
			startActivity(loginIntent);
			finish();
		}
			break;

		case R.id.login_weiXin: // 微信登录
			shareUtil.thirdPartLogin(this, SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	// login phone
	private void login(final String phone, final String password) {

		// Posts the phone and password. The reply is read as JSON with an "rt" result code, a
		// "con" user list and a "des" message.
		final String url = HttpClentLinkNet.getInstants().getLoginUrl();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", password);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A missing or empty reply counts as a failed login: the shared login
						// state is cleared and the button is re-enabled.
						if (t == null || !StringUtils.isNotEmpty(t.toString())) {

							Constants.userMode = null;
							Constants.isLogin = false;

							Toast.makeText(LoginActivity.this, "登录失败，请重试",
									Toast.LENGTH_LONG).show();
							setlogin_logcolor();

						} else {
							String js = t.toString();

							try {
								JSONObject cp = new JSONObject(js);
								// getString throws if any of these three keys is absent, which
								// lands in the catch below.
								String ret = cp.getString("rt");
								final String msgStr = cp.getString("con");
								String des = cp.getString("des");
								if ("1".equals(ret)) {
									AppTracker.trackerBaseMessage(
											LoginActivity.this,
											AppTracker.ActionType.LOGIN
													.toString(),
											Constants.userMode, "", "");
									// "con" holds a JSON array of users, and the first entry
									// becomes the signed-in user. The user counts as VIP only when
									// xvipId is non-null and non-empty.
									Gson gson = new Gson();
									List<UserMode> list = gson.fromJson(
											msgStr,
											new TypeToken<List<UserMode>>() {
											}.getType());
									if (list != null && list.size() > 0) {
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										if ((list.get(0).getXvipId() != null)
												&& !list.get(0).getXvipId()
														.equals("")) {
											Constants.user_is_vip = true;
										} else {
											Constants.user_is_vip = false;
										}
										// Saves the phone and password under "loginphone" and
										// "loginpassword". getMusicClassify must run after
										// Constants.userMode is set because it sends the user's
										// id.
										SharePreferenceDataUtil
												.setSharedStringData(
														LoginActivity.this,
														"loginphone",
														Constants.userMode
																.getPhone());
										SharePreferenceDataUtil
												.setSharedStringData(
														LoginActivity.this,
														"loginpassword",
														password);

										Constants.login_state_ischange = true;
										getMusicClassify();
									}

								} else {
									setlogin_logcolor();
									Constants.userMode = null;
									Constants.isLogin = false;

									// The not-registered message, matched as a substring, leads to
									// the registration offer; any other server message is shown as
									// it is.
									if (des.contains("手机号码未注册")) {
										showRegisterDialog();
									} else {
										Toast.makeText(LoginActivity.this, des,
												Toast.LENGTH_LONG).show();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();

							}
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure restores the idle button so the user can retry.
						Toast.makeText(LoginActivity.this, "登录失败，请重试",
								Toast.LENGTH_LONG).show();
						setlogin_logcolor();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	// third part other login
	public void otherLogin(final String openId, final String icon,
			final String nickName) {

		// Looks up an account linked to the WeChat openId. An "rt" of "1" means the account is
		// linked; "0" means it is not linked yet.
		String vsUrl = HttpClentLinkNet.getInstants().getWeChatBean();
		AjaxParams params = new AjaxParams();
		params.put("weixinId", openId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(vsUrl, params,
				new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String result = t.toString();

							try {
								JSONObject jso = new JSONObject(result);
								String wcRt = "";
								if (jso.has("rt")) {
									wcRt = jso.getString("rt");
								}
								if ("1".equals(wcRt)) {
									if (jso.has("con")) {
										Gson gson = new Gson();
										List<UserMode> list = gson.fromJson(
												jso.getString("con"),
												new TypeToken<List<UserMode>>() {
												}.getType());
										if (list != null && list.size() > 0) {
											Constants.userMode = list.get(0);
											Constants.isLogin = true;
											AppTracker.trackerBaseMessage(
													LoginActivity.this,
													AppTracker.ActionType.LOGIN
															.toString(),
													Constants.userMode,
													openId, "");
											// Here a non-null xvipId alone marks the user as VIP,
											// even when it is empty. A null one triggers
											// CommonTools.getNewXVipInfo instead.
											if ((list.get(0).getXvipId() != null)) {
												Constants.user_is_vip = true;
											} else {
												CommonTools
														.getNewXVipInfo(LoginActivity.this);
											}
										}

									}
									// The screen closes for rt "1" even if "con" is missing or
									// empty. Any other rt value, a null reply or a parse error
									// leaves the screen open with no message.
									LoginActivity.this.finish();
								} else if ("0".equals(wcRt)) {
									// 回传openid 到微信登录后的界面
									jumpRecodeUserInfo(openId, nickName, icon);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	/**
	 * Passes the WeChat profile under the keys "headimgurl", "nickname" and "openid" to
	 * RecodeUserInfoActivity, then closes login. With FLAG_ACTIVITY_CLEAR_TOP, if that activity is
	 * already in the task, the activities above it are cleared.
	 */
	public void jumpRecodeUserInfo(String openId, String nickName, String icon) {
		Intent intentUserInfo = new Intent();
		intentUserInfo.setClass(LoginActivity.this,
				RecodeUserInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("headimgurl", icon);
		bundle.putString("nickname", nickName);
		bundle.putString("openid", openId);
		intentUserInfo.putExtras(bundle);
		intentUserInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentUserInfo);
		finish(); // 关闭登录界面
	}

	/**
	 * Enables the button (tag "1", active colour) only when both fields hold text. It always
	 * resets the label to the idle text, which is why the failure paths call it to undo the busy
	 * label.
	 */
	public void setlogin_logcolor() {
		if (login_input_num.getText().length() > 0
				&& login_input_password.getText().length() > 0) {
			login_log.setTag("1");
			login_log.setRectangleColor(this.getResources().getColor(
					R.color.button_color));
		} else {
			login_log.setTag("0");
			login_log.setRectangleColor(this.getResources().getColor(
					R.color.button_disable_color));
		}
		login_log.settextStr("登录");
		login_log.invalidate();
	}

	/**
	 * 提示注册
	 */
	public void showRegisterDialog() {
		// The callback opens registration whatever flags the dialog reports, and the login screen
		// stays open beneath it.
		DialogShow.dialogShow2(LoginActivity.this,
				new DialogShow.ICheckedCallBack() {

					@Override
					public void OnCheckedCallBackDispath(boolean bSucceed,
							boolean bChecked) {
						Intent intentRegister = new Intent(LoginActivity.this,
								UserRegisterStep1Activity.class);
						LoginActivity.this.startActivity(intentRegister);

					}
				});

	}

	/**
	 * Needs Constants.userMode to be set, since it sends the user's id. Fetches the user's shown
	 * and hidden category lists, maps each "typeValue" to a name through CommonTools, and saves
	 * both lists as comma-joined strings.
	 */
	public void getMusicClassify() {
		String url = HttpClentLinkNet.getInstants().getMusicClassify();
		AjaxParams params = new AjaxParams();
		params.put("userId", Constants.userMode.getId());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String jsStr = t.toString();
							ArrayList<String> curShowList = new ArrayList<String>();
							ArrayList<String> curHideList = new ArrayList<String>();
							JSONObject jsObj;
							try {
								jsObj = new JSONObject(jsStr);
								if (jsObj.has("rt") && jsObj.getString("rt").equals(
										"1")) {
									JSONArray showList = jsObj
											.getJSONArray("showList");
									for (int i = 0; i < showList.length(); i++) {
										String curName = CommonTools.getmusicTypeName(showList
												.getJSONObject(i).getString(
														"typeValue"));
										// Types that map to an empty name are skipped.
										if (!curName.isEmpty())
											curShowList.add(curName);
									}

									JSONArray hiddenList = jsObj
											.getJSONArray("hiddenList");
									for (int i = 0; i < hiddenList.length(); i++) {
										String curName = CommonTools.getmusicTypeName(hiddenList
												.getJSONObject(i).getString(
														"typeValue"));
										if (!curName.isEmpty())
											curHideList.add(curName);
									}
								}
							} catch (JSONException e) {
							}
							// A parse error keeps the names collected before it, and an "rt" other
							// than "1" leaves both lists empty, so empty strings are saved. Names
							// are joined with commas and no trailing comma: ["A","B","C"] becomes
							// "A,B,C".
							String showTypes = "";
							for (int i = 0; i < curShowList.size(); i++) {
								showTypes += curShowList.get(i);
								if (i != curShowList.size() - 1)
									showTypes += ",";
							}
							SharePreferenceDataUtil.setSharedStringData(
									LoginActivity.this, "showTypes", showTypes);

							String moreTypes = "";
							for (int i = 0; i < curHideList.size(); i++) {
								moreTypes += curHideList.get(i);
								if (i != curHideList.size() - 1)
									moreTypes += ",";
							}
							SharePreferenceDataUtil.setSharedStringData(
									LoginActivity.this, "moreTypes", moreTypes);
						}
						// Every reply reaching onSuccess, even a null one that saved nothing,
						// flags the main screen for refresh and closes login.
						Constants.bRefreshmain = true;
						finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed request still closes the screen, but without setting the
						// refresh flag.
						finish();
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

}
