/*
 * Drives the login screen, which offers three routes to a logged-in user: phone number with SMS
 * code, one-tap phone-number authentication through AuthHelper, and QQ, WeChat or Weibo
 * authorization through ThirdPartyAuthManager. Each route ends in a LoginPresenter call, and the
 * presenter reports back through showUserDetail. That method saves the uid, starts the RTM login
 * and moves on to the main screen or the profile-completion screen. The one-tap page opens
 * automatically from initViews, and its own social icons close it and replay clicks on this
 * activity's icons, so both screens share onThirdLoginClicked. A main-thread Handler and an SMS
 * CountDownTimer are the timed state, and both are stopped in onDestroy.
 */
package com.elvofen.app.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.elvofen.app.main.R;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.base.AppConfig2;
import app.presenter.LoginPresenter;
import app.user.view.UserDetailView;
import app.auth.AuthCallback;
import app.auth.AuthHelper;
import app.auth.AuthHelperFactory;
import app.auth.ThirdPartyAuthManager;
import app.base.presenter.BasePresenter;
import app.user.api.ChatServices;
import app.util.BaseUtils;
import app.util.MmkvHelper;
import com.alibaba.fastjson.JSON;
import e.s.call.RtmClient;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.Random;

public class LoginActivity extends CoreActivity implements UserDetailView, View.OnClickListener {

    private TextView agreementView;
    private TextView privacyView;
    private EditText mobileEdit;
    private EditText smsEdit;
    private TextView sendSmsButton;
    private TextView mobileAuthLoginButton;
    private TextView loginButton;
    private ImageView qqImage;
    private ImageView wxImage;
    private ImageView weiboImage;
    private TextView recommendNumberView;
    /**
     * Number shown in recommendNumberView; it starts at 1024 and the Handler loop in initViews
     * raises it until it reaches 2000.
     */
    private int recommendCount = 1024;

    private LoginPresenter mPresenter;

    /**
     * Holds the running SMS resend countdown so a new request or onDestroy can cancel it; null
     * when no countdown runs.
     */
    private CountDownTimer countDownTimer;

    private Handler handler;

