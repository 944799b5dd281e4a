package com.renvalor.commoninterfaces.intents;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Receives the result of an activity started through an {@link IStartActivityDelegate}.
 */
public interface IActivityResultListener
{
    /**
     * requestCode is the activityCode the activity was started with.
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
