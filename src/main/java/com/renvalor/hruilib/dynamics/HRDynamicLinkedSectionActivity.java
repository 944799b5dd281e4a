package com.renvalor.hruilib.dynamics;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.dynamicforms.DynamicSection;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

import java.util.UUID;

/**
 * Schermata di una sezione collegata di un modulo dinamico, registered at start with
 * {@link DynamicForm#registerLinkedSectionActivity}. It shows the questions of the section named
 * by the extras {@link DynamicForm#EXTRA_FORM_ID} and {@link DynamicForm#EXTRA_SECTION_ID}, of a
 * form on screen; the answers stay in the form's questions. Confirming checks the section's
 * required questions and returns to the form.
 */
public class HRDynamicLinkedSectionActivity extends HRToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.linked_section_title);
        // Cancelled is the default result, so every early finish below reports no confirmation.
        // Only the confirm button sets RESULT_OK.
        setResult(RESULT_CANCELED);

        final DynamicForm form;
        final UUID sectionID;
        try {
            // A missing or malformed extra makes UUID.fromString throw, and the screen then closes
            // as cancelled.
            form = DynamicForm.getShownForm(UUID.fromString(getIntent().getStringExtra(DynamicForm.EXTRA_FORM_ID)));
            sectionID = UUID.fromString(getIntent().getStringExtra(DynamicForm.EXTRA_SECTION_ID));
        } catch (RuntimeException e) {
            finish();
            return;
        }
        DynamicSection section = form == null ? null : form.getSection(sectionID);
        if (section == null) {
            // The form is no longer in memory (e.g. the process was restarted).
            finish();
            return;
        }
        if (section.getTitle() != null) setTitle(section.getTitle());

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setId(R.id.fragment_container);
        // Zero height with weight 1 lets the section view take all the space left above the
        // confirm button.
        content.addView(form.getSectionView(this, sectionID), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> {
            errorInfo errors = new errorInfo();
            // On failure the screen stays open and shows the collected messages. The answers
            // already given stay in the form's questions.
            if (form.validateSection(this, sectionID, errors)) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, errors.toStringUI(this), Toast.LENGTH_LONG).show();
            }
        });
        content.addView(confirmButton);
        setContentView(content);
    }
}
