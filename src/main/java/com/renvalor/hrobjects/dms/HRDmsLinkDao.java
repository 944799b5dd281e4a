/*
 * Persists links between a record and DMS document ids, and exposes each link as an item for the
 * DMS upload queue. processWebServiceArray takes a web service response, writes one link row per
 * attachment id and registers each id with ZDms. Deletion and id listing work on the rows returned
 * by the caller's current self-iteration. For the queue, getQueueKey and getByQueueKey turn the
 * concrete subclass's own fields into a JSON string and back, and HRDmsUploadQueue pairs that key
 * with getQueueClassName to find the link and rebuild it.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commoninterfaces.datetime.IHRDateTime;
import com.renvalor.commonobjects.datetime.HRDateTime;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbContext;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.dblib.DbSyncableDao;
import com.renvalor.dmslib.DmsDao;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;
import com.renvalor.zobjects.dms.ZDms;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class HRDmsLinkDao extends DbSyncableDao implements IZDmsQueuedLinkDao {
	// -> Attributi
	public static final String JSON_ATTACHMENTS = "attachments";
	// <- Attributi

	// -> inferred_datetime
	private IHRDateTime inferred_datetime;

	public IHRDateTime getInferredDatetime() {
		return inferred_datetime;
	}

	public void setInferredDatetime(IHRDateTime toSet) {
		inferred_datetime = toSet;
	}
	// <- inferred_datetime

	@Override
	public void emptyValues() {
		super.emptyValues();
		// Reset together with the inherited values, so a datetime set for one record does not
		// carry over to the next.
		inferred_datetime = HRDateTime.zero();
	}

	public void processWebServiceArray(JSONObjectExt jsonObject, String fgDocFromCdc, errorInfo err_info) throws JSONException {
		processWebServiceArray(jsonObject, fgDocFromCdc, false, err_info);
	}

	/**
	 * Walks the attachments array: each vf_code_id is stored as the dms id, the row is written
	 * with doReplace, and then the matching ZDms entry is created. Processing stops at the first
	 * error, either through the break after doReplace or through the loop test after
	 * createKnownDmsEntry. For example, ids 12 and 15 give a replace and an entry for 12, then the
	 * same for 15.
	 */
	public void processWebServiceArray(JSONObjectExt jsonObject, String fgDocFromCdc, boolean is_allegati_att_prs, errorInfo err_info) throws JSONException {
		JSONArray dms_id_JSONArray = jsonObject.getJSONArray(JSON_ATTACHMENTS);

		for (int attachments_fetch_index = 0; attachments_fetch_index < dms_id_JSONArray.length() && err_info.isAllOk(); attachments_fetch_index++) {
			JSONObjectExt dms_id_JSONObjext = JSONObjectExt.getCopy(dms_id_JSONArray.getJSONObject(attachments_fetch_index));
			int dms_id = dms_id_JSONObjext.getInt("vf_code_id");

			setDmsId(dms_id);
			doReplace(err_info);

			if (!err_info.isAllOk())
				break;

			new ZDms().createKnownDmsEntry(dms_id, null, fgDocFromCdc, getInferredDatetime(), is_allegati_att_prs, err_info);
		}
	}
	
	
	public void DeleteItems(errorInfo err_info) {

		while ( (this.iterateOnSelf(err_info) == true ) ) {
			if( err_info.isAllOk() ) {
				this.doDelete(err_info);
			} else break;
		}

	}

	/**
	 * Returns null on error. With skip_object_with_common_unique set, ids of zero or more are
	 * skipped, so rows with ids 7, -3 and 0 give [-3].
	 */
	public List<Integer> getIds(errorInfo err_info, boolean skip_object_with_common_unique) {
		List<Integer> list = new ArrayList<Integer>();
		int dms_id;

		while ( (this.iterateOnSelf(err_info) == true ) ) {
			if( err_info.isAllOk() ) {
				dms_id = getDmsId();
				if(skip_object_with_common_unique == true) {
					if(dms_id >= 0) { continue; } // Se l'oggetto ha associato un Common Unique, lo evito
				}
				list.add(dms_id);
			} else break;			
		}

		return err_info.isAllOk() ? list : null;
	}	
	


	// -> IDms
	@Override
	public abstract void setDmsId(int dms_id);
	// <- IDms
	
	
	public boolean iterateOnDmsId(DbIteratorContainer the_DbIteratorContainer, int dms_id, errorInfo err_info) {

		// Only the first call with a container builds the dms_id filter and opens the query; later
		// calls just fetch the next row.
		if(!the_DbIteratorContainer.isInitialized()) { //prima chiamata
			String select_qry_str = getSelectString() + " where dms_id = ?";

			the_DbIteratorContainer.setQryString(select_qry_str);

			DbQuery iterate_qry = the_DbIteratorContainer.getStmtIterate();
			iterate_qry.setParameter(dms_id, 0);
			iterate_qry.open(err_info);
		}

		return iterateOnSelf(the_DbIteratorContainer, err_info);
	}

	@Override
	public boolean iterateOnSelf(DbIteratorContainer the_DbIteratorContainer, errorInfo err_info, DbDao.DeserializationLevel deserialization_level) {

		// A fetched row resets inferred_datetime, so the value set for the previous row is not
		// kept.
		boolean iterate = super.iterateOnSelf(the_DbIteratorContainer, err_info, deserialization_level);

		if(iterate) {
			inferred_datetime = HRDateTime.zero();
		}

		return iterate;
	}

	@Override
	public String getQueueKey() {
		String key = "";
		try{
			JSONObject json = new JSONObject();
			// getDeclaredFields lists only the runtime subclass's own fields, so inherited ones
			// such as inferred_datetime are not in the key. Any exception is logged and leaves the
			// key empty.
			Field[] fields = this.getClass().getDeclaredFields();
			for(Field f : fields) {
				f.setAccessible(true);
				json.put(f.getName(), f.get(this));
			}
			key = json.toString();
		}catch(Exception e)
		{
			Logger.Log(e);
		}
		
		
		return key;
	}

	@Override
	public String getQueueClassName() {
		return this.getClass().getName();
	}

	@Override
	public boolean getByQueueKey(String key, errorInfo err_info) {
		try{
			JSONObject json = new JSONObject(key);
			// Fields absent from the JSON keep their current values; any exception is logged and
			// gives false.
			Field[] fields = this.getClass().getDeclaredFields();
			for(Field f : fields) {
				f.setAccessible(true);
				if(json.has(f.getName()))
					f.set(this, json.get(f.getName()));
			}
			
			return this.getByPrimaryKey(err_info);
		}catch(Exception e)
		{
			Logger.Log(e);
		}
		return false;
	}

	@Override
	public void HandleWebServiceIdChange(int old_ws_id, int new_ws_id, errorInfo err_info) {
		
		StringBuilder sb = new StringBuilder();
		// Exactly one row must change. Any other count adds an error naming both ids, and only a
		// clean update is passed on to DmsDao.
		sb.append("update ").append(getTableName());
		sb.append(" set dms_id = ?");
		sb.append(" where dms_id = ?");
		
		DbContext db_selector = DbSelector.get(getDbID());
		DbStatement db_stm = db_selector.createStatement();
		
		db_stm.setSqlString(sb.toString());
		db_stm.bind(new_ws_id, 1, err_info).bind(old_ws_id, 2, err_info);
		
		int returnCode = db_stm.executeUpdateDelete(err_info);
		
		if(!err_info.isAllOk()) { return; }
		
		if (returnCode != 1) {
			err_info.addError(new errorItem(sb.toString() + " ( " + new_ws_id + " , " + old_ws_id +" ) has affected " + returnCode + " records"));
		}
		
		if(!err_info.isAllOk()) { return; }
		
		DmsDao ddao = new DmsDao();
		ddao.HandleWebServiceIdChange(old_ws_id, new_ws_id, err_info);
		
	}
	
	/*Ridefinisco i due metodi getServiceQueueId e isServiceQueued*/
	@Override 
	public String getServiceQueueId(){
		return this.getQueueKey();
	}

	@Override
	public boolean isServiceQueued() {
		// The fresh errorInfo hides query errors from the caller, which then sees false.
		return HRDmsUploadQueue.isObjectQueued(this, new errorInfo());
	}
	
}
