/*
 * Stores DMS upload tasks, each naming a link DAO class, its queue key and a dms id, along with
 * status, priority, webapp and user credentials. Typed getters and setters convert enum values to
 * and from the stored codes. Only Pending and Retrying tasks count as open: iterateTasks walks
 * them by priority, and isObjectQueued checks whether a link already has one. getDaoLink rebuilds
 * the link DAO from the stored class name and key.
 */
package com.renvalor.hrobjects.dms;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbID;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.dblib.DbSelect;
import com.renvalor.dblib.DbSelector;
import com.renvalor.dblib.DbStatement;
import com.renvalor.hrinterfaces.IHRDmsUploadQueueTask;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.dao.HRDmsUploadQueueDAO;
import com.renvalor.zinterfaces.IZTask;
import com.renvalor.zinterfaces.dms.IZDmsQueuedLinkDao;
import com.renvalor.zobjects.app.ZPrefsContext;

public class HRDmsUploadQueue extends HRDmsUploadQueueDAO implements IHRDmsUploadQueueTask {

	// -> Webapp
	public HRWebApplication getWebApp() {
		return HRWebApplication.fromCode(getWebappValue());
	}

	public void setWebApp(HRWebApplication toSet) {
		setWebappValue(toSet.getCode());
	}
	// <- Webapp
	
	// -> TaskPriority
	public IZTask.TaskPriority getTaskPriority() {
		return IZTask.TaskPriority.fromCode(getPriorityValue());
	}

	public void setTaskPriority(IZTask.TaskPriority toSet) {
		setPriorityValue(toSet.getCode());
	}
	// <- TaskPriority

	// -> TaskStatus
	public IZTask.TaskStatus getTaskStatus() {
		return IZTask.TaskStatus.fromCode(getStatusValue());
	}

	public void setTaskStatus(IZTask.TaskStatus toSet) {
		setStatusValue(toSet.getCode());
	}
	// <- TaskStatus

	@Override
	protected DbDao factoryNew() {
		return new HRDmsUploadQueue();
	}

	public boolean iterateTasks(DbIteratorContainer the_DbIteratorContainer, errorInfo err_info) {

		if(!the_DbIteratorContainer.isInitialized()) { //prima chiamata
			// Selects open tasks only, ordered by ascending priority_value. The query is prepared
			// and opened on the first call with this container; later calls fetch the next row.
			String select_qry_str = getSelectString() + " where status_value in (?,?) order by priority_value";
			the_DbIteratorContainer.setQryString(select_qry_str);
			DbQuery query = the_DbIteratorContainer.getStmtIterate(this.getDbID());
			query.setParameter(IZTask.TaskStatus.Pending.getCode(), 0);
			query.setParameter(IZTask.TaskStatus.Retrying.getCode(), 1);
			query.open(err_info);
		}

		return iterateOnSelf(the_DbIteratorContainer, err_info);		
	}

	
	public static boolean isObjectQueued(IZDmsQueuedLinkDao link_dao, errorInfo errorInfo) {
		String tabName 		= getTableNameSTATIC();
		int status_value_p 	= IZTask.TaskStatus.Pending.getCode();
		int status_value_r 	= IZTask.TaskStatus.Retrying.getCode();
		
		// Counts open tasks in the Doc database whose dao_key, dao_class_name and dms_id match the
		// link. The status codes are concatenated into the SQL, while the three link values are
		// bound. A count above zero means queued. On a select error the result stays false, and
		// the select is closed in either case.
		DbSelect db_select = DbSelector.get(DbID.Doc).createSelect();
		String selectString = "select count(*) as nr from " + tabName + " a where a.dao_key = ? and a.dao_class_name = ? and a.dms_id = ?" + 
													" and ( a.status_value = " + status_value_p + " or a.status_value = " + status_value_r + " )";

		db_select.setSqlString(selectString);
		db_select.setParameter(link_dao.getQueueKey(), 0).setParameter(link_dao.getQueueClassName(), 1).setParameter(link_dao.getDmsId(), 2);
		db_select.select(errorInfo);
		boolean res = false;
		if(errorInfo.isAllOk())
			res = db_select.getValue(0, 0) > 0;
		db_select.close(errorInfo);
		return res;
	}
	
	/**
	 * Aggiorna la password (codificata) associata a tutte le task pending o retry
	 * @param user_name
	 * @param plain_password
	 * @param generate_exception
	 * @param err_info
	 * @return numero di record aggiornati
	 */
	public static int updatePasswordForUser(String user_name, String plain_password, boolean generate_exception, errorInfo err_info)
	{
		// The password is encoded with encodeV2 before it is stored. With generate_exception true,
		// the update runs in its own Doc transaction, committed when no error was recorded and
		// rolled back otherwise. With false, no transaction is opened here.
		String enc_password = ZPrefsContext.get().encodeV2(plain_password);		
		int result = 0;
		if (generate_exception) {
			DbSelector.get(DbID.Doc).beginTransaction(err_info);
		}
		if(err_info.isAllOk() ) {
			//aggiorno la password per ogni task pending e retry
			DbStatement stm = DbSelector.get(DbID.Doc).createStatement();
			stm.setSqlString("update "+ getTableNameSTATIC() + " set password = ? where user_name = ? and (status_value = " + IZTask.TaskStatus.Pending.getCode()+" or status_value = " +IZTask.TaskStatus.Retrying.getCode() + ")");
			stm.bind(enc_password,1, err_info).bind(user_name,2, err_info);
			result = stm.executeUpdateDelete(err_info);
			if(generate_exception) {
				if (err_info.isAllOk()) {
					DbSelector.get(DbID.Doc).commit(err_info);
				} else {
					DbSelector.get(DbID.Doc).rollBack(err_info);
				}
			}
		}
		
		return result;
	}

	
	@Override
	public IZDmsQueuedLinkDao  getDaoLink(errorInfo err_info)
	{
		return factoryDaoLink(this, err_info);
	}
	
	/**
	 * Only HRDmsUploadQueue instances are handled; any other task gets null and no error. The
	 * named class is created through its no-argument constructor and loaded with getByQueueKey. A
	 * class that is not an IZDmsQueuedLinkDao, a key with no row, or any exception adds an error
	 * and returns null.
	 */
	private static IZDmsQueuedLinkDao  factoryDaoLink(IHRDmsUploadQueueTask hrDmsUploadQueue, errorInfo err_info)
	{
		IZDmsQueuedLinkDao figlia = null;
		try {
			if (hrDmsUploadQueue instanceof HRDmsUploadQueue) {
				HRDmsUploadQueue task = (HRDmsUploadQueue) hrDmsUploadQueue; 
				Object fig = Class.forName(task.getDaoClassName()).newInstance();
				if(fig instanceof IZDmsQueuedLinkDao) {
					if( ((IZDmsQueuedLinkDao)fig).getByQueueKey(task.getDaoKey(),err_info))
						figlia = (IZDmsQueuedLinkDao)fig;
					else	
						err_info.addError("link dao class with name " + task.getDaoClassName()+ " and key = "+task.getDaoKey() + " not found");
				}else {
					err_info.addError("link dao class with name " + task.getDaoClassName() + " doesn't implement IZDmsQueuedLinkDao");
				}
			}
		} catch (Exception e) {
			Logger.Log(e);
			err_info.addError(e);
		}
		return figlia;
	}

	public String getTaskType()
	{
		return this.getDaoClassName();
	}
}
