/*
 * Keeps one expense row of a document in step with its mileage refund row and with the document
 * that holds it. The route, refund type and mileage setters write the refund row, which is read on
 * first use, and then recompute the amount and push it into the document's amount block. The car,
 * plate and date setters write without recomputing. setManager must run before nearly every
 * member, because the company, the allowed dates, the lists and change flagging all go through the
 * manager. doSave writes the document first and writes the refund row only when that succeeded.
 */
package com.renvalor.hrobjects.HTR.workobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.IHRCarModelHTR;
import com.renvalor.hrinterfaces.HTR.IHRCarTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTR;
import com.renvalor.hrinterfaces.HTR.IHRExpenseTypeHTRDetection;
import com.renvalor.hrinterfaces.HTR.IHRRefundTypeHTR;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseAmountBlockUI;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRExpenseUI;
import com.renvalor.hrinterfaces.IHRDbBidirectionalSE;
import com.renvalor.hrobjects.HRBidirectionalQueuableDaoUID;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTR;
import com.renvalor.hrobjects.HTR.HRExpenseTypeHTRFixedAmount;
import com.renvalor.hrobjects.HTR.HTRExpenseRefund;
import com.renvalor.hrobjects.HTR.HTRRefundItem;
import com.renvalor.hrobjects.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An expense row of a document (draft or report document), with what an expense is edited by:
 * its date and, for a mileage refund, route, refund type, car, licence plate and mileage (kept in
 * its HTRExpenseRefund row). The refund amount is the mileage times the refund of the refund type
 * per distance unit; it is the amount of the expense and of its document.
 */
public abstract class HTRExpenseRow extends HRBidirectionalQueuableDaoUID implements IHTRExpenseUI
{
	/**
	 * Set through setManager. While it is null, getExpenseType returns null and canChange returns
	 * false, but most other members use it directly and need it set.
	 */
	protected HTRDocumentManager manager;
	/**
	 * Caches the looked-up expense type. It stays null when the lookup fails, so the next call
	 * queries again.
	 */
	private HRExpenseTypeHTR expense_type;
	/**
	 * Refund row keyed by this row's uid, created by refund() on first use and written by doSave.
	 */
	private HTRExpenseRefund refund;

	public abstract IHRDate getRefDate();

	public abstract void setRefDate(IHRDate value);

	public abstract String getExpenseTypeId();

	public abstract double getAmount();

	public abstract void setAmount(double value);

	/** The document manager the expense belongs to. */
	void setManager(HTRDocumentManager manager)
	{
		this.manager = manager;
	}

	private String getCompanyId()
	{
		// The company of the manager's employee. It forms the company part of every lookup key in
		// this class.
		return manager.employee.getEmpIdent().getCompanyId();
	}

	/** The expense type of the stored ids, read on first use. */
	@Override
	public IHRExpenseTypeHTR getExpenseType()
	{
		// With no manager, no company is known, so nothing is read and nothing is cached.
		if (expense_type == null && manager != null)
		{
			HRExpenseTypeHTR type = new HRExpenseTypeHTR();
			type.emptyValues();
			type.setCompanyId(getCompanyId());
			type.setTypeId(getExpenseTypeId());
			// A failed read leaves the cache null instead of keeping a half-filled type.
			expense_type = type.getByPrimaryKey(new errorInfo()) ? type : null;
		}
		return expense_type;
	}

	private HRExpenseTypeHTR getRefundExpenseType()
	{
		return (HRExpenseTypeHTR) getExpenseType();
	}

	/** The refund row of the expense, read on first use. */
	private HTRExpenseRefund refund()
	{
		if (refund == null)
		{
			refund = new HTRExpenseRefund();
			refund.emptyValues();
			refund.setExpenseRowUid(getRowUID());
			// When no row is stored, the values are emptied again and the uid is restored. This
			// gives a new row for this expense with empty ids and mileage, which doSave's
			// doReplace then writes.
			if (!refund.getByPrimaryKey(new errorInfo()))
			{
				refund.emptyValues();
				refund.setExpenseRowUid(getRowUID());
			}
		}
		return refund;
	}

