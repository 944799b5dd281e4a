/*
 * Chip filter with no chips of its own that turns the employees selected for a module, date range
 * and behaviour into an SQL where-fragment. It always reports itself as selected.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.datetime.IHRDateRange;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.ISelectedEmployeeItem;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.List;

public class HRSelectedEmployeeItemFilter extends ChipTimelineFilterItemProvider {

    private IHRDateRange dates;
    private IModule module;
    private int behaviour;

    public HRSelectedEmployeeItemFilter(Context context, IModule a_module, IHRDateRange a_dates, int a_behaviour) {
        super();
        module = a_module;
        dates = a_dates;
        behaviour = a_behaviour;
        setupItems(context, false);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context) {
        return new ArrayList<>();
    }

    /**
     * crea un filtro db (SQL) sui dipendenti selezionati
    */
    public String getEnabledQueryFilter(String tableAlias) {
        // Asks the shared employee manager for the current selection on every call, so the
        // fragment always reflects the selection at that moment.
        List<ISelectedEmployeeItem> lst = HRAppEmployeesMgr.get().getFilteredEmployees(module, dates, behaviour);
        StringBuilder buf = new StringBuilder();
        List<String> lst_where = new ArrayList<>();
        if (lst.size() > 0) {
            for(ISelectedEmployeeItem i : lst){
                // For two employees with alias t, the result is "( t.company_id = … and t.emp_id =
                // … ) or ( … )", with each value quoted by quoteSimple.
                lst_where.add("( "+tableAlias+".company_id = "+StringUtilities.quoteSimple(i.getEmpIdent().getCompanyId())+" and " +
                        tableAlias+".emp_id = "+StringUtilities.quoteSimple(i.getEmpIdent().getEmpId())+" )");
            }
        } else {
            // When nothing is selected, the fragment is always false, so the query matches no rows
            // instead of all rows.
            lst_where.add("( 1 = 0 )");
        }
        buf.append(StringUtilities.join(" or ", lst_where));
        return buf.toString();
    }

    /**
     * Always true, so HRTimelineFilter.isFilterSelected reports an active selection whenever this
     * provider is present.
     */
    @Override
    public boolean isSelected() {
        // SEMPRE VERO
        return true;
    }
}
