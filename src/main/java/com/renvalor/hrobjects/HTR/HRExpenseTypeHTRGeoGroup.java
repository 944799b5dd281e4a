/*
 * Represents the link between an expense type and a geo group, stored as the expense type key
 * (company_id, type_id) plus the geo group's own company and id. fromProto fills both keys from
 * protobuf idents. The two getters load the linked records by primary key on first use and cache
 * them, and list reads every row of the table.
 */
package com.renvalor.hrobjects.HTR;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dblib.DbDao;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrobjects.dao.HRExpenseTypeHTRGeoGroupDAO;
import com.renvalor.hrprotobuf.htr.HrHtrData;

import java.util.ArrayList;
import java.util.List;

public class HRExpenseTypeHTRGeoGroup extends HRExpenseTypeHTRGeoGroupDAO
{

    @Override protected DbDao factoryNew() { return new HRExpenseTypeHTRGeoGroup(); }

    /**
     * Cache for getExpenseType; stays null until a load succeeds.
     */
    private HRExpenseTypeHTR expense_type;
    private HRGeoGroupHTR geo_group;

    private void SetParentKeyFromProto(HrHtrData.HTRExpenseTypeIdent expenseTypeIdent)
    {
        company_id = expenseTypeIdent.getCompanyId().trim();
        type_id = expenseTypeIdent.getTypeId().trim();
    }

    private void SetGeoGroupFromProto(HrHtrData.HTRGeoGroupIdent geoGroupIdent)
    {
        geo_group_company_id = geoGroupIdent.getCompanyId().trim();
        geo_group_id = geoGroupIdent.getGeoGroupId().trim();
    }

    public void fromProto(HrHtrData.HTRExpenseTypeIdent expenseTypeIdent, HrHtrData.HTRGeoGroupIdent geoGroupIdent)
    {
        SetParentKeyFromProto(expenseTypeIdent);
        SetGeoGroupFromProto(geoGroupIdent);
    }

    /**
     * Loads the expense type with this row's company and type id on the first call. The result is
     * cached only when err is OK, so after a failure the method returns null and the next call
     * queries again; once cached, the record is not reloaded even if the keys change later.
     */
    public HRExpenseTypeHTR getExpenseType(errorInfo err)
    {
        if(expense_type==null)
        {
            HRExpenseTypeHTR item = new HRExpenseTypeHTR();
            item.emptyValues();
            item.setCompanyId(getCompanyId());
            item.setTypeId(getTypeId());
            item.getByPrimaryKey(err);
            if(err.isAllOk())
                expense_type = item;
        }
        return expense_type;
    }

    /**
     * Same lazy pattern for the geo group, using the geo group's own company id, which is stored
     * separately from company_id.
     */
    public HRGeoGroupHTR getGeoGroup(errorInfo err)
    {
        if(geo_group==null)
        {
            HRGeoGroupHTR item = new HRGeoGroupHTR();
            item.emptyValues();
            item.setCompanyId(getGeoGroupCompanyId());
            item.setGeoGroupId(getGeoGroupId());
            item.getByPrimaryKey(err);
            if(err.isAllOk()) {
                geo_group = item;
            }
        }
        return geo_group;
    }

    /**
     * Reads all rows of the base select with no filter. Rows read before an error stay in the
     * returned list, unlike HRExpenseTypeHTR.doList, which clears its list on failure.
     */
    public static List<HRExpenseTypeHTRGeoGroup> list(errorInfo err)
    {
        List<HRExpenseTypeHTRGeoGroup> out = new ArrayList<>();
        DbIteratorContainer dbIteratorContainer = new DbIteratorContainer();
        dbIteratorContainer.setQryString(getSelectStringSTATIC());
        dbIteratorContainer.getStmtIterate().open(err);
        HRExpenseTypeHTRGeoGroup hrExpenseTypeHTRGeoGroup = new HRExpenseTypeHTRGeoGroup();
        while (err.isAllOk() && (null != (hrExpenseTypeHTRGeoGroup = (HRExpenseTypeHTRGeoGroup) hrExpenseTypeHTRGeoGroup.iterateOnNew(dbIteratorContainer, err)))) {
            out.add(hrExpenseTypeHTRGeoGroup);
        }

        return out;
    }
}
