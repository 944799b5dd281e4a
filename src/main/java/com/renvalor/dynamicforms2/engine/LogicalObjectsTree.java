/*
 * Builds the node tree of a form from its flat lists of pages, linked pages and questions, then
 * attaches answers to the nodes. Pages hang directly under the form node. Linked pages and
 * questions are first collected with their parent ids and attached only once every page and linked
 * page is known, so a child may come before its container in the form's lists.
 * setWellKnownValuesMap must be called before initializeTree, which injects the map into each
 * object as it builds that object's node. getRootNode returns null until initializeTree runs, and
 * each run replaces the root.
 */
package com.renvalor.dynamicforms2.engine;

import com.renvalor.dynamicforms2.WellKnownValuesMap;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicForm;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicLinkedPage;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicPage;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicQuestion;
import com.renvalor.dynamicforms2.dynamicobjects.answers.FormAnswer;
import com.renvalor.dynamicforms2.engine.treenodes.FormTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.PageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The tree of the objects of a form: the form node, its pages, and under them the linked pages
 * and the questions, each placed under the object that holds it.
 */
public class LogicalObjectsTree {

    private final DynamicForm form;
    private WellKnownValuesMap wellKnownValuesMap;
    private FormTreeNode rootNode;

    public LogicalObjectsTree(DynamicForm form) {
        this.form = form;
    }

    public void setWellKnownValuesMap(WellKnownValuesMap wellKnownValuesMap) {
        this.wellKnownValuesMap = wellKnownValuesMap;
    }

    public FormTreeNode getRootNode() {
        return rootNode;
    }

    /**
     * Builds the nodes, observed by the given coordinator, and gives them the answers of formAnswer
     * (or new empty ones when it is null).
     */
    public void initializeTree(DynamicFormNodesCoordinator coordinator, FormAnswer formAnswer) {
        form.injectWellKnownValues(wellKnownValuesMap);
        rootNode = new FormTreeNode(form, coordinator);
        // Maps the id of each object that can hold children (pages and linked pages) to its node.
        // The parent id of any other kind of object is not a key here.
        Map<UUID, DynamicObjectTreeNode> containers = new HashMap<>();
        for (DynamicPage page : form.getPages()) {
            page.injectWellKnownValues(wellKnownValuesMap);
            PageTreeNode pageNode = new PageTreeNode(page, coordinator);
            rootNode.addChildNode(pageNode);
            containers.put(page.getId(), pageNode);
        }
        Map<DynamicObjectTreeNode, UUID> placed = new HashMap<>();
        for (DynamicLinkedPage linkedPage : form.getLinkedPages()) {
            linkedPage.injectWellKnownValues(wellKnownValuesMap);
            LinkedPageTreeNode linkedPageNode = new LinkedPageTreeNode(linkedPage, coordinator);
            containers.put(linkedPage.getId(), linkedPageNode);
            placed.put(linkedPageNode, linkedPage.getParentId());
        }
        for (DynamicQuestion question : form.getQuestions()) {
            question.injectWellKnownValues(wellKnownValuesMap);
            placed.put(new QuestionTreeNode(question, coordinator), question.getParentId());
        }
        // HashMap iteration order is arbitrary, but each container keeps its children in a TreeSet
        // ordered by node order and then id, so the final child order does not depend on it.
        for (Map.Entry<DynamicObjectTreeNode, UUID> entry : placed.entrySet()) {
            DynamicObjectTreeNode container = containers.get(entry.getValue());
            // A parent id that names no page or linked page aborts the whole build.
            if (container == null) {
                throw new IllegalArgumentException("No page " + entry.getValue() + " for " + entry.getKey().getNodeUUID());
            }
            container.addChildNode(entry.getKey());
        }
        // The given answer is set before initializeAnswer, so the root starts from it; with null,
        // initializeAnswer supplies the root's answer.
        if (formAnswer != null) {
            rootNode.setFormAnswer(formAnswer);
        }
        rootNode.initializeAnswer();
        rootNode.injectChildrenAnswer();
        rootNode.findLinkedObjects();
        // This runs last because a child's initializeAnswer creates an answer only where none was
        // injected, so the answers read in from formAnswer are the ones filed into their
        // containers.
        rootNode.linkChildrenAnswersToParent(rootNode.getFormAnswer());
    }
}
