package com.veltaren.android.lecture;

import com.veltaren.android.dao.model.Asset;
import com.veltaren.android.dao.model.Lecture;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the fragment that shows a lecture's asset type. Each fragment class registers itself when
 * it loads.
 */
public class LectureFragmentFactory {

    private static final Map<String, Class<? extends BaseLectureFragment>> assetViews =
            new HashMap<String, Class<? extends BaseLectureFragment>>();

    static {
        try {
            Class.forName(ArticleLectureFragment.class.getName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void registerAssetView(String assetType, Class<? extends BaseLectureFragment> fragmentClass) {
        assetViews.put(assetType, fragmentClass);
    }

    /**
     * Null when the lecture has no asset or no fragment is registered for its type.
     */
    public static BaseLectureFragment getLectureFragment(Lecture lecture) {
        Asset asset = lecture.getAsset();
        Class<? extends BaseLectureFragment> fragmentClass = asset == null ? null : assetViews.get(asset.getAssetType());
        if (fragmentClass == null) {
            return null;
        }
        BaseLectureFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fragment.mLecture = lecture;
        return fragment;
    }
}
