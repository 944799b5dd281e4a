/*
 * Carries a set of integer keys and a to-do flag from one screen to another, built with chained
 * setters. It crosses a Parcel through writeToParcel and CREATOR, which reads the fields back in
 * the order they were written.
 */
package com.renvalor.hrobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a workflow timeline opens on (from a notification or a dashboard list): the workflow
 * objects to show (keys of HRWorkFlowObjectTimelineFilter) and whether only the items to do.
 */
public class HRTimelineFilterInfo implements Parcelable {

    /**
     * Final, so the Parcel constructor fills it in place; addWorkflowObject keeps it free of
     * duplicates.
     */
    private final List<Integer> workflowObjects = new ArrayList<>();
    private boolean onlyTodo;

    public HRTimelineFilterInfo() {
    }

    protected HRTimelineFilterInfo(Parcel in) {
        // Must read in the same order writeToParcel writes: the list first, then the flag byte.
        in.readList(workflowObjects, Integer.class.getClassLoader());
        onlyTodo = in.readByte() != 0;
    }

    /**
     * Returns this so calls chain; addWorkflowObject(1).addWorkflowObject(4).addWorkflowObject(4)
     * leaves [1, 4].
     */
    public HRTimelineFilterInfo addWorkflowObject(int key) {
        if (!workflowObjects.contains(key))
            workflowObjects.add(key);
        return this;
    }

    public boolean hasWorkflowObject(int key) {
        return workflowObjects.contains(key);
    }

    public HRTimelineFilterInfo setOnlyTodo(boolean onlyTodo) {
        this.onlyTodo = onlyTodo;
        return this;
    }

    public boolean isOnlyTodoItems() {
        return onlyTodo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(workflowObjects);
        // Written as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (onlyTodo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HRTimelineFilterInfo> CREATOR = new Creator<HRTimelineFilterInfo>() {
        @Override
        public HRTimelineFilterInfo createFromParcel(Parcel in) {
            return new HRTimelineFilterInfo(in);
        }

        @Override
        public HRTimelineFilterInfo[] newArray(int size) {
            return new HRTimelineFilterInfo[size];
        }
    };
}
