/*
 * Provides a lifecycle-aware fragment base that owns a presenter, a set of CoreWidget helpers, a
 * progress dialog and analytics page tracking. onAttach stores the activity, onCreate builds the
 * presenter, and onActivityCreated builds the main widget and then calls initData; later lifecycle
 * events go to the presenter and to every registered widget. The host activity's intent supplies a
 * serializable "param" extra, and the launch helpers put a Form under that same key. Methods that
 * use the activity field depend on the fragment being attached.
 */
package com.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.R;
import com.app.model.form.Form;
import com.app.widget.CoreWidget;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import base.core.listener.FragmentListener;
import app.util.LogUtil;
import app.base.presenter.BasePresenter;
import base.core.ui.Toaster;
import app.base.view.BaseView;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/***

 * @功能描述：模块化开发的Fragment通用基类
 */
public abstract class CoreFragment extends RxFragment implements BaseView {
    private BasePresenter presenter = null;
    private ProgressDialog progressDialog = null;
    /**
     * Set in onAttach; the dialog, toast, launch and param helpers dereference it, so they need an
     * attached fragment.
     */
    public Activity activity = null;
    /**
     * 主要的widget，方便获取presenter
     */
    private CoreWidget widget = null;
    /**
     * Created on the first addWidget call; it is a HashSet, so widgets receive events in no
     * defined order.
     */
    private Set<CoreWidget> widgets = null;

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    private FragmentListener listener=null;

