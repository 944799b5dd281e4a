/*
 * Presents a person list as chip filter items and reports which persons are enabled or disabled in
 * those chips. Each chip is keyed by the hash code of the person's employee ident and labelled
 * with the friendly full name, and the enabled and disabled queries look chips up by that same
 * key. Their results follow the order of the person list. isSelected is true when at least one
 * person's chip is enabled.
 */
package com.renvalor.hrobjects;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.hrinterfaces.IChipFilterItemProvider;
import com.renvalor.hrinterfaces.IHRPersonInfo;
import com.renvalor.hrinterfaces.IHRPersonInfoList;

import java.util.ArrayList;
import java.util.List;

public class HRPersonInfoTimelineFilter extends ChipTimelineFilterItemProvider
{
    private IHRPersonInfoList personInfoList;

    public IHRPersonInfoList getPersonInfoList()
    {
        return this.personInfoList;
    }

    public HRPersonInfoTimelineFilter(Context context, IHRPersonInfoList objPersonInfoList)
    {
        super();
        this.personInfoList = objPersonInfoList;
        // The list is assigned before setupItems because getAllItems, which builds the chips,
        // reads this field.
        super.setupItems(context, false);
    }

    @Override
    protected List<IChipFilterItemProvider.ChipFilterItem> getAllItems(Context context)
    {
        List<IChipFilterItemProvider.ChipFilterItem> result = new ArrayList<>();

        for (IHRPersonInfo personItem : this.personInfoList.getList())
        {
            // Persons whose employee idents share a hash code map to the same chip key.
            result.add(new IChipFilterItemProvider.ChipFilterItem(personItem.getEmpInfo().getEmpIdent().hashCode(), personItem.getSbjInfo().getFriendlyFullName(context)));
        }

        return result;
    }

	public List<IHRPersonInfo> getDisabledPersonItems()
	{
		List<IHRPersonInfo> result = new ArrayList<>();

        for (IHRPersonInfo personItem: this.personInfoList.getList())
		{
			// A person counts as disabled when the chip found under its ident hash is not enabled.
			if (!this.getItemByKey(personItem.getEmpInfo().getEmpIdent().hashCode()).getEnabled())
			{
				result.add(personItem);
			}
		}

		return result;
	}

    public List<IFilterableItem> getAllSimplifiedPersonItems()
    {
        List<IFilterableItem> result = new ArrayList<>();

        for (IHRPersonInfo personItem: this.personInfoList.getList())
        {
            // Adds each person itself as the filterable item, not the wrapper from
            // getSimplifiedFilterableItem.
            result.add(personItem);
        }

        return result;
    }

    public List<IFilterableItem> getEnabledSimplifiedPersonItems()
    {
        List<IFilterableItem> result = new ArrayList<>();

        for (IHRPersonInfo personItem: this.personInfoList.getList())
        {
            if (this.getItemByKey(personItem.getEmpInfo().getEmpIdent().hashCode()).getEnabled())
            {
                result.add(personItem);
            }
        }

        return result;
    }

	public List<IHRPersonInfo> getEnabledPersonItems()
	{
        List<IHRPersonInfo> result = new ArrayList<>();

        for (IHRPersonInfo personItem: this.personInfoList.getList())
        {
            if (this.getItemByKey(personItem.getEmpInfo().getEmpIdent().hashCode()).getEnabled())
            {
                result.add(personItem);
            }

        }

        return result;
    }

    @Override
    public boolean isSelected()
    {
        // True as soon as at least one person's chip is enabled; an empty list gives false.
        return this.getEnabledPersonItems().size() > 0;
    }

    @Override
    public boolean emptyForAll()
    {
        return true;
    }
}
