package com.renvalor.hrinterfaces.HUT;

/**
 * An item shown in a scheduling grid. Item type 5 is a requirement (work still to be assigned),
 * not an employee's planned item.
 */
public interface IHRSchdGridItem {

    /**
     * Check for 5 before treating the item as an employee's planned item.
     */
    int getItemType();
}
