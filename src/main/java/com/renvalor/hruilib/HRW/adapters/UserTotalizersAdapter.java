/*
 * Lists attendance totalizers as rows of description and formatted value, under sticky headers
 * keyed by the selected employee. The base adapter supplies items through getItemAt, and the
 * header methods use the same positions. Each item's header id is its employee's hash code, so
 * items with equal ids share one header, whose title is that employee's caption.
 */
package com.renvalor.hruilib.HRW.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceTotalizer;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.ClickableListRecyclerAdapter;
import com.renvalor.zcontrolslib.decorations.HeaderStickyAdapter;

public class UserTotalizersAdapter
        extends ClickableListRecyclerAdapter<HRWorkFlowAttendanceTotalizer, UserTotalizersAdapter.TotalizerViewHolder>
        implements HeaderStickyAdapter<UserTotalizersAdapter.MEHHeaderViewHolder> {


    public UserTotalizersAdapter() {

    }

    @Override
    public TotalizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hrw_layout_totalizer_list_item, parent, false);
        return new TotalizerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(TotalizerViewHolder holder, HRWorkFlowAttendanceTotalizer item) {
        // The value text is formatted with the row's own context, and the description comes from
        // the totalizer's employee totalizer.
        holder.valueText.setText(item.getFormattedValueLong(holder.itemView.getContext()));
        holder.descriptionText.setText(item.getEmployeeTotalizer().getDescription());
    }

    @Override
    public long getHeaderId(int position) {
        HRWorkFlowAttendanceTotalizer totalizer = getItemAt(position);
        // A missing item falls back to header id 0, the same id as any employee whose hash code is
        // 0.
        return totalizer != null
                ? totalizer.getSelectedEmployee().hashCode()
                : 0;
    }

    @Override
    public MEHHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hrw_layout_totalizer_list_header, parent, false);
        return new MEHHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(MEHHeaderViewHolder mehViewHolder, int position) {
        mehViewHolder.bind(getItemAt(position));
    }

    /**
     * The sticky header side reaches the RecyclerView adapter through this, and here that is the
     * adapter itself.
     */
    @Override
    public UserTotalizersAdapter getRecyclerViewAdapter() {
        return this;
    }

    static class TotalizerViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionText, valueText;

        TotalizerViewHolder(View itemView) {
            super(itemView);
            this.descriptionText = (TextView) itemView.findViewById(R.id.totalizer_description);
            this.valueText = (TextView) itemView.findViewById(R.id.totalizer_value);
        }

    }

    protected static class MEHHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        MEHHeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(HRWorkFlowAttendanceTotalizer totalizer) {
            Context context = itemView.getContext();
            // A null totalizer gives an empty title rather than failing on the employee lookup.
            String headerTitle = totalizer == null
                    ? ""
                    : totalizer.getSelectedEmployee()
                    .getSelectedEmployeeItemUserCaption(context);
            title.setText(headerTitle);
        }
    }
}
