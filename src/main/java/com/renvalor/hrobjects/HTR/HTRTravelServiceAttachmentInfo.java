/*
 * Keeps attachment records for one travel service row, keyed by company, employee, year, travel
 * number, month and row, and links each record to a DMS document through dms_id. During sync,
 * processProtoArray reuses this one object to fill each server attachment record, write it with a
 * replace, and register a known DMS entry for it. The DMS document is cached in the dms field once
 * doLoadData or getDms loads it. iterateOnService reads the attachments that share this object's
 * key columns, so those columns must be set first, for example through SetKeyForParent.
 */
package com.renvalor.hrobjects.HTR;

import android.content.Context;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSyncContext;
import com.renvalor.hrinterfaces.HTR.IHTRTravelServiceAttachmentInfo;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelBO;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRTravelServiceBO;
import com.renvalor.hrobjects.HRAppBasket;
import com.renvalor.hrobjects.HTR.workobjects.HTRTravelServiceMgr;
import com.renvalor.hrobjects.dao.HTRTravelServiceAttachmentInfoDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;
import com.renvalor.zinterfaces.dms.IZDms;
import com.renvalor.zobjects.dms.ZDms;

import java.util.List;

/**
 * Operations handler for local object that store Travel Service Attachment Info
 *
 */
public class HTRTravelServiceAttachmentInfo extends HTRTravelServiceAttachmentInfoDAO implements IHTRTravelServiceAttachmentInfo {

    /**
     * Supplies the parent travel to getTravel. factoryNew hands it to each new instance, so rows
     * produced by iteration keep the same owner.
     */
    protected HTRTravelServiceMgr owner;
    /**
     * Holds the cached DMS document and stays null until doLoadData or getDms loads it.
     */
    protected IZDms dms;
    /**
     * Set only through setService and never read from or written to the database.
     */
    protected IHTRTravelServiceBO service;

    /**
     * Default constructor.
     *
     * @param owner        Owner of the object.
     */
    public HTRTravelServiceAttachmentInfo(HTRTravelServiceMgr owner) {
        this.owner = owner;
    }

    protected DbDao factoryNew() {
        return new HTRTravelServiceAttachmentInfo(owner);
    }

    /**
     * Copies locally data from given protobuf objects.
     *
     * @param ident           Travel Identifier protobuf object.
     * @param protoAttach     Current HTR Attachment Info,
     * @param service_id      Current Expense Report Service id
     * @param month           Current Month of the Service
     * @param row_nr          Current Row of the Service
     */
    public void fromProto(HrHtrData.HTRTravelIdent ident, HrHtrData.HTRAttachmentInfoRecord protoAttach,int service_id,int month,int row_nr) {
        // Only dms_id and description come from the attachment record. The caller supplies
        // service_id, month and row_nr, and the travel identifier supplies the remaining key
        // columns, with the string ids trimmed.
        this.dms_id  = protoAttach.getKey().getDmsId();
        this.service_id  = service_id;
        company_id  = ident.getEmployee().getCompanyId().trim();
        employee_id = ident.getEmployee().getEmployeeId().trim();
        year        = ident.getYear();
        travel_nr   = ident.getTravelNr();
        this.month=month;
        this.row_nr=row_nr;
        description = protoAttach.getData().getDescription().trim();
    }

    public void doLoadData(errorInfo pError) {
        // Only positive ids are loaded. With an id of zero or less, dms keeps its current value,
        // while getDms still attempts a load for any id.
        if(dms_id>0){
            dms=ZDms.load(getDmsId(),HRAppBasket.get().getLoggedUser().getUserId(), false , pError);
        }
    }

    @Override
    public IZDms getDms(errorInfo pError) {
        // Loads on the first call and reuses the cached document afterwards. If the load leaves
        // dms null, the next call tries again.
        if(dms == null){
            dms=ZDms.load(getDmsId(), HRAppBasket.get().getLoggedUser().getUserId(), false , pError);
        }
        return  dms;
    }

    /**
     * Returns the parent travel.
     *
     * @return The parent HTR Travel.
     */
    public IHTRTravelBO getTravel() {
        return owner.getTravel();
    }

