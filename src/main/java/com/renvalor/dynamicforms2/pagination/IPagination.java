package com.renvalor.dynamicforms2.pagination;

import com.renvalor.dynamicforms2.engine.DynamicPageNodesCoordinator;
import com.renvalor.dynamicforms2.engine.treenodes.FormTreeNode;

import java.util.TreeSet;

/**
 * Splits a form into the pages shown one at a time.
 */
public interface IPagination {

    /**
     * Returns the pages in the order the TreeSet keeps, which is the coordinators' own ordering.
     */
    TreeSet<DynamicPageNodesCoordinator> calculatePagesNodeCoordinators(FormTreeNode formTreeNode);
}
