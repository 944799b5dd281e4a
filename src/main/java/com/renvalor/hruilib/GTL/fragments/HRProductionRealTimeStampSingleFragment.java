/*
 * Builds, validates and saves production or attendance stamps for a real-time stamp screen.
 * Attendance direction clicks go to the attendance factory, and begin, end and generic-end clicks
 * go to the production factory. Each factory is given this fragment as its data provider, so it
 * reads the screen state through the getters at the bottom. Validation runs in a background
 * SimpleAsyncJob. Back on the UI thread, errors show an alert, warnings ask for confirmation, and
 * a clean result is saved directly through HR_StampSaveTask, whose response refreshes the screen
 * and sends all stamps.
 */
package com.renvalor.hruilib.GTL.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.GTL.IHRStamp_Production;
import com.renvalor.hrinterfaces.IHREntitiesTuple;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrinterfaces.IHRStampAttendanceFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStampProductionFactoryDataProvider;
import com.renvalor.hrinterfaces.IHRStamp_Position;
import com.renvalor.hrinterfaces.appmodel.IModule;
import com.renvalor.hrobjects.HRAbsStampFactory;
import com.renvalor.hrobjects.HRAttendanceStampFactory;
import com.renvalor.hrobjects.HRProductionStampFactory;
import com.renvalor.hrobjects.HRStampData;
import com.renvalor.hrobjects.asynctasks.apps.HR_StampSaveTask;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;

