/*
 * Shows the time pairs of a workflow request as RecyclerView rows, each with an entry and an exit
 * TimePickerView, followed at position pairsNo by an optional row with add and remove buttons.
 * Times the user picks are written straight into the request by pair index, and the listener is
 * told of each change, addition or removal. The row count, the add button and the trailing row all
 * depend on three shared flags, enabled, pairsNo and arePairsFilled, and time edits and count
 * changes recompute the last from the request. setRequest must be called before pair rows are
 * bound, since binding reads the request's stamp pairs.
 */
package com.renvalor.hruilib.HRW.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commoninterfaces.datetime.IHRTime;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.customtypes.IHRStampPair;
import com.renvalor.hrobjects.customtypes.HRSpecializedTime;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.views.NestedScrollableView;
import com.renvalor.zcontrolslib.material.helpers.TextInputLayoutHelper;
import com.renvalor.zcontrolslib.views.TimePickerView;

public class RequestStampPairsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the trailing add/remove row; getItemViewType returns it only for position
     * pairsNo, and every other position is a pair row.
     */
    private static int ADD_PAIR_VIEW_TYPE = 1;
    private static int PAIRS_VIEW_TYPE = 0;

    /**
     * At this pair count the remove button is hidden and the trailing row appears only once the
     * pairs are filled; above it, the trailing row always shows while enabled.
     */
    public static final int DEFAULT_STAMP_PAIRS = 2;
    /**
     * The add button is hidden once pairsNo equals this; setStampPairsNo itself does not cap the
     * count.
     */
    private static final int MAX_STAMP_PAIRS = 4;

    /**
     * When false, getItemCount drops the trailing row and bound pickers are made non-editable.
     */
    private boolean enabled = true;
    /**
     * Number of pair rows, which is also the position of the trailing add/remove row.
     */
    private int pairsNo;
    /**
     * True when the request holds exactly pairsNo stamp pairs; it decides whether the add button
     * shows and, at the default count, whether the trailing row exists at all.
     */
    private boolean arePairsFilled;
    private IHRWorkflowRequestUI request;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Recomputes the filled flag against the new count, so a null request or one with a different
     * number of pairs leaves it false. Going from 2 filled pairs to 3 makes the flag false, yet
     * getItemCount still gives 4 rows because 3 exceeds the default.
     */
    public void setStampPairsNo(int pairsNo) {
        this.pairsNo = pairsNo;
        this.arePairsFilled = request != null && request.getStampPairs().size() == pairsNo;
        notifyDataSetChanged();
    }

    /**
     * Validate pair entries
     *
     * @param body body view that can be scrolled
     * @param pairsList recycler view backed by RequestStampPairsAdapter
     * @return true if pair entries are valid, false otherwise
     */
    public boolean validatePairs(View body, RecyclerView pairsList) {

        boolean valid = true;
        Context context = pairsList.getContext();
        final RecyclerView.LayoutManager pairsListLayoutManager = pairsList.getLayoutManager();

        // Walks only the child views the layout manager currently has attached, and keeps going
        // after a failure so every bad pair among them gets its error.
        for (int i = 0; i < pairsListLayoutManager.getChildCount(); i++) {
            //check if we have a missing entry time
            final View pairChild = pairsListLayoutManager.getChildAt(i);
            boolean isPair = pairsListLayoutManager.getItemViewType(pairChild) == PAIRS_VIEW_TYPE;
            if (!isPair) {
                continue;
            }

            final StampPairViewHolder pairViewHolder = (StampPairViewHolder) pairsList.findViewHolderForLayoutPosition(i);
            // A pair with both times empty passes; a pair with only one time set gets a
            // mandatory-field error on the missing picker and makes the result false.
            if (pairViewHolder.entryPicker.getTime() == null) {
                //inconsistent state
                if (pairViewHolder.exitPicker.getTime() == null) {
                    //empty pair, this is ok
                    continue;
                }
                //scroll to invalid entry
                if (body instanceof NestedScrollableView) {
                    ((NestedScrollableView) body).smoothScrollToChild(pairChild);
                }

                TextInputLayoutHelper.setErrorStatus(pairViewHolder.entryPicker,
                        context.getString(R.string.mandatory_field));
                valid = false;
            } else {
                //check if we have a missing exit time
                if (pairViewHolder.exitPicker.getTime() == null) {
                    //scroll to invalid exit time
                    if (body instanceof NestedScrollableView) {
                        ((NestedScrollableView) body).smoothScrollToChild(pairChild);
                    }

                    TextInputLayoutHelper.setErrorStatus(pairViewHolder.exitPicker,
                            context.getString(R.string.mandatory_field));
                    valid = false;
                }
            }
        }
        return valid;
    }

    public interface OnStampPairChangedListener {

        void onStampPairChanged();

        void onStampPairAdded(int pairsNo);
    }

    private OnStampPairChangedListener onStampPairChangedListener;

    public void setOnStampPairChangedListener(OnStampPairChangedListener onStampPairChangedListener) {
        this.onStampPairChangedListener = onStampPairChangedListener;
    }

    public void setRequest(IHRWorkflowRequestUI request) {
        this.request = request;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PAIRS_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hrw_layout_stamp_pair_input, parent, false);
            return new StampPairViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_stamp_add_pair, parent, false);
        return new AddRemovePairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == PAIRS_VIEW_TYPE) {
            final StampPairViewHolder pairHolder = (StampPairViewHolder) holder;
            // Positions past the end of the request's pair list, such as a freshly added pair, are
            // shown with both pickers blank.
            if (request.getStampPairs().size() > position) {
                pairHolder.entryPicker.setTime(((IHRStampPair) request.getStampPairs().get(position)).getStartTime().buildHRTime());
                pairHolder.exitPicker.setTime(((IHRStampPair) request.getStampPairs().get(position)).getEndTime().buildHRTime());
            } else {
                pairHolder.entryPicker.setTime(null);
                pairHolder.exitPicker.setTime(null);
            }
            // Disabled holders are marked non-recyclable so their disabled pickers are not handed
            // to another position.
            if (!enabled) {
                pairHolder.entryPicker.disableEdit();
                pairHolder.exitPicker.disableEdit();
                pairHolder.setIsRecyclable(false);
            }
            // Listeners are replaced on every bind and read the holder's adapter position when
            // they fire, so they write into the request at the row's current index rather than the
            // index it had when bound.
            pairHolder.entryPicker.setOnTimeChangedListener(new TimePickerView.OnTimeOperationListener() {
                @Override
                public boolean onTimeChanged(IHRTime time) {
                    int position = pairHolder.getAdapterPosition();
                    request.setShiftStartTime(new HRSpecializedTime(time), position);
                    // If the exit time is missing in the request or in the picker, it is set to
                    // the same time, so a single pick yields a complete pair.
                    if (request.getShiftEndTime(position) == null || pairHolder.exitPicker.getTime() == null) {
                        pairHolder.exitPicker.setTime(time);
                        request.setShiftEndTime(new HRSpecializedTime(time), position);
                    }
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairChanged();
                    }
                    // Recomputed from the request's pair count after the write, which may insert
                    // the trailing row or refresh its buttons.
                    arePairsFilled(request.getStampPairs().size() == pairsNo);
                    return true;
                }

                @Override
                public void onTimeRemoved() {
                    // Removal writes a zero time rather than null, then clears the picker and
                    // marks the pairs unfilled, which hides the add button.
                    request.setShiftStartTime(HRSpecializedTime.zero(), pairHolder.getAdapterPosition());
                    pairHolder.entryPicker.setTime(null);
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairChanged();
                    }
                    arePairsFilled(false);
                }
            });
            pairHolder.exitPicker.setOnTimeChangedListener(new TimePickerView.OnTimeOperationListener() {
                @Override
                public boolean onTimeChanged(IHRTime time) {
                    int position = pairHolder.getAdapterPosition();
                    request.setShiftEndTime(new HRSpecializedTime(time), position);
                    // Mirror of the entry case: a missing entry time is copied from the chosen
                    // exit time.
                    if (request.getShiftStartTime(position) == null || pairHolder.entryPicker.getTime() == null) {
                        pairHolder.entryPicker.setTime(time);
                        request.setShiftStartTime(new HRSpecializedTime(time), position);
                    }
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairChanged();
                    }
                    arePairsFilled(request.getStampPairs().size() == pairsNo);
                    return true;
                }

                @Override
                public void onTimeRemoved() {
                    request.setShiftEndTime(HRSpecializedTime.zero(), pairHolder.getAdapterPosition());
                    pairHolder.exitPicker.setTime(null);
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairChanged();
                    }
                    arePairsFilled(false);
                }
            });
        } else {
            AddRemovePairViewHolder viewHolder = (AddRemovePairViewHolder) holder;
            // With 2 filled pairs, add is visible and remove is gone; with 3 unfilled pairs, add
            // is gone and remove is visible; with 4 filled pairs, add is gone and remove is
            // visible.
            viewHolder.addPair.setVisibility(arePairsFilled && pairsNo != MAX_STAMP_PAIRS ? View.VISIBLE : View.GONE);
            viewHolder.removePair.setVisibility(pairsNo == DEFAULT_STAMP_PAIRS ? View.GONE : View.VISIBLE);
            viewHolder.addPair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count given to the listener is read after setStampPairsNo has
                    // incremented it, so it carries the new count.
                    setStampPairsNo(pairsNo + 1);
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairAdded(pairsNo);
                    }
                }
            });
            viewHolder.removePair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last pair's times are zeroed in the request before the count shrinks,
                    // and the listener then receives the reduced count through the same added
                    // callback used for additions.
                    request.setShiftStartTime(HRSpecializedTime.zero(), pairsNo - 1);
                    request.setShiftEndTime(HRSpecializedTime.zero(), pairsNo - 1);
                    setStampPairsNo(pairsNo - 1);
                    if (onStampPairChangedListener != null) {
                        onStampPairChangedListener.onStampPairAdded(pairsNo);
                    }
                }
            });
        }
    }

    /**
     * The add/remove row is always at position pairsNo, so this loop finds at most that one row;
     * when the flag adds or drops that row, its insertion or removal is reported instead.
     */
    private void arePairsFilled(boolean arePairsFilled) {
        // The count is taken before the flag changes, since getItemCount depends on the flag.
        int oldCount = getItemCount();
        this.arePairsFilled = arePairsFilled;
        // The count only changes while enabled at exactly the default of 2 pairs: the flag going
        // from false to true moves from 2 to 3 rows and reports an insert at position 2.
        if (getItemCount() != oldCount) {
            if (getItemCount() > oldCount)
                notifyItemInserted(pairsNo);
            else
                notifyItemRemoved(pairsNo);
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == ADD_PAIR_VIEW_TYPE) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 unfilled pairs give 2 rows, 2 filled pairs give 3, 3 pairs give 4 either
        // way, and a disabled adapter never adds the trailing row.
        return enabled && (arePairsFilled || pairsNo > DEFAULT_STAMP_PAIRS) ? pairsNo + 1 : pairsNo;
    }

    @Override
    public int getItemViewType(int position) {
        return position == pairsNo ? ADD_PAIR_VIEW_TYPE : PAIRS_VIEW_TYPE;
    }

    /**
     * Holds the two pickers of one pair row, looked up by id in the inflated pair layout.
     */
    class StampPairViewHolder extends RecyclerView.ViewHolder {
        TimePickerView entryPicker, exitPicker;

        StampPairViewHolder(View itemView) {
            super(itemView);
            entryPicker = (TimePickerView) itemView.findViewById(R.id.entry);
            exitPicker = (TimePickerView) itemView.findViewById(R.id.exit);
        }
    }

    class AddRemovePairViewHolder extends RecyclerView.ViewHolder {
        private final View addPair;
        private final View removePair;

        AddRemovePairViewHolder(View itemView) {
            super(itemView);
            addPair = itemView.findViewById(R.id.add_pair);
            removePair = itemView.findViewById(R.id.remove_pair);
        }
    }
}