    /**
     * Creates the presenter lazily and binds it to this view on the first call, then returns the
     * same instance. onCreate and onClick read mPresenter directly and rely on it having been
     * created here.
     */
    @Override
    public BasePresenter getNetworkMonitor() {
        if (mPresenter == null) {
            mPresenter = new LoginPresenter(this);
            mPresenter.setView(this);
        }
        return mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * One listener is shared by the QQ, WeChat and Weibo icons; the clicked view's id decides the
     * platform.
     */
    private View.OnClickListener thirdLoginClickListener = (v) -> {
        onThirdLoginClicked(v);
    };



    /**
     * Any other id leaves platform null, and an uninstalled client also makes the click do
     * nothing, with no message to the user.
     */
    private void onThirdLoginClicked(View view) {
        SHARE_MEDIA platform = null;
        if (view.getId() == R.id.img_qq) {
            platform = SHARE_MEDIA.QQ;
            String tencentAppId = AppConfig2.qqAppId;
        } else if (view.getId() == R.id.img_weibo) {
            platform = SHARE_MEDIA.SINA;
        } else if (view.getId() == R.id.img_wx) {
            platform = SHARE_MEDIA.WEIXIN;
        }

        if (null != platform && ThirdPartyAuthManager.getInstance().isInstalled(this, platform)) {
            // start() shows a loading dialog before authorization begins; onAuthResult closes it
            // and then either hands the result to the presenter or reports failure.
            ThirdPartyAuthManager.getInstance().fetchPlatformInfo(this, platform,
                    new ThirdPartyAuthManager.ThirdAuthCallback() {
                        @Override
                        public void onAuthResult(final ThirdAuthB thirdAuthB) {
                            dismissProgress();
                            if (null != thirdAuthB) {
                                showLoading("开始登陆..");
                                // Only QQ results get the app id attached before login; results
                                // from other platforms are sent as returned.
                                if (thirdAuthB.getThird_name().equals("qq")){
                                    thirdAuthB.setAppid(AppConfig2.qqAppId);
                                }
                                getPresenter(LoginActivity.this).loginByThirdAuth(thirdAuthB);
                            } else {
                                // The failure toast goes through runOnUiThread, so it shows
                                // correctly even if the callback arrives off the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("授权失败");
                                    }
                                });
                            }
                        }

                        @Override
                        public void start() {
                            showLoading("请求授权..");
                        }
                    });
        }
    }


    /**
     * Sets up and launches the one-tap number login page. It builds the page's look, plugs in a
     * custom layout with social-login and switch-to-SMS controls, then requests a token that the
     * presenter exchanges for a session.
     */
    private void startPhoneAuth() {
        AuthHelper authHelper = AuthHelperFactory.getInstance(true).getHelper();
        authHelper.init(this, "YOUR_NUMBER_AUTH_SECRET");

        // Android 8.0 (API 26) gets SCREEN_ORIENTATION_BEHIND, taking the orientation of the
        // activity beneath; every other version is locked to sensor-driven portrait.
        int mOrientation;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        //横竖屏 配置  与其他UI配置共用一个配置类


        AuthUIConfig.Builder uiConfig = new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户政策》", RuntimeData.getInstance().getURL("/m/agreement/user_agreement") + "?" + RuntimeData.getInstance().getCommonFieldString())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#A0BFFF"))
                .setAppPrivacyTwo("《隐私协议》", RuntimeData.getInstance().getURL("/m/agreement/privacy_policies") + "?" + RuntimeData.getInstance().getCommonFieldString())
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setLightColor(true)
                .setStatusBarColor(0x00000000)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavTextSize(20)
                .setNumberSize(22)
                .setNumberColor(0xffffffff)
                .setNumFieldOffsetY(166)
                .setLogBtnOffsetY(228)
                .setLogBtnMarginLeftAndRight(40)
                .setLogBtnBackgroundPath("btn_third_login")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnBackgroundPath("shape_third_login")
                .setScreenOrientation(mOrientation);
        // The policy links set on uiConfig above carry the common field string as a query. In the
        // custom layout, the QQ, WeChat and Weibo icons close the auth page and click this
        // activity's matching icon, so the normal third-party flow runs. The SMS link only closes
        // the page, leaving the SMS form underneath.
        authHelper.updateConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_custom_phone_number_auth, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        view.findViewById(R.id.img_qq).setOnClickListener((v) -> {
                            clickQqImage(authHelper, v);
                        });
                        view.findViewById(R.id.img_wx).setOnClickListener((v) -> {
                            clickWxImage(authHelper, v);
                        });
                        view.findViewById(R.id.img_weibo).setOnClickListener((v) -> {
                            clickWeiboImage(authHelper, v);
                        });
                        view.findViewById(R.id.tv_switch_sms).setOnClickListener((v) -> {
                            authHelper.quitLoginPage();
                        });
                    }
                })
                .build(), uiConfig.create());

        // onSuccess receives the token string, closes the page and passes the token to
        // loginByCode. onError expects JSON shaped like TokenRet and toasts its message; an empty
        // string instead gives a "no phone number obtained" toast.
        authHelper.requestLogin(5000, new AuthCallback() {
            @Override
            public void onSuccess(String obj) {
                authHelper.quitLoginPage();
                dismissProgress();
                getPresenter(LoginActivity.this).loginByCode(obj);
            }

            @Override
            public void onError(String obj) {
                dismissProgress();
                authHelper.quitLoginPage();
                if (!TextUtils.isEmpty(obj)) {
                    TokenRet tk = JSON.parseObject(obj, TokenRet.class);
                    // If parsing yields null, no message is shown.
                    if (tk != null) {
                        showToast(tk.getMsg());
                    }
                } else {
                    showToast("没有获取到手机号");
                }
            }
        });
    }

    /**
     * Each of these three helpers closes the auth page first and then clicks the activity's own
     * icon, reusing thirdLoginClickListener; the View argument is not used.
     */
    private void clickQqImage(AuthHelper authHelper, View v) {
        authHelper.quitLoginPage();
        getQqImage(LoginActivity.this).performClick();
    }

    private void clickWxImage(AuthHelper authHelper, View v) {
        authHelper.quitLoginPage();
        getWxImage(LoginActivity.this).performClick();
    }

    private void clickWeiboImage(AuthHelper authHelper, View v) {
        authHelper.quitLoginPage();
        getWeiboImage(LoginActivity.this).performClick();
    }



    /**
     * Cancels any earlier timer so two countdowns never write to the button, disables the button,
     * and counts 60 seconds in one-second ticks. onTick shows whole seconds left: for example,
     * 42500 ms left gives 42500 / 1000 = 42 and the text "42S". onFinish re-enables the button and
     * restores the "get verification code" label.
     */
    private void startSmsCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        sendSmsButton.setClickable(false);
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSendSmsButton(LoginActivity.this).setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                getSendSmsButton(LoginActivity.this).setClickable(true);
                getSendSmsButton(LoginActivity.this).setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebinds the view on the presenter, which must already exist through getNetworkMonitor.
        mPresenter.setView(this);
        setLightStatusBar(true);
        initViews();
    }

    private void initViews() {
        setLightStatusBar(true);

        recommendNumberView = findViewById(R.id.tv_reconmand_number);

        mobileEdit = findViewById(R.id.edit_mobile);
        smsEdit = findViewById(R.id.edit_sms);
        sendSmsButton = findViewById(R.id.tv_send_sms);
        loginButton = findViewById(R.id.tv_login);
        agreementView = findViewById(R.id.tv_agreement);
        privacyView = findViewById(R.id.tv_privacy);
        mobileAuthLoginButton = findViewById(R.id.tv_mobile_auth_login);

        qqImage = findViewById(R.id.img_qq);
        wxImage = findViewById(R.id.img_wx);
        weiboImage = findViewById(R.id.img_weibo);
        qqImage.setOnClickListener(thirdLoginClickListener);
        wxImage.setOnClickListener(thirdLoginClickListener);
        weiboImage.setOnClickListener(thirdLoginClickListener);

        sendSmsButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        mobileAuthLoginButton.setOnClickListener(this);

        // Every 5 seconds the counter grows by 0 to 3 through nextInt(4), so 1024 becomes a value
        // from 1024 to 1027. Once it is at least 2000, the loop clears its pending posts and stops
        // rescheduling. The Runnable reposts itself, so only that limit or onDestroy ends it.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recommendCount >= 2000) {
                    getHandler(LoginActivity.this).removeCallbacksAndMessages(null);
                    return;
                }
                recommendCount = getRecommendCount(LoginActivity.this) + new Random().nextInt(4);
                getRecommendNumberView(LoginActivity.this).setText(String.valueOf(getRecommendCount(LoginActivity.this)));
                getHandler(LoginActivity.this).postDelayed(this, 5 * 1000);
            }
        }, 5 * 1000);
        // The one-tap page opens as soon as the views are wired, before the user touches anything.
        startPhoneAuth();
        setTopLeftButton(R.drawable.icon_back_white_color, this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Hides any loading dialog when the base class resets the screen.
     */
    @Override
    public void onReset() {
        super.onReset();
        dismissProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the result on to the UMeng SDK for third-party authorization
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // An SMS code is sent only for numbers that pass isValidPhoneNumber, and the countdown
        // starts as soon as the request is made, without waiting for its result. The login button
        // passes the phone and SMS fields to loginByPassword without checking them here. The
        // policy links here open plain URLs, without the common fields used on the auth page.
        switch (v.getId()) {
            case R.id.tv_send_sms:
                if (BaseUtils.isValidPhoneNumber(mobileEdit.getText().toString())) {
                    mPresenter.sendSms(mobileEdit.getText().toString());
                    startSmsCountdown();
                } else {
                    showToast("请先输入正确的电话号码");
                }
                break;
            case R.id.tv_login:
                mPresenter.loginByPassword(mobileEdit.getText().toString(), smsEdit.getText().toString());
                break;
            case R.id.tv_agreement:
                ChatServices.getChatService().openUrl(RuntimeData.getInstance().getURL("/m/agreement/user_agreement"));
                break;
            case R.id.tv_privacy:
                ChatServices.getChatService().openUrl(RuntimeData.getInstance().getURL("/m/agreement/privacy_policies"));
                break;
            case R.id.tv_mobile_auth_login:
                startPhoneAuth();
                break;
        }
    }

    /**
     * Stops the recommendation loop and the SMS timer so that neither touches views after the
     * activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Returning from a third-party app or the auth page resumes here, so any loading dialog left
     * from that flow is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissProgress();
    }

    /**
     * Called by the presenter after any login route succeeds. The RTM login runs asynchronously
     * and does not hold up navigation; on success it does nothing visible, and on failure it only
     * shows a toast. Integer.parseInt throws NumberFormatException if the user id is not a plain
     * integer. A sex value above 0 goes to MainActivity, otherwise to PerfectUserInfoActivity to
     * complete the profile, and this screen closes either way.
     */
    @Override
    public void showUserDetail(UserDetailP u) {
        MmkvHelper.putString("user_uid", u.getUid());
        RtmClient.getInstance(this).login(Integer.parseInt(u.getId()), u.getAgora_rtm_token(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorInfo.getErrorDescription());
                    }
                });
            }
        });
        if (u.getSex() > 0) {
            openActivity(MainActivity.class);
            finish();
        } else {
            //完善资料
            openActivity(PerfectUserInfoActivity.class);
            finish();
        }
    }

    /**
     * These static accessors let the anonymous callbacks and Runnables above reach private fields
     * through an explicit activity reference.
     */
    public static LoginPresenter getPresenter(LoginActivity activity) {
        return activity.mPresenter;
    }

    public static ImageView getQqImage(LoginActivity activity) {
        return activity.qqImage;
    }

    public static TextView getSendSmsButton(LoginActivity activity) {
        return activity.sendSmsButton;
    }

    public static ImageView getWxImage(LoginActivity activity) {
        return activity.wxImage;
    }

    public static ImageView getWeiboImage(LoginActivity activity) {
        return activity.weiboImage;
    }

    public static TextView getRecommendNumberView(LoginActivity activity) {
        return activity.recommendNumberView;
    }

    public static Handler getHandler(LoginActivity activity) {
        return activity.handler;
    }

    public static int getRecommendCount(LoginActivity activity) {
        return activity.recommendCount;
    }

    /**
     * Stores the new value and returns it, as an assignment expression does.
     */
    public static int setRecommendCount(LoginActivity activity, int i) {
        return activity.recommendCount = i;
    }
}
