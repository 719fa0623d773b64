package com.veltaren.android.dao.model;

// Entity mapped to table LECTURE.
public class Lecture {

    private Long id;
    private Long courseId;
    private String title;
    // From the API the asset comes inside the lecture; from the database it is loaded by its LECTURE_ID.
    private Asset asset;

    private transient DaoSession daoSession;

    public Lecture() {
    }

    public Lecture(Long id, Long courseId, String title) {
        this.id = id;
        this.courseId = courseId;
        this.title = title;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public Asset getAsset() {
        if (asset == null && daoSession != null) {
            asset = daoSession.getAssetDao().queryBuilder()
                    .where(AssetDao.Properties.LectureId.eq(id)).unique();
        }
        return asset;
    }
}
