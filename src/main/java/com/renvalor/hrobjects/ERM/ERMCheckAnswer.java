/*
 * Keeps one check answer row and turns it into what the web service receives. The setters fill the
 * record from protobuf types: the employee key, the form status as its wire number, and the
 * answers as base64 text of their protobuf bytes. calculateValues derives the stored status from
 * the form and the answers, so it runs before the row is saved or sent. iterateWebService walks
 * the rows of the web-service user not yet sent, and toProto builds the CheckAnswerRecord for each
 * of them, decoding the stored answers again.
 */
package com.renvalor.hrobjects.ERM;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.dblib.DbQuery;
import com.renvalor.hrinterfaces.ERM.IERMCheckAnswer;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrobjects.dao.ERMCheckAnswerDAO;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.erm.CheckFormData;
import com.renvalor.hrremotedatalib.ProtobufConverters;

import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * A health check (AP030) of the user: the answers given to the company's check form, the form
 * status (filled / rejected) and the result computed from them; sent by
 * HRwsERMSendCheckAnswerClient (queued) or HRwsERMSendCheckAnswerClientOnline.
 */
public class ERMCheckAnswer extends ERMCheckAnswerDAO implements IERMCheckAnswer
{
	/**
	 * Codes kept in the status column; toProto sends the stored code as a plain int.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ALERT = 1;
	public static final int STATUS_WARNING = 2;
	public static final int STATUS_OK = 3;

	@Override
	protected DbDao factoryNew()
	{
		return new ERMCheckAnswer();
	}

	public void setEmpIdent(IHREmpIdent empIdent)
	{
		// Only the two ids are copied; the IHREmpIdent object itself is not kept.
		company_id = empIdent.getCompanyId();
		employee_id = empIdent.getEmpId();
	}

	public void setFormStatus(CheckFormData.CheckAnswerStatus formStatus)
	{
		// Stores the enum's wire number; toProto turns it back with CheckAnswerStatus.forNumber.
		form_status = formStatus.getNumber();
	}

	@Override
	public int getStatus()
	{
		return status;
	}

	/**
	 * The result of the answers to the form: none without answers (a rejected check), ok when every
	 * mandatory question of the form is answered, warning otherwise.
	 */
	public void calculateValues(CheckFormData.CheckForm form, CheckFormData.CheckAnswers checkAnswers)
	{
		// Null answers return before the form is read, so the form may be null in this case.
		if (checkAnswers == null)
		{
			status = STATUS_NONE;
			return;
		}
		// A question counts as answered only when its item has a value set, and repeated items for
		// one question collapse into one entry. Example: items for question 1 (value set) and
		// question 2 (VALUE_NOT_SET) give {1}.
		Set<Integer> answered = new HashSet<>();
		for (CheckFormData.CheckAnswerItem item : checkAnswers.getAnswersList())
			if (item.getValueCase() != CheckFormData.CheckAnswerItem.ValueCase.VALUE_NOT_SET)
				answered.add(item.getQuestionId());
		// Starts at ok, and any one unanswered mandatory question is enough for warning. With
		// mandatory questions 1 and 2 and answered {1}, the status ends as warning; a form with no
		// mandatory question always gives ok.
		status = STATUS_OK;
		for (CheckFormData.CheckQuestion question : form.getQuestionsList())
			if (question.getIsMandatory() && !answered.contains(question.getQuestionId()))
				status = STATUS_WARNING;
	}

	public void setAnswersFromProto(CheckFormData.CheckAnswers checkAnswers)
	{
		answers = checkAnswers == null ? "" : Base64.getEncoder().encodeToString(checkAnswers.toByteArray());
	}

	public CheckFormData.CheckAnswers getAnswersProto()
	{
		try
		{
			return CheckFormData.CheckAnswers.parseFrom(Base64.getDecoder().decode(answers));
		}
		catch (InvalidProtocolBufferException | IllegalArgumentException e)
		{
			// Bad base64 (IllegalArgumentException) or bytes that are not a CheckAnswers message
			// are logged, and the default instance is returned, so callers never get null.
			Logger.Log(e);
			return CheckFormData.CheckAnswers.getDefaultInstance();
		}
	}

	/** The checks of the web-service user still to be sent. */
	@Override
	public boolean iterateWebService(DbIteratorContainer iContainer, errorInfo pErrh)
	{
		if (!iContainer.isInitialized())
		{
			// The query is built and opened only on the first call for a container; later calls
			// only step through it. local_modified > 0 picks the rows not yet sent.
			iContainer.setQryString(getSelectString() + " where local_modified > 0 and user_id = ?");
			DbQuery selQry = iContainer.getStmtIterate();
			selQry.setParameter(ws_user_id, 0);
			selQry.open(pErrh);
		}
		return iterateOnSelf(iContainer, pErrh);
	}

	@Override
	public GeneratedMessageV3 toProto()
	{
		// Answers are decoded only when the column is not empty; otherwise the default instance is
		// sent.
		return CheckFormData.CheckAnswerRecord.newBuilder()
				.setRowUid(row_uid)
				.setFormId(form_id)
				.setEmpIdent(HrEmployee.HREmployeeIdent.newBuilder().setCompanyId(company_id).setEmployeeId(employee_id))
				.setDatetime(ProtobufConverters.parse(datetime))
				.setFormStatus(CheckFormData.CheckAnswerStatus.forNumber(form_status))
				.setStatus(status)
				.setAnswers(StringUtilities.isEmpty(answers) ? CheckFormData.CheckAnswers.getDefaultInstance() : getAnswersProto())
				.build();
	}
}
