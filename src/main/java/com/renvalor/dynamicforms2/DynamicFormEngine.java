/*
 * Drives a dynamic form from its node tree to a RecyclerView and back out as answers and
 * validation results. Calls must come in order: setTreeNode picks a pagination strategy,
 * initializeCoordinator uses it to build the ordered set of page coordinators, flattens each page
 * and wires and evaluates dependencies, and showObjectsContainer attaches an adapter and layout
 * manager. With one coordinator the page is a vertical list; with more, the pages that are not
 * linked pages become a horizontal snapping pager. Scrolling and validation then read the shared
 * pageCoordinators set and the layoutManager filled in by those earlier calls.
 */
package com.renvalor.dynamicforms2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms2.dependencies.DependenciesCoordinator;
import com.renvalor.dynamicforms2.dependencies.DependenciesInjector;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicForm;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicPage;
import com.renvalor.dynamicforms2.dynamicobjects.answers.FormAnswer;
import com.renvalor.dynamicforms2.engine.DynamicFormNodesCoordinator;
import com.renvalor.dynamicforms2.engine.DynamicFormState;
import com.renvalor.dynamicforms2.engine.DynamicNodeContainerAdapter;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.DynamicPageNodesCoordinator;
import com.renvalor.dynamicforms2.engine.DynamicPagesContainerAdapter;
import com.renvalor.dynamicforms2.engine.LogicalObjectsTree;
import com.renvalor.dynamicforms2.engine.treenodes.FormTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.PageTreeNode;
import com.renvalor.dynamicforms2.factories.PaginationFactory;
import com.renvalor.dynamicforms2.pagination.IPagination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Subclasses can supply their own node coordinator by overriding createCoordinator. All page
 * coordinators are registered on that coordinator, so dependency evaluation runs across the whole
 * form.
 */
public class DynamicFormEngine {

    /**
     * Set once in the constructor through createCoordinator. Every page coordinator is added to it
     * in initializeCoordinator.
     */
    protected final DynamicFormNodesCoordinator dynamicFormNodesCoordinator;
    /**
     * Mappa di chiavi conosciute e relativi valori.
     */
    private final WellKnownValuesMap wellKnownValuesMap = new WellKnownValuesMap();

    protected FormTreeNode treeNode;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IPagination pagination;
    /**
     * Ordered by the TreeSet's comparison of DynamicPageNodesCoordinator, so compare-equal
     * coordinators collapse into one. Every index-based method reads pages in this order. It stays
     * null until initializeCoordinator runs.
     */
    private TreeSet<DynamicPageNodesCoordinator> pageCoordinators;
    protected DependenciesCoordinator dependenciesCoordinator;

    /**
     * Runs from the constructor before any subclass field initializers. An override must not
     * depend on the subclass's own fields.
     */
    protected DynamicFormNodesCoordinator createCoordinator() {
        return new DynamicFormNodesCoordinator();
    }

    public DynamicFormEngine() {
        this.dynamicFormNodesCoordinator = createCoordinator();
    }

    public FormAnswer getAnswers() {
        return treeNode.getFormAnswer();
    }

    /**
     * Inietta una mappa nota di valori well known da utilizzare per l'inizializzazione del form
     * @param map mappa delle chiavi note con i relativi valori
     */
    public void addWellKnownValues(WellKnownValuesMap map) {

        this.wellKnownValuesMap.addAllValues(map);
    }

    /**
     * Inizializza l'albero di oggetti (+ nodes) su cui lavorare
     *
     * @param object     descrizione del form
     * @param formAnswer istanza dell'albero interno da inizializzare con i valori di default
     * @return albero di oggetti e nodi inizializzato
     */
    public LogicalObjectsTree initializeTree(Context context, DynamicForm object, FormAnswer formAnswer) {
        // Hands the shared well-known values map to the new tree before initializing it. Values
        // added with addWellKnownValues before this call are in place when defaults are applied.
        LogicalObjectsTree objectsTree = new LogicalObjectsTree(object);
        objectsTree.setWellKnownValuesMap(this.wellKnownValuesMap);
        objectsTree.initializeTree(this.dynamicFormNodesCoordinator, formAnswer);
        return objectsTree;
    }

    public void setTreeNode(FormTreeNode treeNode) {
        this.treeNode = treeNode;
        // The pagination strategy comes from the form description. It must be set before
        // initializeCoordinator, which asks it for the page coordinators.
        pagination = PaginationFactory.createPagination((DynamicForm) treeNode.getDynamicObject());
    }

    private TreeSet<DynamicPageNodesCoordinator> extractAllPagesNodeCoordinators(FormTreeNode formTreeNode) {

        // Regular pages come from the pagination strategy. Each linked page then gets its own
        // coordinator in the same sorted set.
        TreeSet<DynamicPageNodesCoordinator> pagesCoo = pagination.calculatePagesNodeCoordinators(formTreeNode);

        List<LinkedPageTreeNode> linkedPageTreeNodes = formTreeNode.getChildrenLinkedPages();
        for (LinkedPageTreeNode linkedPageTreeNode : linkedPageTreeNodes) {
            pagesCoo.add(new DynamicPageNodesCoordinator(linkedPageTreeNode));
        }

        return pagesCoo;
    }

