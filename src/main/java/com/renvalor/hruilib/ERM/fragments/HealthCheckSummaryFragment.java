/*
 * Shows the outcome of a filled health check and lets the user accept or reject it. The fragment
 * needs a CheckFormConverterCoordinator supplied through setHelper before onStart runs, because
 * onStart reads the scored answers and form notes from it to colour the result card and fill its
 * texts. acceptForm and rejectForm (the latter only after a confirmation dialog) send the answers
 * online on a background task that shows a wait indicator. On success the host activity finishes
 * with RESULT_OK; on failure an error toast or dialog appears and the screen stays open. The
 * enqueue variants instead hand the send to an async job and finish the activity only when that
 * job reports success.
 */
package com.renvalor.hruilib.ERM.fragments;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.os.AsyncHRPBaseTask;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hruilib.ERM.helpers.CheckFormConverterCoordinator;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.dialogs.GenericMessageDialogFragment;
import com.renvalor.hruilib.apps.dialogs.PositiveNegativeGenericMessageDialogFragment;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.fragments.HRFragment;

public class HealthCheckSummaryFragment extends HRFragment {
    /**
     * Shared coordinator that holds the form, the answers and the send logic. It is set from
     * outside and never created here, and onStart dereferences it without a check, so it must be
     * set before the fragment starts.
     */
    private CheckFormConverterCoordinator helper;

    private MaterialCardView resultCardSummary;
    private TextView resultDescription;
    private TextView specificationView;
    private ImageView resultIconView;


    /**
     * Tags for dialogs shown in the child fragment manager; the accept and reject error paths
     * share HEALTH_CHECK_ERROR_DIALOG_TAG.
     */
    private static final String REJECT_HEALTH_CHECK_CONFIRMATION_DIALOG_TAG = "RejectConfirmationDialogTag";
    private static final String HEALTH_CHECK_SENT_DIALOG_TAG = "healthCheckSentDialog";
    private static final String HEALTH_CHECK_ERROR_DIALOG_TAG = "healthCheckErrorDialog";

    public void setHelper(CheckFormConverterCoordinator helper) {
        this.helper = helper;
    }

    public HealthCheckSummaryFragment() { }

