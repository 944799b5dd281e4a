package com.renvalor.hrobjects.HTR.workobjects;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The document managers of one owner (a travel of a report): adding, deleting, attaching and
 * detaching them. Subclasses make the managers and set the date bounds.
 */
public abstract class HTRDocumentManagerContainer<M extends HTRDocumentManager> implements IHTRDocumentManagerContainer
{
    /**
     * Managers in the order they were added.
     */
    protected List<M> list = new ArrayList<>();

    abstract M factoryDocumentManager();

    public abstract IHRDateRange getDocumentsBoundary();

    abstract IHRDateRange getExpensesBoundary();

    @Override
    public List<? extends IHTRDocumentManagerBO> getDocumentManagers()
    {
        return list;
    }

    @Override
    public IHTRDocumentManagerBO doAddDocumentManager(errorInfo error)
    {
        return doAddDocumentManager(null, error);
    }

    /**
     * A new manager dated at the start of the documents' range, with the given row uid when one is
     * given.
     */
    public IHTRDocumentManagerBO doAddDocumentManager(String row_uid, errorInfo error)
    {
        // The container is set before initNew so the new manager uses the container's date bounds
        // from the start.
        M mgr = factoryDocumentManager();
        mgr.container = this;
        mgr.initNew(getDocumentsBoundary().getStartDate(), row_uid, error);
        if (!error.isAllOk())
            return null;
        // Added to the list only when initialisation succeeded.
        list.add(mgr);
        return mgr;
    }

    @Override
    public boolean canDeleteDocumentManager(IHTRDocumentManagerBO mgr)
    {
        return list.contains(mgr) && mgr.canDeleteManager();
    }

    @Override
    public boolean doDeleteDocumentManager(IHTRDocumentManagerBO mgr, errorInfo error)
    {
        // The rows are deleted first; the manager leaves the list only on success.
        mgr.doDeleteManager(error);
        if (!error.isAllOk())
            return false;
        return list.remove(mgr);
    }

    @Override
    public boolean canAttachDocumentManager(IHTRDocumentManagerBO mgr)
    {
        // Only a manager not already held here can be attached.
        return !list.contains(mgr);
    }

    @Override
    public boolean canDetachDocumentManager(IHTRDocumentManagerBO mgr)
    {
        // Detaching follows the same rule as deleting.
        return list.contains(mgr) && mgr.canDeleteManager();
    }
}