	/**
	 * Adds one validation error with a tag and a string resource id to the caller's errorInfo. It
	 * does not stop the caller; each caller decides whether to return.
	 */
	static void addError(errorInfo error, int tag, int message_id)
	{
		errorItem item = new errorItem();
		item.setTag(tag);
		item.setErrorType(IErrorItem.errorType.Validation);
		item.setNativeErrorMessageId(message_id);
		error.addError(item);
	}

	/** Amount = mileage x refund per distance unit of the refund type; also the document's. */
	private void doCalculateAmount(errorInfo error)
	{
		IHRRefundTypeHTR type = getRefundType();
		// Without a refund type the amount is 0. Example: a mileage of 120 with a refund type
		// value of 0.35 gives an amount of 42.0.
		double amount = type != null ? refund().getMileage() * ((HTRRefundItem) type).getValue() : 0;
		setAmount(amount);
		// The domestic currency for the expense date is set only when the document has no currency
		// yet, so a currency already chosen is kept.
		if (StringUtilities.isEmpty(manager.document.getCurrencyId()))
			manager.document.AmountBlock().doSetAmountCurrencyId(manager.getDomesticCurrencyId(getRefDate()), error);
		// The document's amount always follows the row amount. setLocalStatusUpdate and
		// MarkDataChanged then flag both for saving.
		manager.document.AmountBlock().setAmountValue(amount);
		setLocalStatusUpdate();
		manager.MarkDataChanged();
	}

	boolean hasMandatoryNotes()
	{
		HRExpenseTypeHTR type = getRefundExpenseType();
		return type != null && type.getHasMandatoryNotes();
	}

	/** The amount the expense type fixes for the date (with its fixed amounts, as listed); null when none. */
	HRExpenseTypeHTRFixedAmount getFixedAmount(IHRDate date)
	{
		// Lists the employee's expense types and takes the first one whose id matches. If none
		// matches it returns null; otherwise it returns whatever that type's getFixedAmount gives
		// for the date.
		for (HRExpenseTypeHTR type : HRExpenseTypeHTR.doList(manager.employee.getEmpIdent(), new errorInfo()))
			if (type.getTypeId().equals(getExpenseTypeId()))
				return type.getFixedAmount(date);
		return null;
	}

	/** An expense of a type with distance is a mileage refund. */
	boolean isRefund()
	{
		HRExpenseTypeHTR type = getRefundExpenseType();
		return type != null && type.getHasDistance();
	}

	@Override
	public IHRDate getDate() { return getRefDate(); }

	@Override
	public boolean canChange() { return manager != null && manager.allow_change_manager(); }

	@Override
	public IHRDateRange getAllowedDates() { return manager.getDocumentAllowedDates(); }

	@Override
	public boolean doSetDate(IHRDate date, errorInfo error)
	{
		// A null date, or one outside the manager's allowed range, is rejected and nothing is
		// changed.
		if (date == null || !getAllowedDates().containsDate(date))
		{
			addError(error, 114, R.string.htr_refund_date_not_allowed_error);
			return false;
		}
		setRefDate(date);
		// The document takes the same date, and its own doSetDate may add errors to the same
		// errorInfo.
		manager.document.doSetDate(date, error);
		setLocalStatusUpdate();
		manager.MarkDataChanged();
		// The result also reflects any errors that were already in error before the call.
		return error.isAllOk();
	}

	@Override
	public boolean hasRoute()
	{
		HRExpenseTypeHTR type = getRefundExpenseType();
		return type != null && type.getHasDetection();
	}

	@Override
	public IHRExpenseTypeHTRDetection getRoute()
	{
		return HTRRefundItem.find(getCompanyId(), HTRRefundItem.KIND_ROUTE, refund().getRouteId(), new errorInfo());
	}

