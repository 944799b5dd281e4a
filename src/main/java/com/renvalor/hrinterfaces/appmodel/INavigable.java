package com.renvalor.hrinterfaces.appmodel;

import android.content.Context;
import android.content.Intent;

/**
 * A model entity that can be opened as a screen.
 */
public interface INavigable {

    /**
     * Intent that starts the screen of the entity.
     */
    Intent createIntent(Context context);
}
