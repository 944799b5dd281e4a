package com.renvalor.hruilib.GTL.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrobjects.HRMultiQuickStampsSession;
import com.renvalor.hrobjects.HRStampData;

import java.util.List;

/**
 * The stamp fragment of the multi quick screen: a stamp click does not stamp for the user but
 * asks the screen (OnGlobalMultiQuickChange) to collect the same stamp for several people, with
 * this fragment's values as the stamps' data.
 */
public class HRProductionRealTimeStampMultiQuickFragment extends HRProductionRealTimeStampSingleFragment
{
    /**
     * Implemented by the host activity; onAttach takes it from the context.
     */
    public interface OnGlobalMultiQuickChange
    {
        void onMultiQuickProductionStampsRequested(IHRStampProductionFactoryDataProvider stampDataProvider, boolean refreshUI);

        void onMultiQuickAttendanceStampsRequested(IHRStampAttendanceFactoryDataProvider stampDataProvider, boolean refreshUI);
    }

    private OnGlobalMultiQuickChange onGlobalMultiQuickChange;
    /**
     * True between setSessionStampsSaving and setSessionStampsSaved; while it is true, a resume
     * does not invalidate the stamps.
     */
    private boolean savingSessionStamps;

    public static HRProductionRealTimeStampMultiQuickFragment newInstance(String moduleCode)
    {
        HRProductionRealTimeStampMultiQuickFragment fragment = new HRProductionRealTimeStampMultiQuickFragment();
        fragment.setArguments(newModuleFragmentArguments(moduleCode));
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // A host that does not implement the interface leaves this null, and the clicks then
        // request no collection.
        if (context instanceof OnGlobalMultiQuickChange)
            onGlobalMultiQuickChange = (OnGlobalMultiQuickChange) context;
        // the session looks for a collection left open by an earlier run, and keeps its file
        HRMultiQuickStampsSession.get().hasSavedSession(context);
    }

    @Override
    protected void onAttendanceDirectionClick(IHRStamp.Direction direction)
    {
        // Set before the request, because this fragment is passed as the data provider and must
        // already carry the direction.
        this.direction = direction;
        if (onGlobalMultiQuickChange != null)
            onGlobalMultiQuickChange.onMultiQuickAttendanceStampsRequested(this, true);
    }

    @Override
    protected void onGenericEndButtonClick()
    {
        // The generic end is requested the same way as begin and end.
        onBeginEndButtonClick();
    }

    @Override
    protected void onBeginEndButtonClick()
    {
        // When the module has no entities configured, no production stamps are requested.
        if (getModuleConfig().hasGTLEntities() && onGlobalMultiQuickChange != null)
            onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(this, true);
    }

    /**
     * After a re-creation with a collection open: the values of the saved session become this
     * fragment's again and the screen is told, without opening the panel again.
     */
    public void reinitializeStampFactoryProviderFromSession()
    {
        HRMultiQuickStampsSession session = HRMultiQuickStampsSession.get();
        // Without a host nothing is restored, and the session stays as it is.
        if (onGlobalMultiQuickChange == null)
            return;
        // Any session type other than Attendance is restored as a production one.
        if (session.getSessionType() == IHRStamp.StampType.Attendance)
        {
            stampCauseId = session.getCauseId();
            direction = session.getDirection();
            onGlobalMultiQuickChange.onMultiQuickAttendanceStampsRequested(this, false);
        }
        else
        {
            tuple = session.getTuple();
            workedQuantity = session.getWorkedQuantity();
            discardedQuantity = session.getDiscardedQuantity();
            notes = session.getNotes();
            clickBegin = session.isBegin();
            clickEnd = session.isEnd();
            clickGenericEnd = session.isGenericEnd();
            onGlobalMultiQuickChange.onMultiQuickProductionStampsRequested(this, false);
        }
    }

    /** The stamps collected are being saved. */
    public void setSessionStampsSaving()
    {
        savingSessionStamps = true;
    }

    /** The stamps collected are saved: the session is closed and the values shown again. */
    public void setSessionStampsSaved(List<HRStampData> stamps)
    {
        savingSessionStamps = false;
        HRMultiQuickStampsSession.get().closeSession(getContext());
        // refreshValues runs only while the view exists; when detached, only the session is
        // closed.
        if (getView() != null)
            refreshValues();
    }

    @Override
    public boolean invalidateStampsOnResume()
    {
        // No reload on a resume during the save, so the stamps being written are left as they are.
        return !savingSessionStamps;
    }
}
