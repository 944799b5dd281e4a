/*
 * Wraps each child page of the form in its own coordinator, so every form page becomes one shown
 * page.
 */
package com.renvalor.dynamicforms2.pagination;

import com.renvalor.dynamicforms2.engine.DynamicPageNodesCoordinator;
import com.renvalor.dynamicforms2.engine.treenodes.FormTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.PageTreeNode;

import java.util.TreeSet;

/**
 * One shown page for each page of the form.
 */
public class PagePagination implements IPagination {

    @Override
    public TreeSet<DynamicPageNodesCoordinator> calculatePagesNodeCoordinators(FormTreeNode formTreeNode) {
        // The TreeSet orders coordinators by their natural ordering and keeps only one of any that
        // compare equal.
        TreeSet<DynamicPageNodesCoordinator> coordinators = new TreeSet<>();
        for (PageTreeNode page : formTreeNode.getChildrenPages()) {
            coordinators.add(new DynamicPageNodesCoordinator(page));
        }
        return coordinators;
    }
}