    public void initializeCoordinator(Context context) {
        // Order matters here. The coordinators are created and flattened before dependencies are
        // injected. Dependencies are injected and checked for cycles before initial values,
        // evaluation and visibility are computed from them.
        pageCoordinators = extractAllPagesNodeCoordinators(treeNode);
        dynamicFormNodesCoordinator.addAllPageCoordinator(new ArrayList<>(pageCoordinators));
        for (DynamicPageNodesCoordinator dynamicPageNodesCoordinator : pageCoordinators) {
            DynamicObjectTreeNode currentNode = dynamicPageNodesCoordinator.getMainNode();
            // Regular pages are flattened with a flag that is true when the page header is hidden.
            // All other main nodes use the no-argument flattening.
            if (currentNode instanceof PageTreeNode) {
                // rende 'flat' la struttura
                dynamicPageNodesCoordinator.flattenMainNode(!((DynamicPage) currentNode.getDynamicObject()).showPageHeader());
            } else {
                dynamicPageNodesCoordinator.flattenMainNode();
                // The coordinator is stored on the linked node so that
                // DynamicLinkedPageEngine.initialize can later read it back with
                // getPageCoordinator.
                if (currentNode instanceof LinkedPageTreeNode) {
                    // pre-inietto la reference sul coordinator di pagina
                    ((LinkedPageTreeNode) currentNode).setPageCoordinator(dynamicPageNodesCoordinator);
                }
            }
        }

        // The injector walks all nodes of the form coordinator to register their dependencies. It
        // must run before detectCircularDependencies and evaluateDependencies, which work on what
        // it registered.
        dependenciesCoordinator = new DependenciesCoordinator(context);
        DependenciesInjector dependenciesInjector = DependenciesInjector.getInjector(dependenciesCoordinator, dynamicFormNodesCoordinator.getAllMapNodes());
        dependenciesInjector.injectDependencies();
        dependenciesCoordinator.detectCircularDependencies();
        dynamicFormNodesCoordinator.invalidateDependenciesInitialValues();
        dynamicFormNodesCoordinator.evaluateDependencies();
        dynamicFormNodesCoordinator.invalidateItemsVisibility();
    }

    public void showObjectsContainer(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // With no pages, no adapter or layout manager is set and layoutManager stays null.
        if (pageCoordinators.size() == 0) {
            return;
        }

        // A single coordinator is shown as one vertical list. The adapter is registered as all six
        // state observers so it is told about every kind of node change.
        if (pageCoordinators.size() == 1) {
            // la gestione si appoggia interamente a DynamicNodeContainerAdapter
            DynamicNodeContainerAdapter dynamicNodeAdapter = new DynamicNodeContainerAdapter();
            DynamicPageNodesCoordinator coordinator = pageCoordinators.first();
            coordinator.setStateEnabledObserver(dynamicNodeAdapter);
            coordinator.setStateRequirementObserver(dynamicNodeAdapter);
            coordinator.setStateValidityObserver(dynamicNodeAdapter);
            coordinator.setStateValueObserver(dynamicNodeAdapter);
            coordinator.setStateVisibilityObserver(dynamicNodeAdapter);
            coordinator.setStateChangedObserver(dynamicNodeAdapter);
            dynamicNodeAdapter.setDynamicPageNodesCoordinator(coordinator);
            recyclerView.setAdapter(dynamicNodeAdapter);
            layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false);
        } else {
            DynamicPagesContainerAdapter adapter = new DynamicPagesContainerAdapter();
            // Pager pages are the ordered coordinators minus linked pages. For example, the sorted
            // set [P1, L1, P2] gives a two-page pager [P1, P2], and L1 is shown only through
            // DynamicLinkedPageEngine.
            List<DynamicPageNodesCoordinator> pageCoo = new ArrayList<>(pageCoordinators);
            // devo rimuovere quelli LinkedPage
            Iterator<DynamicPageNodesCoordinator> iterator = pageCoo.iterator();
            while (iterator.hasNext()) {
                DynamicPageNodesCoordinator coo = iterator.next();
                if (coo.getMainNode() instanceof LinkedPageTreeNode) {
                    iterator.remove();
                }
            }
            adapter.setPagesCoordinator(pageCoo);
            recyclerView.setAdapter(adapter);
            // Snapping makes a horizontal fling stop on a whole page. This is what lets the first
            // visible position stand for the current page.
            PagerSnapHelper pageSnapHelper = new PagerSnapHelper();
            pageSnapHelper.attachToRecyclerView(recyclerView);
            layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        }

        this.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Indica se sia possibile 'scrollare' alla pagina successiva
     *
     * @return true in caso la pagina corrente non sia l'ultima, false altrimenti. Sempre false con una sola pagina
     */
    public boolean canScrollToNextPage() {
        // Example: with 3 pager pages and first visible position 1, the result is true because 1
        // < 2.
        return pageCoordinators.size() > 1 && this.getCurrentPageIndex() < countPagerPages() - 1;
    }

