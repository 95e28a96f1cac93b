/*
 * Launch screen that holds entry until the user agreement is accepted, then routes by session
 * state. onCreate either asks the presenter to load the agreement, whose result arrives in
 * showAgreement, or, once AGREE_APP is stored, requests phone-state and storage permissions. A
 * failed request sets permissionPending, and the next focus gain makes the same choice again.
 * onLoginStateChanged sends the user to login, profile completion or the main screen, and finishes
 * the splash in each case.
 */
package com.elvofen.app.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.app.activity.CoreLaunchActivity;
import com.app.dialog.AgreementDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.AgreementP;
import com.elvofen.app.main.activity.LoginActivity;
import com.elvofen.app.main.activity.MainActivity;
import com.elvofen.app.main.activity.PerfectUserInfoActivity;

import app.user.api.UserRepository;
import app.base.presenter.BasePresenter;
import app.util.LogUtil;
import app.util.MmkvHelper;
import app.presenter.AgreementPresenter;
import app.user.view.AgreementView;

public class SplashActivity extends CoreLaunchActivity implements AgreementView {

    /**
     * This is assigned only in getNetworkMonitor, yet onCreate and onWindowFocusChanged
     * dereference it, so they rely on the base class having called that method during
     * super.onCreate.
     */
    private AgreementPresenter presenter;
    private AgreementDialog agreementDialog;
    /**
     * requestDataFail sets this after its toast asks the user to turn on the network. The next
     * focus gain clears it and retries the step.
     */
    private boolean permissionPending;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void requestDataFail() {
        super.requestDataFail();
        showToast("未连接到网络，请先打开网络后再试");
        permissionPending = true;
    }

    @Override
    public void requestPermissionsAndRetry(String[] permissions) {
        super.requestPermissionsAndRetry(permissions);
    }

    @Override
    public BasePresenter getNetworkMonitor() {
        presenter = new AgreementPresenter(this);
        return presenter;
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
        // A usable session id contains an 's' after its first character
        if (TextUtils.isEmpty(RuntimeData.getInstance().getSid()) || RuntimeData.getInstance().getSid().indexOf('s') <= 0) {
            openActivity(LoginActivity.class);
            this.finish();
        } else {
            // A cached profile with sex above zero counts as complete. A missing profile, or sex
            // of 0 or below, leads to PerfectUserInfoActivity.
            if (UserRepository.getInstance().getCachedUserInfo() != null && UserRepository.getInstance().getCachedUserInfo().getSex() > 0) {
                openActivity(MainActivity.class);
                this.finish();
            } else {
                openActivity(PerfectUserInfoActivity.class);
                this.finish();
            }
        }
    }

    @Override
    public void showAgreement(AgreementP agreement) {
        // The dialog, its agreement and its listener are set only on the first call, and later
        // calls only reshow the same instance.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog();
            agreementDialog.setAgreement(agreement);
            agreementDialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    // Confirm closes the splash without storing AGREE_APP.
                    finish();
                }

                @Override
                public void onCancel() {
                    // Cancel stores AGREE_APP, so later launches and focus retries skip the dialog
                    // and go straight to the permission request.
                    MmkvHelper.putBoolean("AGREE_APP", true);
                    requestPermissionsAndRetry(new String[]{
                            android.Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                }
            });
        }
        // Showing a DialogFragment that is already added to a FragmentManager throws, so a
        // repeated call returns early.
        boolean shown = agreementDialog.isAdded() || agreementDialog.isVisible();
        if (shown){
            return;
        }
        agreementDialog.show(getSupportFragmentManager(),"AgreementDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launcher tapped again while the app task already exists
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // This is the same choice onWindowFocusChanged repeats. The agreement is loaded until
        // AGREE_APP is stored, and after that the permissions are requested.
        if (!MmkvHelper.getBoolean("AGREE_APP")) {
            presenter.loadAgreement();
        } else {
            requestPermissionsAndRetry(new String[]{
                    android.Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            });
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.debug("onWindowFocusChanged", "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFouce) {
        super.onWindowFocusChanged(hasFouce);
        LogUtil.debug("onWindowFocusChanged", "hasFouce:" + hasFouce);
        // Each failure triggers one retry, because the flag is cleared before retrying. A focus
        // gain with no pending failure just clears it as well.
        if (hasFouce && permissionPending) {
            permissionPending = false;
            if (!MmkvHelper.getBoolean("AGREE_APP")) {
                presenter.loadAgreement();
            } else {
                requestPermissionsAndRetry(new String[]{
                        android.Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
            }
        } else if (hasFouce) {
            permissionPending = false;
        }
    }
}
