/*
 * Hosts one lecture asset inside the shared lecture_fragment layout: onCreateView inflates the
 * subclass's content layout into the asset container, and the lifecycle callbacks drive the
 * abstract asset hooks in a fixed order, with add and start in onStart, progress then stop in
 * onStop, and release then destroy in onDestroyView. The current orientation is written to the
 * UserInfo preferences and decides whether the title bar shows. mLecture must be set before the
 * view is created, since onCreateView reads its title.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

import static com.veltaren.android.helper.Constants.LECTURE_ORIENTATION;

/**
 * Shows a lecture's asset below a title bar. The title bar is hidden in landscape.
 */
public abstract class BaseLectureFragment extends Fragment {

    /**
     * Injected in onCreate, so it is null before then.
     */
    @Inject
    JobExecuter jobExecuter;

    /**
     * Set from outside after construction, as the factory does; onCreateView throws
     * NullPointerException if it is still null.
     */
    Lecture mLecture;
    ViewGroup mAssetViewGroup;
    TextView mLectureActionBarBg;
    boolean isAssetPrepared;

    abstract int getContentLayoutId();

    abstract void onAssetViewCreated(View view, Bundle savedInstanceState);

    public abstract boolean isAssetPlaying();

    public abstract int getAssetPosition();

    public abstract void initializeAsset();

    public abstract void addAsset();

    public abstract void startAsset();

    public abstract void stopAsset();

    public abstract void releaseAsset();

    public abstract void destroyAsset();

    abstract void orientationUpdated(int orientation);

    abstract ProgressResponse getCurrentProgress();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here so fields are ready before onCreateView and the later lifecycle
        // hooks.
        UdemyApplication.getInstance().getObjectGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecture_fragment, container, false);
        mAssetViewGroup = (ViewGroup) view.findViewById(R.id.assetContainer);
        mLectureActionBarBg = (TextView) view.findViewById(R.id.lectureActionBarBg);
        mLectureActionBarBg.setText(mLecture.getTitle());
        // Inflated with attachToRoot false so the container supplies layout params, then added
        // explicitly before the subclass hook sees it.
        View assetView = inflater.inflate(getContentLayoutId(), mAssetViewGroup, false);
        mAssetViewGroup.addView(assetView);
        onAssetViewCreated(assetView, savedInstanceState);
        // Applies the orientation at creation as well, since onConfigurationChanged only reports
        // later changes.
        setOrientation(getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        addAsset();
        startAsset();
    }

    @Override
    public void onStop() {
        // Leaving the lecture.
        getCurrentProgress();
        stopAsset();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Release comes before destroy, and both come before the view hierarchy is torn down by
        // super.
        releaseAsset();
        destroyAsset();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title bar is set first, so the subclass's orientationUpdated sees the bar already
        // shown or hidden.
        setOrientation(newConfig.orientation);
        orientationUpdated(newConfig.orientation);
    }

    private void setOrientation(int orientation) {
        // commit() writes synchronously; getActivity() must be non-null here, so this only works
        // while attached.
        getUserSharedPreferences().edit().putInt(LECTURE_ORIENTATION, orientation).commit();
        // Example: ORIENTATION_LANDSCAPE gives GONE; portrait and any other value give VISIBLE.
        mLectureActionBarBg.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
    }

    ViewGroup.LayoutParams getAssetContainerLayoutParams(View view) {
        // The view argument is ignored; every asset gets a FrameLayout params filling the
        // container.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    void showLandscapeLectureTitle() {
        // Shows the bar regardless of orientation; the next setOrientation call in landscape hides
        // it again.
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }
}
