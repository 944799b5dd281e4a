package com.renvalor.hruilib.dynamics;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvalor.hruilib.R;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

/**
 * Schermata di una sezione collegata di un modulo dinamico, registered at start with
 * {@link com.renvalor.dynamicforms.DynamicForm#registerLinkedSectionActivity}. For now it is an
 * empty container: the section content is placed in it by the dynamic forms engine, which is not
 * part of the app yet. Back returns to the form without changes.
 */
public class HRDynamicLinkedSectionActivity extends HRToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.linked_section_title);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        setResult(RESULT_CANCELED);
    }
}
