package com.renvalor.hrobjects.dms;

import com.renvalor.zinterfaces.dms.IZDms;

/**
 * The DMS documents attached to an object, each with the row that links it to the object.
 */
public abstract class HRDmsEntryContainer
{
    /**
     * One attached document and its link row.
     */
    public static class Entry<T>
    {
        protected IZDms zdms;
        protected T link;

        public Entry(IZDms zdms, T link)
        {
            this.zdms = zdms;
            this.link = link;
        }

        public IZDms getDms() { return zdms; }

        public T getLink() { return link; }
    }

    /**
     * Whether more than one document may be attached.
     */
    public boolean allowMultipleAttachments()
    {
        // One attachment by default. An override that returns true lets the object hold several
        // entries.
        return false;
    }
}