    public void setService(IHTRTravelServiceBO pService){
        this.service = pService;
    }

    /**
     * pError is not used. This returns whatever setService stored, or null if setService was never
     * called.
     */
    public IHTRTravelServiceBO getService(errorInfo pError){
        return this.service;
    }

    @Override
    public boolean SetKeyForParent(DbDao pParent){
        if (pParent instanceof HTRTravelTicket){
            HTRTravelTicket part = (HTRTravelTicket)pParent;
            this.company_id  = part.getCompanyId();
            this.employee_id = part.getEmployeeId();
            this.year        = part.getYear();
            this.travel_nr   = part.getTravelNr();
            this.month = part.getMonth();
            this.row_nr = part.getRowNr();
        }
        if (pParent instanceof HTRTravelHotel){
            HTRTravelHotel part = (HTRTravelHotel)pParent;
            this.company_id  = part.getCompanyId();
            this.employee_id = part.getEmployeeId();
            this.year        = part.getYear();
            this.travel_nr   = part.getTravelNr();
            this.month = part.getMonth();
            this.row_nr = part.getRowNr();
        }
        if (pParent instanceof HTRTravelCarRental){
            HTRTravelCarRental part = (HTRTravelCarRental)pParent;
            this.company_id  = part.getCompanyId();
            this.employee_id = part.getEmployeeId();
            this.year        = part.getYear();
            this.travel_nr   = part.getTravelNr();
            this.month = part.getMonth();
            this.row_nr = part.getRowNr();
        }
        return true;
    }

    public HTRTravelServiceAttachmentInfo iterateOnService(DbIteratorContainer pContainer, errorInfo pError) {
        // Only the first call on a container builds the query and binds the current key fields,
        // using 0-based parameter positions. Later calls only advance to the next row.
        if (pContainer.isInitialized() == false) {
            /* Define whereclause */
            String whereClause = " where company_id = ? and employee_id = ? and year = ? and travel_nr = ? and month = ? and row_nr = ?";

            /* Set SQL String */
            pContainer.setQryString(getSelectString() + whereClause);

            /* Get New Statement */
            DbQuery query = pContainer.getStmtIterate();

            /* Bind params */
            query
                    .setParameter(company_id, 0)
                    .setParameter(employee_id, 1)
                    .setParameter(year, 2)
                    .setParameter(travel_nr, 3)
                    .setParameter(month, 4)
                    .setParameter(row_nr, 5);

            /* Open iterator*/
            query.open(pError);
        }

        /* Get a record without bind */
        return (HTRTravelServiceAttachmentInfo) iterateOnNew(pContainer, pError);
    }

    public void processProtoArray(List<HrHtrData.HTRAttachmentInfoRecord> pAttchList, HrHtrData.HTRTravelIdent ident, String DmsPath,int service_id,int month,int row_nr, Context context,
                                  DbSyncContext pCtx, errorInfo pError) {
        // This object serves as a buffer for every record. emptyValues clears the previous
        // record's values before fromProto fills the new ones, and the sync stamp is set before
        // the replace writes the row. pError is checked only at the end of each pass, so the DMS
        // step still runs for the record whose write failed, and then the loop stops.
        for (HrHtrData.HTRAttachmentInfoRecord attach : pAttchList) {
            this.emptyValues();
            this.fromProto(ident, attach, service_id, month, row_nr);
            pCtx.setSyncStamp(this);
            this.doReplace(pError);
            // create known dms
            ZDms dms = ZDms.createKnownDmsEntry(
                    this.getDmsId(),
                    DmsPath,
                    pError
            );
            // A download is requested only when the entry exists, its file is not valid, and a
            // Context is available to schedule the download.
            if((dms!=null) &&(dms.hasValidFile()==false) &&(context!=null)){
                dms.markToDownload(context,true);
            }

            if (!pError.isAllOk()) {
                break;
            }
        }
    }

    @Override
    public String getItemIdentity() {
        return null;
    }

    @Override
    public boolean isContentTheSame(IHTRTravelServiceAttachmentInfo item) {
        return false;
    }

    @Override
    public boolean isItemTheSame(IHTRTravelServiceAttachmentInfo item) {
        return false;
    }
}
