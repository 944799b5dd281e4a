package com.renvalor.commoninterfaces.authentication;

import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.progresspublisher.IProgressPublisher;

/**
 * Loads the data the app needs right after a successful online login (user info, configuration ...).
 */
public interface IStartupDataProvider
{
    /** Where the provider reports what it is doing; may be null. */
    void setProgressPublisher(IProgressPublisher progressPublisher);

    /**
     * Loads the startup data.
     * @param info collects the errors; the data are loaded when it has none afterwards
     * @return true when all the data were loaded
     */
    boolean loadStartupData(IErrorInfo info);
}