    /**
     * Creates the fragment with an empty arguments bundle; the helper still has to be supplied
     * with setHelper after construction.
     */
    public static HealthCheckSummaryFragment newInstance() {
        Bundle args = new Bundle();

        HealthCheckSummaryFragment fragment = new HealthCheckSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        // Inflates the confirmation layout and caches the four views that onStart styles later;
        // they are looked up once per view creation.
        View root = inflater.inflate(R.layout.erm_health_check_fragment_confirm, container, false);
        this.resultCardSummary = root.findViewById(R.id.result_card_view);
        this.resultIconView = root.findViewById(R.id.result_icon_view);
        this.resultDescription = root.findViewById(R.id.result_description_view);
        this.specificationView = root.findViewById(R.id.result_specification_text);

        return (root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The result card is visible only when the ermHealthCheck2 feature is enabled; otherwise
        // it is GONE, though onStart still styles it.
        boolean hasInsightBoardHealthCheck = AppConfiguration.getModel().getFeature("ermHealthCheck2").isEnabled();
        resultCardSummary.setVisibility(hasInsightBoardHealthCheck ? View.VISIBLE : View.GONE);
    }

    public void onStart() {
        super.onStart();

        // Both colours start at 0, which Android reads as fully transparent, so an unknown status
        // leaves the card with no background and the icon and text tinted transparent.
        int colorAccentBackground = 0, colorAccentTextBackground = 0;
        Drawable icon;

        // Status 1 maps to the red alert style, 2 to the yellow warning style and 3 to the green
        // ok style. For example, status 2 gives the warning icon on a yellow card, with on-yellow
        // used for both the text and the icon tint. Any other value sets no icon.
        switch (helper.getAnswers().getStatus()) {
            case 1:
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_alert);
                colorAccentBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_red);
                colorAccentTextBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_on_red);
                break;
            case 2:
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_warning);
                colorAccentBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_yellow);
                colorAccentTextBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_on_yellow);
                break;
            case 3:
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.icon_self_evaluation_status_ok);
                colorAccentBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_green);
                colorAccentTextBackground = ContextCompat.getColor(requireContext(), R.color.color_theme_on_green);
                break;
            default:
                icon = null;
        }
        resultCardSummary.setCardBackgroundColor(colorAccentBackground);
        resultIconView.setImageTintList(ColorStateList.valueOf(colorAccentTextBackground));
        resultIconView.setImageDrawable(icon);
        resultDescription.setTextColor(colorAccentTextBackground);
        // The caption format string receives the numeric status itself, so the green case is
        // formatted with 3.
        resultDescription.setText(getString(R.string.health_check_score_caption, helper.getAnswers().getStatus()));

        //noinspection deprecation
        specificationView.setText(Html.fromHtml(helper.getFormNotesHTML()));
    }

    /**
     * Nothing is sent until the user confirms: only the positive button starts the online reject,
     * and the negative button just lets the dialog close.
     */
    public void rejectForm() {
        // Show warning.
        PositiveNegativeGenericMessageDialogFragment dialog = PositiveNegativeGenericMessageDialogFragment.newInstance(R.string.reject_filling_health_check_dialog_title,
                R.string.reject_filling_health_check_dialog_message_new, 0, false);
        dialog.setOnButtonPressedListener(new PositiveNegativeGenericMessageDialogFragment.OnButtonPressedListener() {
            @Override
            public void onPositiveResponse() {
                doRejectOnline();
            }

            @Override
            public void onNegativeResponse() {
                return;
            }
        });
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        dialog.show(getChildFragmentManager(), REJECT_HEALTH_CHECK_CONFIRMATION_DIALOG_TAG);
    }

    /**
     * Queues the rejection through an async job instead of sending it right away. The background
     * step saves the rejected answers and queues the web service call, and its result is read from
     * the errorInfo it was given. A missing helper returns false, so nothing happens on the UI
     * side.
     */
    private void doRejectEnqueue() {
        final errorInfo ei = new errorInfo();

        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(@Nullable Bundle arguments, errorInfo ei) {
                if (helper != null) {
                    helper.doSendRejected(ei);
                    return (ei.isAllOk());
                }
                return (false);
            }

            @Override
            public void onJobExecuted(Boolean result) {
                // The activity finishes with RESULT_OK only on success and only while the fragment
                // is still attached; on failure the screen stays open with no message.
                if ((result == true) && (getActivity() != null)) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }, ei).execute();
    }

    /**
     * Sends the rejection to the server on an AsyncHRPBaseTask. The result pair carries the call
     * error first and the server's record error second, and onPostExecute checks them in that
     * order.
     */
    private void doRejectOnline() {
        AsyncHRPBaseTask<Void, Void, Pair<errorInfo, errorInfo>> rejectFormTask = new AsyncHRPBaseTask<Void, Void, Pair<errorInfo, errorInfo>>() {
            @Override
            protected Pair<errorInfo, errorInfo> doInBackground(Void... voids) {
                return (helper != null ? helper.doSendRejectedOnline() : null);
            }

            @Override
            protected void onPostExecute(Pair<errorInfo, errorInfo> result) {
                super.onPostExecute(result);

                // A call failure only shows a short toast, while a server refusal shows its first
                // error text in a dialog; the activity closes only when both are clean.
                if (result.first.isAllOk() == false)
                    Toast.makeText(getContext(), R.string.health_check_send_error, Toast.LENGTH_SHORT).show();
                else if (result.second.isAllOk() == false) {
                    GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance("", result.second.getFirstErrorItem().toString(getContext()));
                    dialog.show(getChildFragmentManager(), HEALTH_CHECK_ERROR_DIALOG_TAG);
                }
                else {
                    Toast.makeText(getContext(), R.string.health_check_rejected_correctly, Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            }
        };
        // The wait indicator is configured and the task is registered with this fragment before it
        // is started.
        rejectFormTask.setShowWait(getContext(), R.string.sending_data);
        this.registerAsyncTask(rejectFormTask);
        rejectFormTask.execute();
    }

    /**
     * Accepting has no confirmation step and goes straight to the online send.
     */
    public void acceptForm() {
        doAcceptOnline();
    }

    /**
     * Same flow as doRejectEnqueue, but the background step saves the answers as filled before
     * queueing them.
     */
    private void doAcceptEnqueue() {
        final errorInfo ei = new errorInfo();
        createAsyncJobManager(new SimpleAsyncJob<Boolean>() {
            @Override
            public Boolean onExecuteInBackground(@Nullable Bundle arguments, errorInfo ei) {
                if (helper != null) {
                    helper.doSendAccepted(ei);
                    return (ei.isAllOk());
                }
                return (false);
            }
            @Override
            public void onJobExecuted(Boolean result) {
                if ((result == true) && (getActivity() != null)) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }, ei).execute();
    }

    /**
     * Mirrors doRejectOnline, except that a call failure shows the generic send-error text in a
     * dialog rather than a toast.
     */
    private void doAcceptOnline() {
        AsyncHRPBaseTask<Void, Void, Pair<errorInfo, errorInfo>> acceptFormTask = new AsyncHRPBaseTask<Void, Void, Pair<errorInfo, errorInfo>>() {
            @Override
            protected Pair<errorInfo, errorInfo> doInBackground(Void... voids) {
                return (helper != null ? helper.doSendAcceptedOnline() : null);
            }

            @Override
            protected void onPostExecute(Pair<errorInfo, errorInfo> result) {
                super.onPostExecute(result);

                if (!result.first.isAllOk()) {
                    GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance("", getString(R.string.health_check_send_error));
                    dialog.show(getChildFragmentManager(), HEALTH_CHECK_ERROR_DIALOG_TAG);
                }
                else if (!result.second.isAllOk()) {
                    GenericMessageDialogFragment dialog = GenericMessageDialogFragment.newInstance("", result.second.getFirstErrorItem().toString(getContext()));
                    dialog.show(getChildFragmentManager(), HEALTH_CHECK_ERROR_DIALOG_TAG);
                }
                else {
                    // On success the activity serves as the toast context and then finishes with
                    // RESULT_OK.
                    Toast.makeText(getActivity(), R.string.health_check_correcty_sent, Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        };
        acceptFormTask.setShowWait(getContext(), R.string.sending_data);
        this.registerAsyncTask(acceptFormTask);
        acceptFormTask.execute();
    }
}
