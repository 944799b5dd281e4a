/*
 * Shows and validates a single linked page on its own, reusing the page coordinator that
 * DynamicFormEngine.initializeCoordinator stored on the LinkedPageTreeNode. Calls go initialize,
 * then initializeCoordinator, then showObjectsContainer. The last two do nothing when no
 * coordinator was found; otherwise the page is laid out as a vertical list.
 */
package com.renvalor.dynamicforms2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms2.dynamicobjects.answers.LinkedPageAnswer;
import com.renvalor.dynamicforms2.engine.DynamicNodeContainerAdapter;
import com.renvalor.dynamicforms2.engine.DynamicPageNodesCoordinator;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;

public class DynamicLinkedPageEngine {

    private DynamicPageNodesCoordinator dynamicPageNodesCoordinator;

    protected LinkedPageTreeNode treeNode;
    private LinearLayoutManager layoutManager;

    public LinkedPageAnswer getAnswers() {
        return treeNode.getLinkedPageAnswer();
    }


    public void initialize(LinkedPageTreeNode linkedPageTreeNode) {
        this.treeNode = linkedPageTreeNode;
        // If the node carries no coordinator, this stays null, and initializeCoordinator and
        // showObjectsContainer then skip their work.
        dynamicPageNodesCoordinator = linkedPageTreeNode.getPageCoordinator();
    }

    public void initializeCoordinator(Context context) {
        if(dynamicPageNodesCoordinator != null) {
            // Reruns flattening and the dependency passes for this page only, in the same order
            // DynamicFormEngine uses for the whole form: initial values first, then evaluation,
            // then visibility.
            dynamicPageNodesCoordinator.flattenMainNode();
            dynamicPageNodesCoordinator.invalidateDependenciesInitialValues();
            dynamicPageNodesCoordinator.evaluateDependencies();
            dynamicPageNodesCoordinator.invalidateItemsVisibility();
        }
    }

    public void showObjectsContainer(RecyclerView recyclerView) {
        if (dynamicPageNodesCoordinator == null) {
            return;
        }

        // la gestione si appoggia interamente a DynamicNodeContainerAdapter
        DynamicNodeContainerAdapter dynamicNodeAdapter = new DynamicNodeContainerAdapter();
        // The adapter is registered as all six state observers, as in DynamicFormEngine's
        // single-page mode.
        dynamicPageNodesCoordinator.setStateEnabledObserver(dynamicNodeAdapter);
        dynamicPageNodesCoordinator.setStateRequirementObserver(dynamicNodeAdapter);
        dynamicPageNodesCoordinator.setStateValidityObserver(dynamicNodeAdapter);
        dynamicPageNodesCoordinator.setStateValueObserver(dynamicNodeAdapter);
        dynamicPageNodesCoordinator.setStateVisibilityObserver(dynamicNodeAdapter);
        dynamicPageNodesCoordinator.setStateChangedObserver(dynamicNodeAdapter);
        dynamicNodeAdapter.setDynamicPageNodesCoordinator(dynamicPageNodesCoordinator);
        recyclerView.setAdapter(dynamicNodeAdapter);
        this.layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(this.layoutManager);
    }

    public boolean validateCurrentPage(errorInfo outErrInfo) {
        // Works on the tree node directly, so it does not need a coordinator. Requirements are
        // checked only when validateNode passes.
        boolean isValid = this.treeNode.validateNode(outErrInfo);
        isValid = isValid && this.treeNode.checkNodeRequirement(outErrInfo);
        return isValid;
    }
}
