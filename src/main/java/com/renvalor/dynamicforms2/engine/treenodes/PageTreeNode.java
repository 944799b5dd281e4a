/*
 * Wraps a page object as a tree node that has no answer of its own and passes the answer it is
 * given straight through. Its enabled state is driven by the page's enabled dependencies, and only
 * a real change is reported to the observer, together with every node in the page's subtree. Value
 * and visibility results are accepted but ignored.
 */
package com.renvalor.dynamicforms2.engine.treenodes;

import com.renvalor.dynamicforms2.dependencies.EnabledDependencies;
import com.renvalor.dynamicforms2.dependencies.RequirementDependencies;
import com.renvalor.dynamicforms2.dependencies.ValidationDependencies;
import com.renvalor.dynamicforms2.dependencies.ValueDependencies;
import com.renvalor.dynamicforms2.dependencies.VisibilityDependencies;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicPage;
import com.renvalor.dynamicforms2.dynamicobjects.IDynamicObject;
import com.renvalor.dynamicforms2.dynamicobjects.answers.IAnswer;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.dataobservers.IFormNodesStateObserver;

import java.util.List;
import java.util.UUID;

/**
 * Model for a Page object inside the entire tree model of the Dynamic Form.
 */
public class PageTreeNode extends DynamicObjectTreeNode {

    private final DynamicPage page;

    public PageTreeNode(IDynamicObject dynamicObject, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, nodeStateObserver);
        this.page = (DynamicPage) dynamicObject;
        // The page id is read once here and later returned unchanged by determinePageId.
        this.pageUUID = page.getPageUUID();
    }

    public PageTreeNode(IDynamicObject dynamicObject, UUID answerUUID, IFormNodesStateObserver nodeStateObserver) {
        super(dynamicObject, answerUUID, nodeStateObserver);
        this.page = (DynamicPage) dynamicObject;
        this.pageUUID = page.getPageUUID();
    }

    /**
     * Left empty, so a page takes no value from dependencies, which matches getValueDependencies
     * returning null.
     */
    @Override
    public void onValueFromDependencyCalculated(int targetIdDependency, Object newValue) {
    }

    @Override
    public ValueDependencies getValueDependencies() {
        return null;
    }

    @Override
    public EnabledDependencies getEnabledDependencies() {
        return page.getEnabledDependencies();
    }

    @Override
    public VisibilityDependencies getVisibilityDependency() {
        return page.getVisibilityDependencies();
    }

    @Override
    public RequirementDependencies getRequirementDependencies() {
        return null;
    }

    @Override
    public List<ValidationDependencies> getValidationDependenciesSet() {
        return null;
    }

    @Override
    public void onEnabledFromDependenciesCalculated(boolean dependenciesCalculatedEnabled) {
        // Only an actual change updates the state and notifies the observer, so repeated equal
        // results produce no notification.
        if (dependenciesCalculatedEnabled != this.getNodeState().isEnabled()) {
            this.getNodeState().setEnabled(dependenciesCalculatedEnabled);
            if (nodeStateObserver != null) {
                // The observer receives every node of the page's subtree, not only the page
                // itself.
                nodeStateObserver.onNodesEnabledChanged(pageUUID, this.getAllChildrenSubTree(), this.getNodeState().isEnabled());
            }
        }
    }

    /**
     * Left empty, so results computed from the page's visibility dependencies never change this
     * node's visible state.
     */
    @Override
    public void onVisibilityFromDependencyCalculated(boolean dependenciesCalculatedVisibility) {
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public IAnswer initializeAnswer() {
        // Always returns null, because a page holds no answer of its own.
        return null;
    }

    @Override
    public UUID determinePageId() {
        return pageUUID;
    }

    @Override
    protected IAnswer determineParentAnswer(IAnswer answer) {
        // Returns the given answer unchanged, whereas the form and linked page nodes replace it
        // with their own answer.
        return answer;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
