/*
 * Test screen that loads a dynamic form from a bundled JSON asset in the background. It adds the
 * form view to a container only once the form reports that it is ready.
 */
package com.renvalor.hruilib.apps.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.dynamicforms.DynamicForm;
import com.renvalor.hruilib.R;
import com.renvalor.hruilib.apps.activities.search.SearchGenericFilterableItemsActivity;
import com.renvalor.hruilib.asyncjob.SimpleAsyncJob;
import com.renvalor.hruilib.hrbase.activities.HRToolbarActivity;

public class DynamicFormTestActivity extends HRToolbarActivity {

    private static final String TEST_FORM_JSON_FILE = "prova.json";

    private FrameLayout formContainer;
    private DynamicForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_activity_df_test);

        formContainer = findViewById(R.id.form_container);
        errorInfo errors = new errorInfo();

        // The search activity is registered before the form is loaded.
        DynamicForm.registerSearchActivity(SearchGenericFilterableItemsActivity.class);

        // The same errorInfo is passed as the job state and is filled by DynamicForm.fromAsset
        // during loading.
        createAsyncJobManager(new SimpleAsyncJob<DynamicForm>() {
            @Override
            public DynamicForm onExecuteInBackground(Bundle bundle, errorInfo errors) {
                return DynamicForm.fromAsset(getAssets(), TEST_FORM_JSON_FILE, DynamicFormTestActivity.this,
                        null, errors);
            }

            @Override
            public void onJobExecuted(DynamicForm result) {
                form = result;

                // The listener is installed before getFormView(..., false) is called. Only the
                // onFormReady callback adds a view, built with true, to the container.
                form.setOnFormReadyListener(new DynamicForm.OnFormReadyListener() {
                    @Override
                    public void onFormReady(Context context) {
                        formContainer.addView(form.getFormView(DynamicFormTestActivity.this, true));
                    }
                });

                form.getFormView(DynamicFormTestActivity.this, false);
            }
        }, errors).execute();
    }
}
