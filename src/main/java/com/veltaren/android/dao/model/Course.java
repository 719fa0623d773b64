package com.veltaren.android.dao.model;

import java.util.List;

// Entity mapped to table COURSE.
public class Course {

    private Long id;
    private String title;
    // Filled from the API only; the lectures are stored in their own table.
    private List<Lecture> curriculum;

    public Course() {
    }

    public Course(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public List<Lecture> getCurriculum() {
        return curriculum;
    }
}