    /**
     * Returns true if any widget handled the key. After the first true result, later widgets still
     * get onKeyUp but their results are ignored; with widgets returning false, true, false the
     * result is true and all three are called.
     */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }
        boolean result = false;
        Iterator<CoreWidget> iter = widgets.iterator();
        while (iter.hasNext()) {
            CoreWidget w = iter.next();
            if (result) {
                w.onKeyUp(keyCode, event);
                continue;
            }
            result = w.onKeyUp(keyCode, event);
        }
        return result;
    }

    public void dispatchNewIntent(Intent intent) {
        if (widgets == null) {
            return;
        }
        Iterator<CoreWidget> iter = widgets.iterator();
        while (iter.hasNext()) {
            iter.next().onNewIntent(intent);
        }
    }

    /**
     * The set is created even for a null widget, so later dispatch loops run over an empty set
     * instead of returning early; duplicates are kept out.
     */
    public void addWidget(CoreWidget widget) {
        if (widgets == null) {
            widgets = new HashSet<CoreWidget>();
        }
        if (widget != null) {
            if (!widgets.contains(widget)) {
                widgets.add(widget);
            }
        }
    }


    /**
     * Returns without showing anything when the activity is finishing. Any current dialog is
     * dismissed first, so at most one progress dialog is tracked. A layout of -1 keeps the
     * standard ProgressDialog look.
     */
    public void showProgressDialog(String msg, int layout, boolean cancelable) {
        if (activity.isFinishing()) {
            return;
        }
        dismissProgress();
        progressDialog = new ProgressDialog(activity, R.style.customProgreesDialog);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        // The custom content view is set only after show, and when msg is non-empty the layout
        // must contain a TextView with id message.
        if (layout != -1) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            progressDialog.setContentView(layout);
            if (!TextUtils.isEmpty(msg)) {
                TextView messageView = (TextView) progressDialog.findViewById(R.id.message);
                messageView.setText(msg);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showProgressRes(int res) {
        showProgress(getStringRes(res));
    }

    public <T> T getParam() {
        return this.getParam(activity.getIntent());
    }

    /**
     * Returns the Serializable stored under "param", or null when the intent has no extras or no
     * such entry; the cast is unchecked, so a wrong type shows up as a ClassCastException where
     * the caller assigns the result.
     */
    public <T> T getParam(Intent it) {
        Bundle bundle = it.getExtras();

        if (bundle == null) {
            return null;
        }
        Serializable result = bundle.getSerializable("param");

        if (result != null) {
            return (T) result;
        } else {
            return null;
        }
    }

    public String getPageName() {
        return this.getClass().getName();
    }

    public String getStringRes(int id) {
        return getString(id);
    }

    public void launchActivity(Class<? extends Activity> activity) {
        launchActivityWithForm(activity, null);
    }

    public void launchActivityForResultWithForm(Class<? extends Activity> activity, Form form, int requestCode) {
        Intent it = new Intent();
        if (form != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", form);
            it.putExtras(bundle);
        }
        // Resolves the target class against the stored activity field, not getActivity().
        it.setClass(this.activity, activity);
        startActivityForResult(it, requestCode);
    }

    public void launchActivityWithForm(Class<? extends Activity> activity, Form form) {
        launchActivityWithFormFlags(activity, form, -1);
    }

    /**
     * A flags value of -1, as passed by launchActivityWithForm, leaves the intent's flags
     * untouched; 0 or higher replaces them.
     */
    public void launchActivityWithFormFlags(Class<? extends Activity> overClass, Form overForm, int flags) {
        Intent it = new Intent();
        if (overForm != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", overForm);
            it.putExtras(bundle);
        }
        if (flags > -1) {
            it.setFlags(flags);
        }
        it.setClass(this.activity, overClass);
        startActivity(it);
    }

    @Override
    public void showToast( String msg) {
        Toaster.getInstance().show(activity, msg);
    }

    @Override
    public void showError( String errmsg) {
        if (!TextUtils.isEmpty(errmsg)) {
            showToast(errmsg);
        }
    }

    @Override
    public void showToastById( int id) {
        showToast(getStringRes(id));
    }


    public void showProgressResCancelable(int res, boolean cancelable) {
        showProgressCancelable(getStringRes(res), cancelable);
    }

    public void cancelToast() {
        Toaster.getInstance().cancel();
    }


    public void showProgressCancelable(String msg, boolean cancelable) {
        showProgressDialog(msg, -1, cancelable);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Each widget gets release and then onDestroy, after the presenter has been destroyed and
        // cleared.
        process_release_widgets();
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().onDestroy();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing are reported as page end and page start, so analytics pairs them the
        // same way as pause and resume.
        if (hidden) {
            MobclickAgent.onPageEnd(getPageName());
        } else {
            MobclickAgent.onPageStart(getPageName());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pending toasts are cancelled so they do not linger after the page leaves the foreground.
        cancelToast();
        if (presenter != null) {
            presenter.onPause();
        }
        MobclickAgent.onPageEnd(getPageName());
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        MobclickAgent.onPageStart(getPageName());
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().onStop();
            }
        }
    }

    /**
     * When a widget is already set, its presenter replaces the one from createPresenter; the
     * widget is assigned in initFragment, which runs from onActivityCreated.
     */
    public void initPresenter(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (widget != null) {
            presenter = widget.getPresenter();
        }

    }

    public void process_release_widgets() {
        if (widgets != null) {
            Iterator<CoreWidget> iter = widgets.iterator();
            while (iter.hasNext()) {
                iter.next().release();
            }
        }
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    /**
     * Creates the main widget, registers it for lifecycle and key dispatch, initializes it with
     * the activity's intent, then calls the initData hook.
     */
    public void initFragment(Bundle savedInstanceState) {
        widget = createWidget();
        addWidget(widget);
        if (widget != null) {
            widget.init(getActivity().getIntent());
        }
        initData();

    }

    public abstract BasePresenter createPresenter();

    public CoreWidget createWidget() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment(savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onNetUnavailable() {
    }

    @Override
    public void onNetUnavailablePrompt() {
    }

    @Override
    public void onRequestFinished() {
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {            //如果正在显示
            try {
                // Dismisses only while the activity is alive; any exception from dismiss is
                // printed in debug builds and otherwise swallowed.
                if (!activity.isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {
                if (LogUtil.isDebug) {
                    e.printStackTrace();
                }
            }
        }
        // The reference is dropped in every case, so a dialog that could not be dismissed is no
        // longer tracked.
        progressDialog = null;
    }

    public void showProgress(String msg) {
        showProgressDialog(msg, -1, false);
    }

    /**
     * Same rule as dispatchKeyUp: the result is true if any widget consumed the key, and every
     * widget still sees it.
     */
    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        if (widgets == null) {
            return false;
        }
        boolean result = false;
        Iterator<CoreWidget> iter = widgets.iterator();
        while (iter.hasNext()) {
            CoreWidget w = iter.next();
            if (result) {
                w.onKeyDown(keyCode, event);
                continue;
            }
            result = w.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Hook called at the end of initFragment, after the main widget is initialized; empty by
     * default.
     */
    public void initData() {

    }

   
}
