/*
 * Adds an error list to editor fragments: a RecyclerView with a ReportTravelErrorsAdapter shows
 * the errors of getErrorsItem(), which defaults to the edited item. onViewCreated builds the list,
 * each refresh with a non-null item rebinds it, and onStart shows the surrounding container only
 * when that object has its own errors and getAllErrors() is non-empty.
 */
package com.renvalor.hruilib.HTR.fragments.editors;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRBidirectionalErrors;
import com.renvalor.hruilib.HTR.adapters.ReportTravelErrorsAdapter;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.adapters.ErrorsAdapter;
import com.renvalor.hruilib.hrbase.fragments.HRBaseEditorFragment;

public abstract class HTREditorFragment<T extends IHRBidirectionalErrors>
    extends HRBaseEditorFragment<T>
{

    private ErrorsAdapter errorsAdapter;
    private ConstraintLayout errorListViewContainer;

    /* Lifecycle Management */

    @Override
    protected void refresh() {
        super.refresh();

        if(item != null)
            bindErrors();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        this.errorListViewContainer = view.findViewById(getErrorsViewContainerId());
        RecyclerView errorsView = view.findViewById(getErrorsViewId());
        errorsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        errorsAdapter = new ReportTravelErrorsAdapter();
        errorsView.setAdapter(errorsAdapter);

        // The adapter is created before the base onViewCreated runs, so it already exists if the
        // base refreshes from there.
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();
        if(errorListViewContainer != null){
            this.errorListViewContainer.setVisibility(getErrorsItem() != null &&
                    getErrorsItem().hasOwnErrors() &&
                    getErrorsItem().getAllErrors().size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected int getErrorsViewId(){
        return R.id.errors_list_view;
    }

    protected int getErrorsViewContainerId(){ return R.id.error_box_container; }

    private void bindErrors(){
        errorsAdapter.setErrors(getErrorsItem());
    }

    /**
     * Override to show another object's errors; both refresh and onStart read it.
     */
    protected IHRBidirectionalErrors getErrorsItem(){
        return item;
    }
}
