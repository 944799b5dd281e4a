/*
 * Shows a filterable, multi-select list of candidate shift events for a planning request. The
 * candidates manager, the request and the shift filter travel in memory through MemoryBundleMap
 * under an int key carried by the intent, and the destination date travels as a parcelable extra.
 * getIntentForSelection stores them, onCreate takes them out again, and onSaveInstanceState stores
 * them under a fresh key for the next creation. getItemsList asks the manager for events matching
 * the date and shift filters. setupSelectedItems pre-ticks those already in the request, and the
 * adapter keeps the ticks as positions in that unfiltered list.
 */
package com.renvalor.hruilib.HUT.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renvalor.commoninterfaces.datetime.IHRDate;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.hrinterfaces.IHRDayShift;
import com.renvalor.hrobjects.HUT.HRPlanningDaoShift;
import com.renvalor.hrobjects.HUT.HRPlanningEvent_Shift;
import com.renvalor.hrobjects.HUT.HRPlanningRequest;
import com.renvalor.hrobjects.HUT.HRPlanningRequestCandidatesMgr;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.utilities.FilterableItemsActivity;
import com.renvalor.hruilib.hrbase.activities.utilities.SelectableItemsActivity;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.FilterableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchChangeShiftCandidatesActivity
    extends FilterableItemsActivity<HRPlanningEvent_Shift>
{
    private static final String ARGS_BUNDLE_KEY = "argsKey";
    private static final String CANDIDATES_MANAGER_TAG = "candidatesManager";
    private static final String PLANNING_REQUEST_TAG = "planningRequest";
    private static final String SHIFT_FILTER_TAG = "shiftFilter";
    private static final String DEST_DATE_TAG ="destinationDate";

    private HRPlanningRequestCandidatesMgr candidatesMgr;
    private HRPlanningRequest planningRequest;
    private HRPlanningDaoShift destinationShiftFilter;
    private IHRDate destinationDateFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored activity takes the key from saved state, because the intent's key was already
        // consumed by removeBundle on the first creation; 0 is the fallback when neither source
        // has one.
        int argsKey = savedInstanceState != null
                ? savedInstanceState.getInt(ARGS_BUNDLE_KEY, 0)
                : this.getIntent().getIntExtra(ARGS_BUNDLE_KEY, 0);
        // removeBundle takes the entry out of the map, so the arguments can be read once; they are
        // stored again under a new key when the instance state is saved.
        MemoryBundle bundle = MemoryBundleMap.getInstance().removeBundle(argsKey);
        // If no bundle exists for the key, the three fields stay null.
        if(bundle != null) {
            this.candidatesMgr = (HRPlanningRequestCandidatesMgr) bundle.get(CANDIDATES_MANAGER_TAG);
            this.planningRequest = (HRPlanningRequest) bundle.get(PLANNING_REQUEST_TAG);
            this.destinationShiftFilter = (HRPlanningDaoShift) bundle.get(SHIFT_FILTER_TAG);
        }

        // The date is not put into the MemoryBundle, since the activity gets the same intent back
        // on every recreation.
        this.destinationDateFilter = getIntent().getParcelableExtra(DEST_DATE_TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(CANDIDATES_MANAGER_TAG, this.candidatesMgr);
        bundle.put(PLANNING_REQUEST_TAG, this.planningRequest);
        bundle.put(SHIFT_FILTER_TAG, this.destinationShiftFilter);
        // The returned key replaces the one from the intent, so onCreate after a recreation finds
        // the bundle under the new key.
        outState.putInt(ARGS_BUNDLE_KEY, MemoryBundleMap.getInstance().addBundle(bundle));
    }

    @Override
    protected ClickableListRecyclerAdapter<HRPlanningEvent_Shift, ItemViewHolder> onCreateAdapter() {
        return new CandidatesAdapter();
    }

    @Override
    protected boolean hasMultiSelection() { return true; }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.candidates_selection);
    }

    @Override
    protected List<HRPlanningEvent_Shift> getItemsList(errorInfo outError) {
        // Both filters come from the caller, so the list reflects the manager's data at the moment
        // it is queried.
        return candidatesMgr.getDstEventsList(destinationDateFilter, destinationShiftFilter);
    }

    @Override protected List<Integer> setupSelectedItems(List<HRPlanningEvent_Shift> itemList)
    {
        List<Integer> list = new ArrayList<>();
        // A null request or one without other events leaves the list empty, so nothing starts
        // ticked.
        if(this.planningRequest != null && this.planningRequest.getOtherEventsCount() > 0)
            for(HRPlanningEvent_Shift selectable : this.planningRequest.getOtherEvents()) {
                // Matching uses equals on the event, and indexOf returns only the first equal
                // entry; for example, an event at index 2 of itemList adds position 2.
                if (itemList.contains(selectable)) {
                    list.add(itemList.indexOf(selectable));
                }
            }
        return list;
    }

    /**
     * Only the int key and the date go into the intent; the heavier objects stay in the
     * process-wide map until onCreate removes them.
     */
    public static Intent getIntentForSelection(Context context, HRPlanningRequestCandidatesMgr candidatesMgr, HRPlanningRequest planningRequest, IHRDayShift shiftFilter, IHRDate destinationDate)
    {
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(CANDIDATES_MANAGER_TAG, candidatesMgr);
        bundle.put(PLANNING_REQUEST_TAG, planningRequest);
        bundle.put(SHIFT_FILTER_TAG, shiftFilter);
        int argsKey = MemoryBundleMap.getInstance().addBundle(bundle);

        Intent intent = new Intent(context, SearchChangeShiftCandidatesActivity.class);
        intent.putExtra(ARGS_BUNDLE_KEY, argsKey);
        intent.putExtra(DEST_DATE_TAG, destinationDate);
        return intent;
    }

    protected class CandidatesAdapter
            extends FilterableRecyclerAdapter<HRPlanningEvent_Shift, ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SearchChangeShiftCandidatesActivity.this)
                    .inflate(R.layout.hut_layout_candidate_selectable_item, parent, false);

            ItemViewHolder holder = new CandidateViewHolder(view);
            // The checkbox appears only when hasMultiSelection is true, which it always is here.
            holder.selectionBox.setVisibility(
                    hasMultiSelection() ? View.VISIBLE : View.GONE
            );
            return holder;
        }

        @Override
        protected void onBindViewHolder(ItemViewHolder holder, HRPlanningEvent_Shift item) {
            super.onBindViewHolder(holder, item);

            holder.titleView.setText(item.getItemViewTitle(SearchChangeShiftCandidatesActivity.this));
            // Only a CandidateViewHolder has the subtitle view, so other holders get just the
            // title.
            if(holder instanceof CandidateViewHolder) {
                ((CandidateViewHolder)holder).shiftDescription.setText(
                        item.getItemViewSubtitle(SearchChangeShiftCandidatesActivity.this)
                );
            }

            // The listener is cleared before setChecked so that binding a recycled holder cannot
            // fire the previous item's listener and change its selection.
            holder.selectionBox.setOnCheckedChangeListener(null);
            // The checked state comes from the item's position in the unfiltered list, so a tick
            // stays with its event when the filter hides or reorders rows.
            holder.selectionBox.setChecked(
                    selectedItemsPositions.contains(
                            getOriginalPositionOfItem(item)
                    )
            );

            holder.selectionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the box changes, not captured at bind time,
                    // because the holder may since have been rebound to another row.
                    int originalPos = getOriginalPositionForItemAt(holder.getAdapterPosition());
                    if (isChecked) {
                        selectedItemsPositions.add(originalPos);
                    } else {
                        selectedItemsPositions.remove(originalPos);
                    }
                }
            });
        }

        @Override
        protected boolean onItemClick(HRPlanningEvent_Shift item, int position) {
            super.onItemClick(item, position);

            // The clicked row's filtered position is mapped back to the unfiltered index before
            // the selection is toggled.
            int originalPos = getOriginalPositionForItemAt(position);
            if (selectedItemsPositions.contains(originalPos)) {
                selectedItemsPositions.remove(originalPos);
            } else {
                selectedItemsPositions.add(originalPos);
            }
            // Rebinding the row runs onBindViewHolder again, which brings the checkbox in line
            // with the toggled selection.
            notifyItemChanged(position);
            return false;
        }
    }

    /**
     * Extends the base holder with the subtitle TextView from the candidate item layout.
     */
    protected class CandidateViewHolder extends ItemViewHolder {
        TextView shiftDescription;

        CandidateViewHolder(View itemView) {
            super(itemView);

            shiftDescription = itemView.findViewById(R.id.subtitle_view);
        }
    }
}