	@Override
	public List<IHRExpenseTypeHTRDetection> listAllowedRoutes()
	{
		// Without route detection no routes are offered. Otherwise routes are listed under the
		// expense type id.
		if (!hasRoute())
			return Collections.emptyList();
		return new ArrayList<IHRExpenseTypeHTRDetection>(HTRRefundItem.doList(getCompanyId(), HTRRefundItem.KIND_ROUTE, getExpenseTypeId(), new errorInfo()));
	}

	/** The mileage becomes the route's distance. */
	@Override
	public void doSetRoute(IHRExpenseTypeHTRDetection route, errorInfo error)
	{
		// A null route clears the route id but keeps the current mileage.
		refund().setRouteId(route != null ? ((HTRRefundItem) route).getItemId() : "");
		if (route != null)
			refund().setMileage((int) route.getDistance());
		doCalculateAmount(error);
	}

	@Override
	public boolean canChangeRefundType() { return canChange(); }

	@Override
	public IHRRefundTypeHTR getRefundType()
	{
		return HTRRefundItem.find(getCompanyId(), HTRRefundItem.KIND_REFUND_TYPE, refund().getRefundTypeId(), new errorInfo());
	}

	@Override
	public List<IHRRefundTypeHTR> listAllowedRefundTypes()
	{
		// Refund types and car types are listed without a parent id; car models are listed under
		// the chosen car type.
		return new ArrayList<IHRRefundTypeHTR>(HTRRefundItem.doList(getCompanyId(), HTRRefundItem.KIND_REFUND_TYPE, null, new errorInfo()));
	}

	@Override
	public void doSetRefundType(IHRRefundTypeHTR refundType, errorInfo error)
	{
		refund().setRefundTypeId(refundType != null ? ((HTRRefundItem) refundType).getItemId() : "");
		doCalculateAmount(error);
	}

	@Override
	public boolean canChangeCarType() { return canChange(); }

	@Override
	public IHRCarTypeHTR getCarType()
	{
		return HTRRefundItem.find(getCompanyId(), HTRRefundItem.KIND_CAR_TYPE, refund().getCarTypeId(), new errorInfo());
	}

	@Override
	public List<IHRCarTypeHTR> listAllowedCarTypes()
	{
		return new ArrayList<IHRCarTypeHTR>(HTRRefundItem.doList(getCompanyId(), HTRRefundItem.KIND_CAR_TYPE, null, new errorInfo()));
	}

	/** A car model of another car type is dropped. */
	@Override
	public void doSetCarType(IHRCarTypeHTR carType, errorInfo error)
	{
		String type_id = carType != null ? ((HTRRefundItem) carType).getItemId() : "";
		// The model is read before the type id changes, so its parent can be compared with the new
		// id. Switching from type A to type B drops a model of A, and choosing A again keeps it.
		// The amount is not recomputed here.
		HTRRefundItem model = (HTRRefundItem) getCarModel();
		if (model != null && !model.getParentId().equals(type_id))
			refund().setCarModelId("");
		refund().setCarTypeId(type_id);
		setLocalStatusUpdate();
		manager.MarkDataChanged();
	}

	@Override
	public boolean canChangeCarModel() { return canChange() && !StringUtilities.isEmpty(refund().getCarTypeId()); }

	@Override
	public IHRCarModelHTR getCarModel()
	{
		return HTRRefundItem.find(getCompanyId(), HTRRefundItem.KIND_CAR_MODEL, refund().getCarModelId(), new errorInfo());
	}

	@Override
	public List<IHRCarModelHTR> doListAllowedCarModels(errorInfo error)
	{
		// With no car type chosen, no models are offered.
		if (StringUtilities.isEmpty(refund().getCarTypeId()))
			return Collections.emptyList();
		return new ArrayList<IHRCarModelHTR>(HTRRefundItem.doList(getCompanyId(), HTRRefundItem.KIND_CAR_MODEL, refund().getCarTypeId(), error));
	}

