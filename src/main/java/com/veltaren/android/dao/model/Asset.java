/*
 * Row of the ASSET table: an asset tied to one lecture through lectureId, with its type and
 * article HTML, and an id that the DAO fills in after insert.
 */
package com.veltaren.android.dao.model;

// Entity mapped to table ASSET.
public class Asset {

    private Long id;
    private Long lectureId;
    private String assetType;
    private String articleBodyHTML;

    public Asset() {
    }

    /**
     * Argument order is the column order AssetDao.readEntity passes: id, lecture id, type, body.
     */
    public Asset(Long id, Long lectureId, String assetType, String articleBodyHTML) {
        this.id = id;
        this.lectureId = lectureId;
        this.assetType = assetType;
        this.articleBodyHTML = articleBodyHTML;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLectureId() {
        return lectureId;
    }

    public void setLectureId(Long lectureId) {
        this.lectureId = lectureId;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getArticleBodyHTML() {
        return articleBodyHTML;
    }
}
