/*
 * Shows an article lecture's HTML body in a WebView inside the lecture screen's asset container. A
 * static block registers the class with LectureFragmentFactory under "Article". onAssetViewCreated
 * sets up the WebView, addAsset loads the content once, and destroyAsset tears the view down.
 * There is no playback, so the start, stop and release hooks do nothing, and a progress request
 * queues a mark-complete job.
 */
package com.veltaren.android.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

import static com.veltaren.android.helper.Constants.LECTURE_ORIENTATION;

/**
 * For article-type lectures, shown in a WebView.
 */
public class ArticleLectureFragment extends BaseLectureFragment {
    WebView webView;

    static {
        // This runs when the class is first loaded, and the factory can map "Article" to this
        // class only after that.
        LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.asset_article_view;
    }

    @Override
    void onAssetViewCreated(View view, Bundle savedInstanceState) {
        initializeAsset();
    }

    @Override
    public boolean isAssetPlaying() {
        // Always reports playing, and getAssetPosition always reports 0, since an article has no
        // playback state.
        return true;
    }

    @Override
    public int getAssetPosition() {
        return 0;
    }

    @Override
    public void initializeAsset() {
        webView = (WebView) mAssetViewGroup.findViewById(R.id.assetArticleWebView);

        webView.setWebViewClient(new GenericWebViewClient());
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
        webView.getSettings().setAllowFileAccess(true);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift, the lecture title is shown again when the saved
                // LECTURE_ORIENTATION preference (defaulting to portrait) is landscape and the
                // action bar background is hidden.
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        getUserSharedPreferences().getInt(LECTURE_ORIENTATION, Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE &&
                        mLectureActionBarBg.getVisibility() == View.GONE) {
                    showLandscapeLectureTitle();
                }
                // Returning false leaves the touch to the WebView, so scrolling and links still
                // work.
                return false;
            }
        });
    }

    @Override
    public void addAsset() {
        // isAssetPrepared makes the load happen at most once. It is set even when loading throws,
        // so a failed load is not retried.
        if (mLecture != null && webView != null && !isAssetPrepared) {
            try {
                String articleBodyHTML = mLecture.getAsset().getArticleBodyHTML();

                // A blank or null body is replaced by a localized no-content message.
                if (StringUtils.isBlank(articleBodyHTML)) {
                    articleBodyHTML = getString(R.string.no_content_for_article);
                }

                //limit all images to 90% of the width
                webView.loadDataWithBaseURL(null, "<style>img { max-width:90%; }</style>" + articleBodyHTML
                        , "text/html", "utf-8", null);
            } catch (Throwable t) {
                L.e(t);
            }

            isAssetPrepared = true;
        }
    }

    @Override
    public void startAsset() {

    }

    @Override
    public void stopAsset() {

    }

    @Override
    public void releaseAsset() {

    }

    @Override
    public void destroyAsset() {
        // The view is detached from the container and its client cleared before destroy() frees
        // it.
        mAssetViewGroup.removeView(webView);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    void orientationUpdated(int orientation) {
        // Layout params are recomputed from the container for the new orientation.
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
    }

    @Override
    ProgressResponse getCurrentProgress() {
        // Each call queues a new LectureMarkCompleteJob for the current lecture, and the returned
        // response values are fixed.
        jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));

        return new ProgressResponse(false, 1, 1);
    }
}
