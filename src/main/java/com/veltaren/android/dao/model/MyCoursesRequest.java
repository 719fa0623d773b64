package com.veltaren.android.dao.model;

import java.util.List;

public class MyCoursesRequest {

    private List<Course> courses;
    private Pagination pagination;

    public List<Course> getCourses() {
        return courses;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public static class Pagination {

        /** All of the user's courses, however many this page holds. */
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
