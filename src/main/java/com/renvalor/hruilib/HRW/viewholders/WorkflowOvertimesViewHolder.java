/*
 * Binds an overtime entry of the workflow timeline to a swipeable, expandable row and turns what
 * the user does there into requests. Two swipe buttons each save a quick request with a reason the
 * user assigned by long press; the assignment is stored through the workflow preference manager
 * under the item's reason ident. The expandable area lets the user pick a reason, add free-text or
 * listed notes, and confirm. Both paths build a HRWRequestByOvertimeHelperSingle kept in one
 * static field shared by every holder, so each use first checks through hasValidHelper that it
 * belongs to this row's overtime. Each saved request triggers sendRequests, and once requests are
 * enqueued the host listener is asked to refresh the timeline.
 */
package com.renvalor.hruilib.HRW.viewholders;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvalor.commoninterfaces.adapters.IFilterableItem;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncObservableTask;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonCause;
import com.renvalor.hrinterfaces.HRW.IHREmployeeReasonHRW;
import com.renvalor.hrinterfaces.HRW.IHRWorkflowRequestUI;
import com.renvalor.hrinterfaces.IHRModuleConfig;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrinterfaces.ITimelineItem;
import com.renvalor.hrobjects.HRW.HREmployeeReasonHRW;
import com.renvalor.hrobjects.HRW.HRRequestHRW;
import com.renvalor.hrobjects.HRW.HRWRequestByOvertimeHelperSingle;
import com.renvalor.hrobjects.HRW.HRWorkFlowAttendanceOvertimes;
import com.renvalor.hrobjects.asynctasks.apps.HR_LoadRequestFromInfoTask;
import com.renvalor.hruilib.HRW.HRWorkflowPreferenceManager;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.viewholders.TimelineViewHolder;
import com.renvalor.zcontrolslib.dialogs.FilterableItemSearchDialogFragment;
import com.renvalor.zcontrolslib.utlis.ThemeColorHelper;
import com.renvalor.zcontrolslib.views.AbsPickerView;
import com.renvalor.zcontrolslib.views.InputAndTitleView;
import com.renvalor.zcontrolslib.views.SearchablePickerView;
import com.renvalor.zcontrolslib.views.TextInputAndTitleView;
import com.renvalor.zcontrolslib.views.swipeexpandable.SwipeExpandableLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class WorkflowOvertimesViewHolder extends WorkflowAbsTimelineViewHolder {
    /**
     * Fragment manager tag for the quick-action chooser dialog that a long press on a swipe button
     * opens.
     */
    private static final String SEARCH_DIALOG_FRAGMENT = "searchDialogFragment";

    /**
     * Static, so one helper exists for the whole list: choosing a reason or pressing a quick
     * action in one row replaces the helper another row was editing, and for a different overtime
     * that row's hasValidHelper then fails until it builds a new one.
     */
    private static HRWRequestByOvertimeHelperSingle overtimeHelper;
    private View secondButtonContainer;
    private View firstButtonIcon;
    private View secondButtonIcon;
    private TextView secondButtonText;
    private SearchablePickerView reasonsView;
    private TextInputAndTitleView notesFreeView;
    private SearchablePickerView notesListView;
    private Button btnConfirm;

    private HRWorkflowPreferenceManager preferenceManager;

    /**
     * Reason that loadQuickAction loaded for the first swipe button; quickActionClicked shows the
     * not-set message while it is null.
     */
    private IHREmployeeReasonHRW firstReason;
    private View firstButtonContainer;
    private TextView firstButtonText;

    /**
     * Set only when the bound item is an overtime, so binding a different item type leaves the
     * previous overtime in place.
     */
    private HRWorkFlowAttendanceOvertimes overtime;

    /**
     * Reason that loadQuickAction loaded for the second swipe button, handled the same way as
     * firstReason.
     */
    private IHREmployeeReasonHRW secondReason;

    /**
     * Action kinds passed to the overtime model: FIRST_ACTION supplies the quick-action reasons
     * and gates the swipe area, SECOND_ACTION supplies the expandable picker's reasons and gates
     * that area. The switch statements also use them to number the two swipe buttons.
     */
    private static final int FIRST_ACTION = 1;
    private static final int SECOND_ACTION = 2;

    /**
     * Quick-action reasons allowed for the current overtime and role, recomputed on each bind; the
     * long-press chooser copies it before filtering so this list stays intact.
     */
    private List<IHREmployeeReasonHRW> allowedQuickAction;

    /**
     * Null when the listener passed in does not implement the workflow interface, which is why
     * every use below is null-checked.
     */
    private final WorkflowAbsTimelineViewHolder.OnWorkflowHolderActionListener holderActionListener;


    /**
     * The preference manager fetched here reads and writes the reason ids behind the two swipe
     * buttons.
     */
    public WorkflowOvertimesViewHolder(View container, boolean manager, TimelineViewHolder.OnTimelineHolderActionListener actionListener, IHRModuleConfig moduleConfig) {
        super(container, manager, moduleConfig);

        this.holderActionListener = actionListener instanceof WorkflowAbsTimelineViewHolder.OnWorkflowHolderActionListener
                ? (WorkflowAbsTimelineViewHolder.OnWorkflowHolderActionListener) actionListener
                : null;

        preferenceManager = HRWorkflowPreferenceManager.getManager(getContext());
    }

    /**
     * Looks up the swipe button views once after inflation; bindSwipeButtons and loadQuickAction
     * later set their labels, icons and listeners.
     */
    @Override
    protected void inflateButtonsLayout(SwipeExpandableLayout expandable) {
        expandable.inflateButtonLayout(R.layout.hrw_layout_timeline_swipe_buttons);

        firstButtonContainer = expandable.findViewById(R.id.first_quick_button);
        firstButtonText = expandable.findViewById(R.id.first_button_text);
        firstButtonIcon = expandable.findViewById(R.id.first_button_icon);

        secondButtonContainer = expandable.findViewById(R.id.second_quick_button);
        secondButtonText = expandable.findViewById(R.id.second_button_text);
        secondButtonIcon = expandable.findViewById(R.id.second_button_icon);
    }

    /**
     * Finds the reason picker, the two notes inputs and the confirm button that bindExpandableArea
     * shows or hides for each item.
     */
    @Override
    protected void inflateExpandableLayout(SwipeExpandableLayout expandable) {
        expandable.inflateExpandableLayout(R.layout.hrw_layout_overtime_expandable);

        reasonsView = expandable.findViewById(R.id.expanded_overtime_justification_picker);
        notesFreeView = expandable.findViewById(R.id.text_reason);
        notesListView = expandable.findViewById(R.id.list_reason);
        btnConfirm = expandable.findViewById(R.id.confirm_button_expanded_overtime);
    }

    /**
     * Besides the base binding, caches the overtime and its quick-action reasons, shows the
     * notifier bar when the item has disabled context actions, and makes the description open the
     * referenced request.
     */
    @Override
    protected void bindCustomizableArea(ITimelineItem item) {
        super.bindCustomizableArea(item);

        if (item instanceof HRWorkFlowAttendanceOvertimes) {
            overtime = (HRWorkFlowAttendanceOvertimes) item;

            allowedQuickAction = overtime.getActionReasons(FIRST_ACTION, isApprover);
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the row does not
            // shift between items.
            enqueuedNotifierBar.setVisibility(item.hasDisabledContextActions() ? View.VISIBLE : View.INVISIBLE);
        }

        if (overtime != null && overtime.hasValidReferenceRequestInfo()) {

            descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because the row may have been rebound to
                    // another overtime since the listener was set.
                    if (overtime.hasValidReferenceRequestInfo()) {
                        // The request is loaded in the background, and only an HRRequestHRW result
                        // is passed to the host listener for display.
                        HR_LoadRequestFromInfoTask loadTask = new HR_LoadRequestFromInfoTask();
                        loadTask.setOnRequestLoadedCallback(new HR_LoadRequestFromInfoTask.OnRequestLoadedCallback() {
                            @Override
                            public void onRequestLoaded(IHRRequest request) {
                                if (request instanceof HRRequestHRW && holderActionListener != null) {
                                    holderActionListener.onShowRequestDetail((HRRequestHRW)request);
                                }
                            }
                        });
                        loadTask.execute(overtime.getReferencedRequestInfo());
                    }
                }
            });
        }
    }

    /**
     * True only when a shared helper exists and was built for this row's overtime, compared with
     * equals; the expandable area reads or writes the helper's reason and notes only after this
     * check.
     */
    private boolean hasValidHelper() {
        return WorkflowOvertimesViewHolder.overtimeHelper != null && this.overtime.equals(overtimeHelper.getOvertime());
    }

    @Override
    protected void bindExpandableArea(ITimelineItem item) {
        // Every view starts hidden so a recycled row shows nothing left over from the previous
        // item; the block below re-shows only what this item allows.
        reasonsView.setVisibility(View.GONE);
        notesFreeView.setVisibility(View.GONE);
        notesListView.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);

        if (hasExpandableArea(item)) {
            reasonsView.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.VISIBLE);

            // The picker offers the SECOND_ACTION reasons for the current role, searchable through
            // the generic search activity.
            reasonsView.setSearchableData(overtime.getActionReasons(SECOND_ACTION, isApprover)
                    , SearchGenericFilterableItemsActivity.getIntent(getContext(), reasonsView));

            // A helper built earlier for this same overtime restores its reason and notes input
            // after a rebind; otherwise the picker is cleared.
            if (hasValidHelper()) {
                reasonsView.setSelectedItem(overtimeHelper.getReason());

                // notes behaviour 1 shows the free text notes, 2 the listed notes
                notesFreeView.setVisibility(overtimeHelper.getNotesBehaviour() == 1 ? View.VISIBLE : View.GONE);
                notesListView.setVisibility(overtimeHelper.getNotesBehaviour() == 2 ? View.VISIBLE : View.GONE);
            } else {
                reasonsView.reset();
            }

            // Each selection replaces the shared helper with one built for this overtime and
            // reason, shows the notes input that matches its notes behaviour, and shows any
            // factory error as a toast.
            reasonsView.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(IFilterableItem item, TextView searchView) {
                    HREmployeeReasonHRW reason = (HREmployeeReasonHRW) item;
                    errorInfo error = new errorInfo();
                    overtimeHelper = HRWRequestByOvertimeHelperSingle.factoryByOvertime(overtime, reason, isApprover, SECOND_ACTION, error);
                    // False when the factory returns null or a helper for another overtime, and
                    // then both notes inputs stay hidden.
                    boolean validHelper = hasValidHelper();
                    notesFreeView.setVisibility(validHelper && overtimeHelper.getNotesBehaviour() == 1 ? View.VISIBLE : View.GONE);
                    notesListView.setVisibility(validHelper && overtimeHelper.getNotesBehaviour() == 2 ? View.VISIBLE : View.GONE);
                    if (!error.isAllOk()) {
                        Toast.makeText(WorkflowOvertimesViewHolder.this.getContext(), error.toString(WorkflowOvertimesViewHolder.this.getContext()), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNoSelection(TextView searchView) {

                }
            });

            // Typed text goes straight into the helper, but only while the helper still belongs to
            // this row.
            notesFreeView.setOnTextChange(new InputAndTitleView.OnInputTextChange() {
                @Override
                public void onTextChange(String text) {
                    if (hasValidHelper()) {
                        overtimeHelper.setNotes_Free(text);
                    }
                }
            });

            // The listed notes are taken from the helper at each click, so they always come from
            // the helper built by the latest reason selection.
            notesListView.setOnPickerClickListener(new AbsPickerView.OnPickerClickListener() {
                @Override
                public void onClick() {
                    if (hasValidHelper()) {
                        List<IHREmployeeReasonCause> causali = overtimeHelper.getListedNotes();
                        notesListView.setSearchableData(causali, SearchGenericFilterableItemsActivity.getIntent(WorkflowOvertimesViewHolder.this.getContext(), notesListView));
                        notesListView.showDataList();
                    }
                }
            });

            notesListView.setOnItemSelectedListener(new SearchablePickerView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(IFilterableItem item, TextView searchView) {
                    if (hasValidHelper()) {
                        overtimeHelper.setNotes_Listed((IHREmployeeReasonCause) item);
                    }
                }

                @Override
                public void onNoSelection(TextView searchView) {

                }
            });

            // Saves only after every required field passes; a successful save also collapses the
            // row.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateRequiredFields()) {
                        // validateRequiredFields returns true only when hasValidHelper does, so
                        // the helper passed here belongs to this overtime.
                        saveRequest(overtimeHelper);

                        containerView.setExpanded(false, true);
                    } else {
                        Toast.makeText(getContext(), R.string.required_field, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Runs every check rather than stopping at the first, so each missing field gets its own error
     * animation; without a helper for this row the whole item is animated instead. Example: reason
     * set, notes behaviour 1, mandatory notes and empty free text mark only notesFreeView and
     * return false.
     */
    private boolean validateRequiredFields() {
        boolean result = true;
        if (hasValidHelper()) {
            if (overtimeHelper.getReason() == null) {
                animateError(reasonsView);
                result = false;
            }

            // Behaviour 1 requires free text and behaviour 2 requires a listed note, each only
            // when the helper says notes are mandatory.
            if (overtimeHelper.hasMandatoryNotes() && overtimeHelper.getNotesBehaviour() == 1 && TextUtils.isEmpty(overtimeHelper.getNotes_Free())) {
                animateError(notesFreeView);
                result = false;
            }

            if (overtimeHelper.hasMandatoryNotes() && overtimeHelper.getNotesBehaviour() == 2 && overtimeHelper.getNotes_Listed() == null) {
                animateError(notesListView);
                result = false;
            }
        } else {
            animateError(itemView);
            result = false;
        }
        return result;
    }

    /**
     * Shows both buttons only when the item allows FIRST_ACTION requests; each then shows its
     * stored reason, loaded in the background, or a question-mark icon whose click explains that
     * no action is set.
     */
    @Override
    protected void bindSwipeButtons(ITimelineItem item) {
        if (hasSwipeButtonArea(item)) {
            firstButtonContainer.setVisibility(View.VISIBLE);
            secondButtonContainer.setVisibility(View.VISIBLE);

            // The stored id is read under the item's reason ident for the current role, with the
            // allowed reasons passed along; an empty result means no reason is assigned to this
            // button yet.
            String reasonId = preferenceManager.getOvertimesFirstQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction);
            if (!TextUtils.isEmpty(reasonId)) {
                loadQuickAction(FIRST_ACTION, reasonId);
            } else {
                // The text is set to the question mark but hidden, so only the icon shows.
                firstButtonText.setText(R.string.z_question_mark);
                firstButtonText.setVisibility(View.GONE);
                firstButtonIcon.setVisibility(View.VISIBLE);

                firstButtonContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionNotSetMessage();
                    }
                });
            }

            reasonId = preferenceManager.getOvertimesSecondQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction);
            if (!TextUtils.isEmpty(reasonId)) {
                loadQuickAction(SECOND_ACTION, reasonId);
            } else {
                secondButtonText.setText(R.string.z_question_mark);
                secondButtonText.setVisibility(View.GONE);
                secondButtonIcon.setVisibility(View.VISIBLE);

                secondButtonContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActionNotSetMessage();
                    }
                });
            }

            // A long press on either button opens the chooser that assigns its reason; returning
            // true consumes the event so no plain click follows.
            firstButtonContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WorkflowOvertimesViewHolder.this.quickActionLongClicked(FIRST_ACTION);
                    return true;
                }
            });

            secondButtonContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WorkflowOvertimesViewHolder.this.quickActionLongClicked(SECOND_ACTION);
                    return true;
                }
            });
        } else {
            firstButtonContainer.setVisibility(View.GONE);
            secondButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full reason for a stored id on a background thread and, back on the main thread,
     * applies it to the button that actionButton selects. The thread pool executor lets the
     * lookups for both buttons and for other rows run at the same time instead of one after
     * another.
     */
    private void loadQuickAction(final int actionButton, final String reasonId) {
        new AsyncObservableTask<String, Void, IHREmployeeReasonHRW>() {

            @Override
            protected IHREmployeeReasonHRW doInBackground(String... strings) {
                errorInfo error = new errorInfo();
                // The reason is fetched by primary key, built from this overtime's employee ident
                // and the stored reason id, for the current role.
                HREmployeeReasonHRW action = new HREmployeeReasonHRW(isApprover);
                action.setHREmpIdent(overtime.getHREmpIdent());
                action.setHrReasonId(strings[0]);
                action.getByPrimaryKey(error);

                return action;
            }

            @Override
            protected void onPostExecute(IHREmployeeReasonHRW iHREmployeeReason) {
                super.onPostExecute(iHREmployeeReason);

                // An empty description falls back to the icon, with the question-mark text hidden.
                // The click listener is set only here, so quickActionClicked runs with the reason
                // just loaded.
                switch (actionButton) {
                    case FIRST_ACTION:
                        WorkflowOvertimesViewHolder.this.firstReason = iHREmployeeReason;
                        firstButtonText.setText(TextUtils.isEmpty(firstReason.getDescription(getContext())) ? getContext().getString(R.string.z_question_mark) : firstReason.getDescription(getContext()));
                        firstButtonText.setVisibility(TextUtils.isEmpty(firstReason.getDescription(getContext())) ? View.GONE : View.VISIBLE);
                        firstButtonIcon.setVisibility(TextUtils.isEmpty(firstReason.getDescription(getContext())) ? View.VISIBLE : View.GONE);

                        firstButtonContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                quickActionClicked(FIRST_ACTION);
                            }
                        });
                        break;
                    case SECOND_ACTION:
                        WorkflowOvertimesViewHolder.this.secondReason = iHREmployeeReason;
                        secondButtonText.setText(TextUtils.isEmpty(secondReason.getDescription(getContext())) ? getContext().getString(R.string.z_question_mark) : secondReason.getDescription(getContext()));
                        secondButtonText.setVisibility(TextUtils.isEmpty(secondReason.getDescription(getContext())) ? View.GONE : View.VISIBLE);
                        secondButtonIcon.setVisibility(TextUtils.isEmpty(secondReason.getDescription(getContext())) ? View.VISIBLE : View.GONE);

                        secondButtonContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                quickActionClicked(SECOND_ACTION);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reasonId);
    }

    /**
     * A filled status circle marks an overtime that is still to do for the current role.
     */
    @Override
    protected boolean isStatusViewFilledCircle(ITimelineItem item) {
        return overtime != null && overtime.isTodo(isApprover);
    }

    @Override
    protected int getFontIconResourceId() {
        return R.string.z_plus_1hour;
    }

    @Override
    protected int getImageResourceId() {
        return R.drawable.icon_f362__z_plus_1hour;
    }

    @Override
    protected boolean showCheckBox() {
        return false;
    }

    @Override
    protected Drawable getImage() {
        return null;
    }

    /**
     * Swipe buttons need the base conditions plus an overtime that allows FIRST_ACTION requests
     * for this role.
     */
    @Override
    protected boolean hasSwipeButtonArea(ITimelineItem item) {
        return super.hasSwipeButtonArea(item) && overtime != null && overtime.canCreateRequest(FIRST_ACTION, isApprover);
    }

    /**
     * The expandable area needs the base conditions plus an overtime that allows SECOND_ACTION
     * requests for this role.
     */
    @Override
    protected boolean hasExpandableArea(ITimelineItem item) {
        return super.hasExpandableArea(item) && overtime != null && overtime.canCreateRequest(SECOND_ACTION, isApprover);
    }

    /**
     * Each saved request triggers sendRequests right away.
     */
    @Override
    protected void onRequestSaved(IHRWorkflowRequestUI requestUI) {
        sendRequests();
    }

    /**
     * Asks the host to refresh the timeline when a listener is set.
     */
    @Override
    protected void onRequestsEnqueued() {
        if (holderActionListener != null) {
            holderActionListener.onTimelineRefresh();
        }
    }

    /**
     * Both buttons build the helper with FIRST_ACTION, the kind whose reasons fill
     * allowedQuickAction; the button number only picks which loaded reason is used. The row closes
     * whether or not the factory reported an error.
     */
    private void quickActionClicked(int actionButton) {
        IHREmployeeReasonHRW reason = null;

        switch (actionButton) {
            case FIRST_ACTION:
                reason = WorkflowOvertimesViewHolder.this.firstReason;
                break;
            case SECOND_ACTION:
                reason = WorkflowOvertimesViewHolder.this.secondReason;
                break;
            default:
                break;
        }

        if (reason == null) {
            showActionNotSetMessage();
        } else {
            errorInfo error = new errorInfo();
            overtimeHelper = HRWRequestByOvertimeHelperSingle.factoryByOvertime(overtime, reason, isApprover, FIRST_ACTION, error);
            if (error.isAllOk()) {
                saveRequest(overtimeHelper);
            } else {
                Toast.makeText(getContext(), error.toString(getContext()), Toast.LENGTH_SHORT).show();
            }
            containerView.close(true);
        }
    }

    /**
     * Offers the allowed quick actions minus the reasons already assigned to either button, with
     * no empty choice. The pick is stored for the given button, then all items are invalidated and
     * this row is notified, so the rows rebind and read the new preference.
     */
    private void quickActionLongClicked(final int actionButton) {
        List<IHREmployeeReasonHRW> reasonsHrw = new ArrayList<>(allowedQuickAction);
        removeAlreadySelected(overtime, reasonsHrw);

        FilterableItemSearchDialogFragment fr =
                FilterableItemSearchDialogFragment.newInstance(getContext().getString(R.string.filter_select_quick_action));
        fr.setAllowNoSelection(false, "", null);
        fr.setFilterableItems(reasonsHrw);
        fr.setItemSelectedListener(new FilterableItemSearchDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(IFilterableItem item) {
                switch (actionButton) {
                    case FIRST_ACTION:
                        preferenceManager.setOvertimesFirstQuickAction(overtime.getTimelineItemReasonIdent(isApprover), (HREmployeeReasonHRW) item);
                        break;
                    case SECOND_ACTION:
                        preferenceManager.setOvertimesSecondQuickAction(overtime.getTimelineItemReasonIdent(isApprover), (HREmployeeReasonHRW) item);
                        break;
                    default:
                        break;
                }

                if (holderActionListener != null) {
                    holderActionListener.invalidateAllItems();
                }
                notifyChanged();
            }

            @Override
            public void onDialogDismissed() {

            }
        });
        fr.show(getHostActivity().getSupportFragmentManager(), SEARCH_DIALOG_FRAGMENT);
    }

    /**
     * Explains that no quick action is assigned; nothing is shown when the holder has no host
     * activity.
     */
    private void showActionNotSetMessage() {
        GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance(R.string.hrw_quick_action_alert, R.string.hrw_quick_action_message);
        if (getHostActivity() != null) {
            dialog.show(getHostActivity().getSupportFragmentManager(), "showErrorFragment");
        }
    }

    /**
     * Removes, in place, every reason whose id equals the id stored for the first or second
     * button, and leaves the list unchanged when neither button has one. Example: with four
     * allowed reasons that include both stored ids, two remain in the chooser.
     */
    private void removeAlreadySelected(HRWorkFlowAttendanceOvertimes item, List<IHREmployeeReasonHRW> reasons) {
        if (!TextUtils.isEmpty(preferenceManager.getOvertimesFirstQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction))
                || !TextUtils.isEmpty(preferenceManager.getOvertimesSecondQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction))) {
            // The ListIterator's remove deletes items during the loop without a
            // ConcurrentModificationException.
            for (ListIterator<IHREmployeeReasonHRW> iterator = reasons.listIterator(); iterator.hasNext(); ) {
                IHREmployeeReasonHRW reason = iterator.next();
                if (reason.getHrReasonId().equals(preferenceManager.getOvertimesFirstQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction))
                        || reason.getHrReasonId().equals(preferenceManager.getOvertimesSecondQuickAction(overtime.getTimelineItemReasonIdent(isApprover), allowedQuickAction))) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Overtimes with no referenced request keep the base styling. With more than one, the
     * description is bold in the theme's secondary colour; with exactly one valid reference, bold
     * in that request's status colour. Any other case, such as a single reference without valid
     * info, is only made bold.
     */
    @Override
    protected void setupDescriptionTextView(ITimelineItem item, TextView view) {
        if (item instanceof HRWorkFlowAttendanceOvertimes) {
            // This local shadows the field, so the styling uses the item being bound.
            HRWorkFlowAttendanceOvertimes overtime = (HRWorkFlowAttendanceOvertimes) item;

            if (overtime.getReferencedRequestCount() == 0) {
                super.setupDescriptionTextView(item, view);
                return;
            } else if (overtime.getReferencedRequestCount() > 1) {
                view.setTextColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.colorSecondary));
            } else if (overtime.hasValidReferenceRequestInfo()) {
                view.setTextColor(overtime.getReferencedRequestInfo().getStatusColor(getContext()));
            }
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            super.setupDescriptionTextView(item, view);
        }
    }

    /**
     * The context menu exists only when the overtime points to a valid referenced request.
     */
    @Override
    protected boolean hasContextMenu() {
        return overtime != null && overtime.hasValidReferenceRequestInfo();
    }

    @Override
    protected int getContextMenuId() {
        return R.menu.menu_overtime_context;
    }

    /**
     * Delete is always hidden here. The summary entry shows only when the referenced request is
     * pending, approved or rejected, so any other status or missing info hides it.
     */
    @Override
    protected void onPrepareContextMenu(Menu menu) {
        super.onPrepareContextMenu(menu);

        MenuItem deleteMenuItem = menu.findItem(R.id.delete_request_menu_item);
        deleteMenuItem.setVisible(false);

        if (overtime != null && overtime.hasValidReferenceRequestInfo()) {
            IHRRequest.RequestStatus status = overtime.getReferencedRequestInfo().getStatus();

            menu.findItem(R.id.show_summary_menu_item).setVisible(
                    status == IHRRequest.RequestStatus.Pending
                            || status == IHRRequest.RequestStatus.Approved
                            || status == IHRRequest.RequestStatus.Rejected);
        } else {
            menu.findItem(R.id.show_summary_menu_item).setVisible(false);
        }
    }
}
