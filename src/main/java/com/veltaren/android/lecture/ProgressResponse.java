package com.veltaren.android.lecture;

/**
 * How far a lecture has got: progress of total, and whether it can be resumed at a position.
 */
public class ProgressResponse {

    final boolean resumable;
    final int progress;
    final int total;

    public ProgressResponse(boolean resumable, int progress, int total) {
        this.resumable = resumable;
        this.progress = progress;
        this.total = total;
    }
}