    /**
     * Counts the pages that are actually in the pager, leaving out linked pages. For example, the
     * set [P1, L1, P2] counts 2. This bounds canScrollToNextPage.
     */
    private int countPagerPages() {
        int count = 0;
        for (DynamicPageNodesCoordinator coo : pageCoordinators) {
            if (!(coo.getMainNode() instanceof LinkedPageTreeNode)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Indica se sia possibile 'scrollare' alla pagina precedente
     *
     * @return true in caso la pagina corrente non sia la prima, false altrimenti. Sempre false con una sola pagina
     */
    public boolean canScrollToPreviousPage() {
        return pageCoordinators.size() > 1 && this.getCurrentPageIndex() > 0;
    }

    /**
     * 'Scrolla' alla pagina successiva mediante una animazione
     */
    public void smoothScrollToNextPage() {
        if (pageCoordinators.size() != 1) {
            // Single-page mode is skipped because its vertical list has no pages to step through.
            // The target is simply the current pager index plus one.
            this.recyclerView.smoothScrollToPosition(this.getCurrentPageIndex() + 1);
        }
    }

    /**
     * 'Scrolla' alla pagina precedente mediante una animazione
     */
    public void smoothScrollToPreviousPage() {
        if (pageCoordinators.size() != 1) {
            this.recyclerView.smoothScrollToPosition(this.getCurrentPageIndex() - 1);
        }
    }

    /**
     * Effettua lo scroll immediato alla pagina successiva, senza animazioni
     */
    public void scrollToNextPage() {
        if (pageCoordinators.size() != 1) {
            this.layoutManager.scrollToPosition(this.getCurrentPageIndex() + 1);
        }
    }

    /**
     * Effettua lo scroll immediato alla pagina precedente, senza animazioni
     */
    public void scrollToPreviousPage() {
        if (pageCoordinators.size() != 1) {
            this.layoutManager.scrollToPosition(this.getCurrentPageIndex() - 1);
        }
    }

    /**
     * Individua l'indice di pagina correntemente visibile (in modalità 'paginata')
     *
     * @return l'indice della pagina correntemente visibile, 0 se la modalità è lunga
     */
    public int getCurrentPageIndex() {
        if (pageCoordinators.size() == 1) {
            return 0;
        }
        // In pager mode the first visible adapter position is the page index. RecyclerView reports
        // NO_POSITION (-1) when nothing is visible.
        return this.layoutManager.findFirstVisibleItemPosition();
    }

    public boolean validateCurrentPage(errorInfo outErrInfo) {
        if (pageCoordinators.size() == 0) {
            return false;
        }
        boolean isValid;
        // On a single page, the requirement check runs only when validateNode passes. Both calls
        // may write into outErrInfo.
        if (pageCoordinators.size() == 1) {
            DynamicPageNodesCoordinator dynamicPageNodesCoordinator = pageCoordinators.first();
            DynamicObjectTreeNode mainNode = dynamicPageNodesCoordinator.getMainNode();
            isValid = mainNode.validateNode(outErrInfo);
            isValid = isValid && mainNode.checkNodeRequirement(outErrInfo);
        } else {
            // The first visible pager position is used as an index into the full ordered
            // coordinator list, with linked-page coordinators included.
            int currentPageIndex = this.layoutManager.findFirstVisibleItemPosition();
            // prima vado a pescare il coordinator di pagina
            List<DynamicPageNodesCoordinator> pageCoo = new ArrayList<>(pageCoordinators);
            DynamicPageNodesCoordinator dynamicPageNodesCoordinator = pageCoo.get(currentPageIndex);
            DynamicObjectTreeNode mainNode = dynamicPageNodesCoordinator.getMainNode();
            isValid = mainNode.validateNode(outErrInfo);
            isValid = isValid && mainNode.checkNodeRequirement(outErrInfo);
        }
        return isValid;
    }

    public boolean validateForm(errorInfo outErrInfo) {
        boolean isFormValid = true;
        // Every coordinator is validated, linked pages included, even after an earlier one fails.
        // Each call shares the same outErrInfo, and the result is true only when all pages pass.
        for (DynamicPageNodesCoordinator dynamicPageNodesCoordinator : pageCoordinators) {
            DynamicObjectTreeNode mainNode = dynamicPageNodesCoordinator.getMainNode();
            boolean isValid = mainNode.validateNode(outErrInfo);
            isValid = isValid && mainNode.checkNodeRequirement(outErrInfo);

            isFormValid = isFormValid && isValid;
        }
        return isFormValid;
    }

    public void setFormEnabled(boolean enabled) {
        // Works through the root node's forced-disabled flag, so enabled=false sets it to true.
        this.treeNode.setForceDisabled(!enabled);
    }

    public DynamicFormState getFormState() {

        return null;
    }

}
