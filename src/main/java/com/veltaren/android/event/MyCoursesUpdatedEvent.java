/*
 * Immutable event carrying a success flag, a prefetch flag and a total course count, all set once
 * in the constructor.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {

    public final boolean success;
    /** More courses remain than the prefetched ones. */
    public final boolean isPrefetched;
    public final int totalCourseCount;

    public MyCoursesUpdatedEvent(boolean success, boolean isPrefetched, int totalCourseCount) {
        this.success = success;
        this.isPrefetched = isPrefetched;
        this.totalCourseCount = totalCourseCount;
    }
}