public class HRProductionRealTimeStampSingleFragment extends HRAbsProductionRealTimeStampFragment implements
        HR_StampSaveTask.OnStampSaveListener, IHRStampProductionFactoryDataProvider, IHRStampAttendanceFactoryDataProvider
{
    /**
     * Passes the module code through setArguments, which Android keeps when it recreates the
     * fragment, unlike constructor parameters.
     */
    public static HRProductionRealTimeStampSingleFragment newInstance(String moduleCode)
    {
        HRProductionRealTimeStampSingleFragment fragment = new HRProductionRealTimeStampSingleFragment();
        Bundle args = newModuleFragmentArguments(moduleCode);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onAttendanceDirectionClick(IHRStamp.Direction direction)
    {
        // The direction is stored before saving because getDirection() returns this field to the
        // attendance factory during validation.
        this.direction = direction;
        saveAttendanceStamping();
    }

    @Override
    protected void onGenericEndButtonClick()
    {
        // Both production buttons share one save path; the kind of stamp is told apart by the
        // isBeginStamp, isEndStamp and isGenericEndStamp flags, not by which handler ran.
        saveProductionStamping();
    }

    @Override
    protected void onBeginEndButtonClick()
    {
        saveProductionStamping();
    }

    @Override
    protected void setTupleViewFromLastStamp() {

        // Only a last stamp whose operation is Start restores the tuple. A missing last stamp or
        // any other operation falls back to refreshValues(), and a null tuple leaves the view
        // untouched.
        HRStampData lastStamp = getLastProductionStamping();

        if(lastStamp != null){

            if(lastStamp.getOperation() == IHRStamp_Production.StampOperation.Start){

                if(tupleView.getTuple() != null){

                    // Unlocking comes before the copy from the last stamp and relocking comes
                    // after it. When entities may only come from QR codes, the restored values
                    // therefore end up locked again.
                    if(canUnlockTupleView()) {
                        tupleView.getTuple().unlockAllEntities();
                    }

                    tupleView.getTuple().setFromContainer(lastStamp);
                    tupleView.getAdapter().notifyDataSetChanged();

                    if(getModuleConfig().allowProductionEntitiesOnlyByQrCode()){
                        tupleView.getTuple().lockAllEntities();
                    }

                    // Called directly after restoring an open production, with no user input.
                    onAllMandatorySet();
                }
            }else{
                refreshValues();
            }

        }else{
            refreshValues();
        }
    }

    /**
     * Overridable hook that supplies the production factory, built with this fragment as provider
     * and the current module config.
     */
    protected HRAbsStampFactory getConfiguredProductionStampFactory()
    {
        return new HRProductionStampFactory(this, getModuleConfig());
    }

    protected void saveProductionStamping()
    {
        // In modules without GTL entities a production click does nothing and shows no message.
        if(!getModuleConfig().hasGTLEntities())
            return;

        final HRAbsStampFactory factory = getConfiguredProductionStampFactory();

        // The state argument is the errorInfo handed to createAsyncJobManager. A fresh errorInfo
        // collects this run's results, so nothing carries over between clicks.
        SimpleAsyncJob<errorInfo> job = new SimpleAsyncJob<errorInfo>() {
            @Override
            public errorInfo onExecuteInBackground(Bundle bundle, errorInfo state) {
                errorInfo ei = new errorInfo();
                factory.validateStamp(null, ei, state);
                return ei;
            }

            @Override
            public void onJobExecuted(errorInfo errors) {

                // Only the first error or warning is shown. Warnings are looked at only when there
                // are no errors. A null validated stamp with no errors ends silently.
                if (errors.hasErrors()) {
                    showAlert(R.string.error, errors.getFirstErrorItem().getNativeErrorMessageId());
                } else {

                    HRStampData stampToSave = factory.getValidatedStamp();

                    if (stampToSave != null) {
                        if(errors.hasWarnings()){
                            saveStampWithWarning(stampToSave, errors.getFirstWarningItem().getNativeErrorMessageId());
                        }else{
                            saveStampWithTask(stampToSave);
                        }
                    }
                }
            }
        };

        createAsyncJobManager(job, new errorInfo()).execute();
    }

    protected HRAbsStampFactory getConfiguredAttendanceStampFactory()
    {
        return new HRAttendanceStampFactory(this, getModuleConfig());
    }

    protected void saveAttendanceStamping()
    {
        // When stopNfcPositionReadingIfNotResolved() returns false, the NFC position is bound
        // again before the attendance factory is built.
        if (!stopNfcPositionReadingIfNotResolved())
            bindNfcPosition();

        final HRAbsStampFactory factory = getConfiguredAttendanceStampFactory();

        // Same validate-then-save flow as saveProductionStamping, but with the attendance factory.
        SimpleAsyncJob<errorInfo> job = new SimpleAsyncJob<errorInfo>() {
            @Override
            public errorInfo onExecuteInBackground(Bundle bundle, errorInfo state) {
                errorInfo ei = new errorInfo();
                factory.validateStamp(null, ei, state);
                return ei;
            }

            @Override
            public void onJobExecuted(errorInfo errors) {

                if (errors.hasErrors()) {
                    showAlert(R.string.error, errors.getFirstErrorItem().getNativeErrorMessageId());
                } else {

                    HRStampData stampToSave = factory.getValidatedStamp();

                    if (stampToSave != null) {
                        if(errors.hasWarnings()){
                            saveStampWithWarning(stampToSave, errors.getFirstWarningItem().getNativeErrorMessageId());
                        }else{
                            saveStampWithTask(stampToSave);
                        }
                    }
                }
            }
        };

        createAsyncJobManager(job, new errorInfo()).execute();
    }

    /**
     * Asks the user to confirm a stamp that passed validation with a warning. Yes saves it through
     * the normal task; cancel only closes the dialog, and the stamp is dropped unsaved.
     */
    private void saveStampWithWarning(final HRStampData stampToSave, int warningMessageID){

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setTitle(R.string.warning);
        dialog.setMessage(warningMessageID);

        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                saveStampWithTask(stampToSave);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The listener is attached before execute(), so the result reaches onStampSaveResponse. A wait
     * indicator with the saving message is shown while the task runs.
     */
    private void saveStampWithTask(HRStampData stampToSave){

        HR_StampSaveTask task = new HR_StampSaveTask(stampToSave);
        registerAsyncTask(task);
        task.setShowWait(getContext(), R.string.generic_saving_in_progress);
        task.setStampSaveListener(this);
        task.execute();
    }

    //Se è stata utulizzata una causale rimuoverla dal campo
    @Override
    public void onStampSaveResponse(HRStampData stamp, errorInfo errors) {

        // A successful save always refreshes the values and sends all stamps. A failed save only
        // shows a toast and keeps every input.
        if(errors.isAllOk()){
            refreshValues();

            // After an attendance stamp, the stamp's values, the cause, the NFC reader status
            // (reset to 0) and the NFC position are cleared. NFC and geo positions are then bound
            // again so the next stamp starts fresh.
            if(stamp.hasAttendance()){
                stamp.emptyValues();
                emptyValuesOfStampCause();
                nfcPositionReaderStatus = 0;
                emptyValuesOfNfcPosition();
                bindNfcPosition();
                bindGeoPosition();
            }

            sendAllStamps();
        }else{
            Toast.makeText(getContext(), R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Always true, so stamps are invalidated on every resume.
     */
    @Override
    public boolean invalidateStampsOnResume() {
        return true;
    }

    private HRStampData getLastProductionStamping(){

        // Returns null when there is no person or no employee info. The lookup uses the employee
        // identifier, and its errorInfo is discarded, so a failed lookup looks the same as no
        // previous stamp.
        IHRPersonInfo person = getStampPersonInfo();

        if(person != null && person.getEmpInfo() != null){
            HRStampData lastProdStamp = HRStampData.getLastProductionStamp(person.getEmpInfo().getEmpIdent(), new errorInfo());
            return lastProdStamp;
        }

        return null;
    }

    /**
     * The provider getters return the fragment's fields as they are at the moment the factory
     * calls them, which is during background validation.
     */
    @Override
    public IHREntitiesTuple getTuple() {
        return tuple;
    }

    @Override
    public float getWorkedQuantity() {
        return workedQuantity;
    }

    @Override
    public float getDiscardedQuantity() {
        return discardedQuantity;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public boolean isValidForAttendanceBeginEnd() {
        // Attendance eligibility comes straight from the two switches' checked states at query
        // time.
        return switchAttendanceBeginEnd.isChecked();
    }

    @Override
    public boolean isValidForAttendanceGenericEnd() {
        return switchAttendanceGenericEnd.isChecked();
    }

    @Override
    public boolean isBeginStamp() {
        // These click flags decide which kind of production stamp the factory builds.
        return clickBegin;
    }

    @Override
    public boolean isEndStamp() {
        return clickEnd;
    }

    @Override
    public boolean isGenericEndStamp() {
        return clickGenericEnd;
    }

    @Override
    public IModule getModule() {
        return module;
    }

    @Override
    public IGeoPoint getGeoPoint() {
        return geoPoint;
    }

    @Override
    public IHRStamp_Position getGeoPointPosition() {
        return geoPositionResolved;
    }

    @Override
    public String getDecodedNfcTag() {
        return decodedNfcTag;
    }

    @Override
    public IHRStamp_Position getNfcTagPosition() {
        return nfcPositionResolved;
    }

    @Override
    public IHRDateTime getDateTime() {
        return currentDateTime;
    }

    @Override
    public String getTimezoneOffset() {
        return timezoneOffset;
    }

    @Override
    public String getCauseId() {
        return stampCauseId;
    }

    @Override
    public IHRStamp.Direction getDirection() {
        return direction;
    }
}
