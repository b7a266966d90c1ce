/*
 * Hosts a QAP page inside an AndroidX Fragment. It forwards lifecycle, touch, key, back and
 * activity-result events to a QAPController, and routes render callbacks (progress, errors, view
 * created or refreshed) to a PageViewHelper that drives the title bar, progress bar, loading view
 * and content container. The controller is built in onCreate. The helper is built in onCreateView,
 * which wires the views into the helper, binds the helper to the controller and only then starts
 * rendering. Callbacks that use pageViewHelper therefore rely on onCreateView having run first.
 */
package com.taobao.qianniu.qap.container;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.qap.sdk.core.R;
import com.qap.sdk.core.container.PageViewHelper;
import com.qap.sdk.core.container.QAPController;

import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qui.component.CoPageContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class DefaultQAPFragment extends Fragment implements IQAPFragment, IQAPRenderListener {

    public String                         containerName = "DefaultWeexContainer";
    public QAPController                  qapController;
    public PageViewHelper                 pageViewHelper;

    /**
     * Passes every touch to the controller but always returns false, so the fragment never reports
     * a touch as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        qapController.onTouchEvent(ev);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qapController.onActivityCreated();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        qapController.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The controller's onBack is asked first; goBack runs only when onBack returns false, because
     * || short-circuits.
     */
    @Override
    public boolean onBackPressed() {
        return qapController.onBack() || qapController.goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //page容器
        qapController = new QAPController(this,this);
        // The controller is created in onCreate rather than in onCreateView so that onCreateView
        // and every later lifecycle method find it already set.
        qapController.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the returned view is added to the container by the
        // fragment framework, not here.
        View view = inflater.inflate(R.layout.qap_frag_page_container, container, false);
        pageViewHelper = new PageViewHelper(this,qapController);
        CoPageContainer pageContainer = (CoPageContainer)view.findViewById(R.id.page_container);
        pageContainer.setContentView(R.layout.qap_frag_page);
        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading);
        View loadView = view.findViewById(R.id.pb_loading_layout);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.lyt_ge_view_container);
        CoTitleBar titleBar = pageContainer.getTitleBar();
        // Binding runs in this order: helper into the controller, title from the controller, the
        // helper's views, then init, and renderContent last. The helper is therefore fully set up
        // before rendering can report progress or errors back through this fragment.
        qapController.bindPageViewHelper(pageViewHelper);
        titleBar.setTitle(qapController.getTitle());
        pageViewHelper.bindTitleBar(titleBar);
        pageViewHelper.bindProgressBar(progressBar);
        pageViewHelper.bindLoadingView(loadView);
        pageViewHelper.bindViewContainer(viewGroup);
        pageViewHelper.bindPageContainer(pageContainer);
        pageViewHelper.init();
        qapController.renderContent(viewGroup,savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        qapController.onDestroy();
    }

    @Override
    public void onError(String msg, String e) {
        pageViewHelper.showError(msg, e);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The helper is updated before the controller is notified.
        pageViewHelper.setHidden(hidden);
        qapController.onHiddenChanged(hidden);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return qapController.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent() {
        qapController.onNewIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        qapController.onPause();
    }

    @Override
    public void onProgress(int progress) {
        pageViewHelper.setProgress(progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        qapController.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes into outState before super runs, unlike the other lifecycle
        // methods here, which call super first.
        qapController.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        qapController.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        qapController.onStop();
    }

    @Override
    public void onViewCreated(View wxSDKInstanceView, String name) {
        pageViewHelper.onViewCreated(wxSDKInstanceView);
    }

    @Override
    public void onViewRefreshed(String name) {
        pageViewHelper.onViewRefreshed();
    }

}
