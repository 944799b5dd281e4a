/*
 * Lists expense documents as selectable rows and lets callers narrow them by expense type and
 * payment type. setItems hands the list to the base adapter and gives a ZFilter its own copy as
 * the unfiltered source. Each filterBy call stores one criterion and rebuilds a single query from
 * both criteria. The filter's callback then swaps the result into the adapter's items and redraws
 * the list. Binding turns each document into a thumbnail, a status badge, a header, an amount, a
 * payment type, and either the linked report and travel or placeholders for them. The status badge
 * becomes an error badge when the document or anything under it has errors.
 */
package com.renvalor.hruilib.HTR.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.HTR.workinterfaces.IHTRDocumentManagerBO;
import com.renvalor.hruilib.HTR.helpers.DraftStatusResolver;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.SelectableRecyclerAdapter;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicate;
import com.renvalor.hruilib.hrbase.adapters.selectableadapter.selectiontracker.SelectionPredicateAnything;
import com.renvalor.hruilib.images.DmsImageLoaderHelper;
import com.renvalor.zcontrolslib.adapters.filters.ZFilter;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpensesDetailedListAdapter extends SelectableRecyclerAdapter<IHTRDocumentManagerBO, ExpensesDetailedListAdapter.ExpenseDetailedViewHolder>
{
    /**
     * Caches the row's views, including two pairs of linked and empty texts for report and
     * container; after binding, only one of each pair is visible.
     */
    static class ExpenseDetailedViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateText;
        TextView headerText;
        TextView statusText;
        TextView paymentTypeText;
        TextView linkedReportDescription;
        TextView emptyLinkedReportDescription;
        TextView linkedContainerDescription;
        TextView emptyLinkedContainerDescription;
        TextView amountText;
        ImageView attachmentsImageView;

        ExpenseDetailedViewHolder(View v)
        {
            super(v);

            this.attachmentsImageView = v.findViewById(R.id.expense_attachment_image_view);

            this.dateText = v.findViewById(R.id.date_text);
            this.statusText = v.findViewById(R.id.status_text);
            this.headerText = v.findViewById(R.id.header_text);
            this.paymentTypeText = v.findViewById(R.id.payment_type_text);

            this.linkedReportDescription = v.findViewById(R.id.linked_report_description);
            this.emptyLinkedReportDescription = v.findViewById(R.id.empty_linked_report_description);
            this.linkedContainerDescription = v.findViewById(R.id.linked_container_description);
            this.emptyLinkedContainerDescription = v.findViewById(R.id.empty_linked_container_description);

            this.amountText = v.findViewById(R.id.expenses_amount_text);
        }
    }

    /**
     * Holds the unfiltered copy of the items and reports each filter result through the listener
     * set in the constructor.
     */
    private ZFilter<IHTRDocumentManagerBO> filter;

    /**
     * Neither criterion is ever null, because the filterBy methods turn null into an empty string.
     * applyFilter reads both each time, so setting one keeps the other.
     */
    private String expenseFilter;
    private String paymentFilter;

    /**
     * Read only while binding, and the setter does not refresh the list, so rows already shown
     * keep their old look until they are bound again.
     */
    private boolean showContainerInfo = true;

    public ExpensesDetailedListAdapter()
    {
        super();

        this.paymentFilter = "";
        this.expenseFilter = "";

        this.filter = new ZFilter<>();
        this.filter.getPolicy().setOrderStartMatchesBefore(false);
        this.filter.setOnItemsFilteredListener(new ZFilter.OnItemsFilteredListener<IHTRDocumentManagerBO>()
        {
            @Override
            public void onItemsFiltered(List<IHTRDocumentManagerBO> newItems)
            {
                // The filtered list replaces the contents of the adapter's items in place. When
                // items is null nothing is copied, but the list is still told to redraw.
                if (items != null)
                {
                    items.clear();
                    items.addAll(newItems);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setShowContainerInfo(boolean showContainerInfo)
    {
        this.showContainerInfo = showContainerInfo;
    }

    /**
     * Null or an empty string clears this criterion, and the payment criterion is kept. For
     * example, filterByExpenseType(null) stores "" and applyFilter then sends [null] for this
     * part.
     */
    public void filterByExpenseType(String filter)
    {
        if (filter == null)
            filter = "";

        this.expenseFilter = filter;
        applyFilter();
    }

    public void filterByPaymentType(String filter)
    {
        if (filter == null)
            filter = "";

        this.paymentFilter = filter;
        applyFilter();
    }

    private void applyFilter()
    {
        // An empty criterion is sent as the literal [null], so each part of the query always has
        // text. For example, expense "Taxi" with no payment filter gives the parts "Taxi" and
        // "[null]", joined by |&&| into Taxi|&&|[null].
        String expenseQuery = this.expenseFilter;
        if (StringUtilities.isEmpty(expenseQuery))
            expenseQuery = "[null]";

        String paymentQuery = this.paymentFilter;
        if (StringUtilities.isEmpty(paymentQuery))
            paymentQuery = "[null]";

        this.filter.filter(StringUtilities.join("|&&|", expenseQuery, paymentQuery));
    }

    @Override
    public void setItems(List<? extends IHTRDocumentManagerBO> items)
    {
        // The base adapter gets the list as passed, while the filter gets a new ArrayList, so the
        // filter's source is a different list object from the caller's. A null list still reaches
        // the base adapter but leaves the filter's previous source in place.
        super.setItems(items);
        if (items != null)
            this.filter.setOriginalItems(new ArrayList<>(items));
    }

    @Override
    protected SelectionPredicate<IHTRDocumentManagerBO> createSelectionPredicate()
    {
        return new SelectionPredicateAnything<>();
    }

    @Override
    public ExpenseDetailedViewHolder onCreateBaseViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.htr_layout_detailed_expense_list_item,
                parent, false);
        return new ExpenseDetailedViewHolder(v);
    }

    @Override
    protected void onBindBaseViewHolder(ExpenseDetailedViewHolder holder, IHTRDocumentManagerBO expense, int index, int itemViewType)
    {
        Context context = holder.itemView.getContext();

        // attached images
        DmsImageLoaderHelper imageHelper = DmsImageLoaderHelper.createDefault(context)
                .clear()
                .addDmsContainer(expense.getAttachments());

        // When the document or anything under it has errors, the error icon tinted in the theme's
        // error color is set as the override image.
        if (expense.hasOwnErrors() || expense.hasUnderlyingErrors())
        {
            imageHelper.withOverrideImage(context.getDrawable(R.drawable.icon_error))
                    .withOverrideImageColor(ThemeColorHelper.getThemeColor(context, R.attr.colorError));
        }

        // The expense icon is the placeholder for documents without images. loadImages() starts
        // loading into the row's image view.
        imageHelper.withNoImagePlaceholder(context.getDrawable(R.drawable.icon_expenses))
                .into(holder.attachmentsImageView)
                .loadImages();

        if (expense.isRefundDocument())
            imageHelper.withOverrideImage(context.getDrawable(R.drawable.icon_car));

        // date
        holder.dateText.setText(expense.getDocument().getDate().toShortString());

        // Errors take precedence over the draft status: the badge then shows the generic error
        // text in the theme's error colors and is always visible.
        if (expense.hasOwnErrors() || expense.hasUnderlyingErrors())
        {
            int errorColor = ThemeColorHelper.getThemeColor(context, R.attr.colorError);
            int onErrorColor = ThemeColorHelper.getThemeColor(context, R.attr.colorOnError);
            holder.statusText.setText(R.string.error);
            holder.statusText.setBackgroundColor(errorColor);
            holder.statusText.setTextColor(onErrorColor);
            holder.statusText.setVisibility(View.VISIBLE);
        }
        else
        {
            // status
            DraftStatusResolver.StatusAttributes attributes = DraftStatusResolver.resolveAttributes(context, expense);
            // DraftStatusResolver supplies text, colors and visibility together. A hidden status
            // uses GONE, so it takes no space in the row.
            holder.statusText.setText(attributes.getDescription());
            holder.statusText.setBackgroundColor(attributes.getColor());
            holder.statusText.setTextColor(attributes.getTextColor());
            holder.statusText.setVisibility(attributes.isVisible() ? View.VISIBLE : View.GONE);
        }

        // header text
        String header;
        // The header depends on the number of expenses in the document: none gives the draft
        // heading, one gives the summary title, and more gives the title followed by the count.
        // For example, three expenses give the title, " - ", and the count string formatted with
        // 3, with its HTML parsed and then flattened to plain text by toString().
        if (expense.getExpenses().size() == 0)
        {
            header = context.getString(R.string.htr_draft_row_heading);
        }
        else
        {
            StringBuilder headerBuilder = new StringBuilder(expense.getSummaryTitle(context));
            if (expense.getExpenses().size() > 1)
            {
                headerBuilder.append(" - ")
                        .append(Html.fromHtml(context.getString(R.string.htr_expense_number_of_expenses, expense.getExpenses().size())));
            }
            header = headerBuilder.toString();
        }
        holder.headerText.setText(header);

        // amount header text
        String amountHeader = expense.getDocument().AmountBlock().getAmountCurrency().getFormattedValueWithSymbolOrId(context, expense.getDocument().AmountBlock().getAmountValue());
        holder.amountText.setText(amountHeader);

        // payment type
        holder.paymentTypeText.setVisibility(expense.isRefundDocument() ? View.GONE : View.VISIBLE);
        // Without a payment type the text is cleared, so a recycled row does not show the
        // previous item's value.
        if (expense.getDocument().getPaymentType() != null)
        {
            holder.paymentTypeText.setText(expense.getDocument().getPaymentType().getItemViewTitle(context));
        }
        else
        {
            holder.paymentTypeText.setText("");
        }

        // The linked titles need both a container and showContainerInfo; otherwise the empty
        // placeholders show. Every branch sets all four visibilities because a recycled row may
        // still carry the opposite state from its last item.
        if (expense.getContainer() != null && showContainerInfo)
        {
            holder.linkedReportDescription.setVisibility(View.VISIBLE);
            holder.linkedContainerDescription.setVisibility(View.VISIBLE);

            holder.emptyLinkedReportDescription.setVisibility(View.GONE);
            holder.emptyLinkedContainerDescription.setVisibility(View.GONE);

            holder.linkedReportDescription.setText(expense.getContainer().getReportTitle(context));
            holder.linkedContainerDescription.setText(expense.getContainer().getTravelTitle(context));
        }
        else
        {
            holder.linkedReportDescription.setVisibility(View.GONE);
            holder.linkedContainerDescription.setVisibility(View.GONE);

            holder.emptyLinkedReportDescription.setVisibility(View.VISIBLE);
            holder.emptyLinkedContainerDescription.setVisibility(View.VISIBLE);
        }
    }
}