	@Override
	public void doSetCarModel(IHRCarModelHTR carModel, errorInfo error)
	{
		// The model must belong to the current car type. A mismatch adds an error and leaves the
		// stored model unchanged, while null clears it.
		if (carModel != null && !((HTRRefundItem) carModel).getParentId().equals(refund().getCarTypeId()))
		{
			addError(error, 502, R.string.htr_refund_car_model_not_of_car_type_error);
			return;
		}
		refund().setCarModelId(carModel != null ? ((HTRRefundItem) carModel).getItemId() : "");
		setLocalStatusUpdate();
		manager.MarkDataChanged();
	}

	@Override
	public boolean hasLicensePlate()
	{
		HRExpenseTypeHTR type = getRefundExpenseType();
		// A plate is shown when either the expense type or the company's mileage settings ask for
		// it.
		return (type != null && type.getHasLicensePlate())
				|| (manager.company_config != null && manager.company_config.getHasMileageLicensePlate());
	}

	@Override
	public String getLicensePlate() { return refund().getLicensePlate(); }

	@Override
	public void setLicensePlate(String licensePlate)
	{
		refund().setLicensePlate(licensePlate);
		// Only flags the manager's data as changed; the amount does not depend on the plate.
		manager.MarkDataChanged();
	}

	/** The mileage of a route is changed only where the company allows it. */
	@Override
	public boolean canChangeMileage()
	{
		// Mileage without a route can be edited whenever the row can change. A route's mileage
		// also needs the company flag.
		return canChange() && (StringUtilities.isEmpty(refund().getRouteId())
				|| (manager.company_config != null && manager.company_config.getCanChangeMileage()));
	}

	@Override
	public int getMileage() { return refund().getMileage(); }

	@Override
	public void doSetMileage(int mileage, errorInfo error)
	{
		// Negative values are rejected and nothing changes. Zero is accepted and gives an amount
		// of 0.
		if (mileage < 0)
		{
			addError(error, 515, R.string.htr_refund_mileage_negative_error);
			return;
		}
		refund().setMileage(mileage);
		doCalculateAmount(error);
	}

	@Override
	public int getDistanceUnit() { return manager.getRefDistanceUnit(); }

	@Override
	public IHTRExpenseAmountBlockUI AmountBlock() { return manager.document.AmountBlock(); }

	/**
	 * A refund needs an allowed date and a refund type; the mileage, licence plate and notes when
	 * its expense type makes them mandatory.
	 */
	@Override
	public boolean validate(Context context, errorInfo error)
	{
		HRExpenseTypeHTR type = getRefundExpenseType();
		// Every check runs, so all failures are reported together rather than stopping at the
		// first. A mileage of 0 fails the mandatory-distance check.
		if (getRefDate() == null || !getAllowedDates().containsDate(getRefDate()))
			addError(error, 114, R.string.htr_refund_date_not_allowed_error);
		if (getRefundType() == null)
			addError(error, 500, R.string.htr_refund_type_is_mandatory_error);
		if (type != null && type.getHasMandatoryDistance() && refund().getMileage() <= 0)
			addError(error, 515, R.string.htr_refund_mileage_is_mandatory_error);
		if (type != null && type.getHasMandatoryLicensePlate() && StringUtilities.isEmpty(refund().getLicensePlate()))
			addError(error, 504, R.string.htr_refund_license_plate_is_mandatory_error);
		if (type != null && type.getHasMandatoryNotes() && StringUtilities.isEmpty(getNotes()))
			addError(error, 120, R.string.htr_refund_notes_are_mandatory_error);
		return error.isAllOk();
	}

	/** Writes the document with its expenses, then the refund row. */
	@Override
	public void doSave(errorInfo error)
	{
		// The document is saved first. The refund row is replaced only when that save left error
		// all ok, so a failed document save never writes the refund row.
		manager.MarkDataChanged();
		manager.document.doSave(error);
		if (error.isAllOk())
			refund().doReplace(error);
	}

	@Override
	public List<? extends IHRDbBidirectionalSE> getAllErrors() { return Collections.emptyList(); }
}
