/*
 * Hosts the employee's expense reports list and keeps it in step with the expense data download.
 * onCreateFragments reuses the fragment found by tag, or creates and shows a new one.
 * onAllowedToDataDownload queues HRduHTRGetDataExpense with the EXPENSE module's download range
 * and listens on the unit's tag. addTargetingObjects registers the unit's class name, so that
 * update refreshes the list when that name appears among the transitory names.
 */
package com.renvalor.hruilib.HTR.activities.lists;

import android.os.Bundle;

import com.renvalor.commoninterfaces.observablemanager.IObservableTarget;
import com.renvalor.downloadmanager.downloadmanager.DownloadManager;
import com.renvalor.hrinterfaces.appmodel.IChoice;
import com.renvalor.hrobjects.HTR.HRModuleConfigHTRExpense;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.downloadws.units.HTR.HRduHTRGetDataExpense;
import com.renvalor.hruilib.HTR.fragments.lists.ReportsListFragment;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRLoggedAppActivity;
import com.renvalor.hruilib.hrbase.application.MenuChoiceDefinitions;

import java.util.List;
import java.util.Set;

/**
 * The expense reports of the logged employee (ReportsListFragment), downloaded with the expense
 * data (HRduHTRGetDataExpense) when the screen opens.
 */
public class ExpenseReportsActivity extends HRLoggedAppActivity
{
    private static final String LIST_FRAGMENT_TAG = "reportsListFragment";

    private ReportsListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.htr_expense_reports_title);
    }

    @Override
    protected boolean hasSingleFrameBehaviour()
    {
        return true;
    }

    @Override
    protected void onCreateFragments()
    {
        // Looked up by tag first so that a recreated screen keeps its existing fragment instead of
        // adding another.
        listFragment = (ReportsListFragment) getSupportFragmentManager().findFragmentByTag(LIST_FRAGMENT_TAG);
        if (listFragment == null)
        {
            listFragment = ReportsListFragment.newInstance();
            displayMasterFragment(listFragment, LIST_FRAGMENT_TAG);
        }
    }

    @Override
    protected IChoice getCurrentMenuChoice()
    {
        return AppConfiguration.getModel().getChoice(MenuChoiceDefinitions.HTR_EXPENSE_REPORTS);
    }

    @Override
    protected void onAllowedToDataDownload()
    {
        super.onAllowedToDataDownload();
        // The cast expects the EXPENSE module's config to be an HRModuleConfigHTRExpense; its
        // download range is handed to the unit.
        HRModuleConfigHTRExpense config = (HRModuleConfigHTRExpense) AppConfiguration.getModel().getModule("EXPENSE").getModuleConfig();
        HRduHTRGetDataExpense unit = new HRduHTRGetDataExpense(config.getDownloadRange());
        DownloadManager.get().addDownloadUnitUIPriority(this, unit);
        startListeningOnUnit(unit.getTag(), 1);
    }

    @Override
    protected void addTargetingObjects(Set<String> targetingObjects)
    {
        super.addTargetingObjects(targetingObjects);
        targetingObjects.add(HRduHTRGetDataExpense.class.getName());
    }

    @Override
    public void update(IObservableTarget target, List<String> observableTransitory)
    {
        super.update(target, observableTransitory);
        // Refreshes only for this unit's name, and only while the fragment exists and is added.
        // Other names are left to the base class.
        if (observableTransitory.contains(HRduHTRGetDataExpense.class.getName()) && listFragment != null && listFragment.isAdded())
            listFragment.refreshData();
    }
}
