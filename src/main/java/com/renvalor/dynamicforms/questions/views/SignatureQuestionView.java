/*
 * Takes a signature drawn in a separate activity. The sign button launches that activity through
 * IntentQuestionView, and onActivityResult stores the returned data Uri as text, clears any error
 * and reports it as valid. bindView draws the stored Uri: file Uris are decoded from their path,
 * and other schemes go to the ImageView. setValue only stores and redraws, without reporting.
 */
package com.renvalor.dynamicforms.questions.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvalor.dynamicforms.R;

/**
 * Signature drawn in the signature activity registered with the form. The activity returns the
 * signature image as the result's data Uri; the value is that Uri as text.
 */
public class SignatureQuestionView extends IntentQuestionView<String> {

    private final Class<?> signatureActivityClass;
    private TextView descriptionView;
    private ImageView signatureImage;
    private Button signButton;
    private String value;

    public SignatureQuestionView(Class<?> signatureActivityClass) {
        this.signatureActivityClass = signatureActivityClass;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.dynamic_question_signature;
    }

    @Override
    protected void onViewInflated(View view) {
        descriptionView = view.findViewById(R.id.dq_description);
        signatureImage = view.findViewById(R.id.dq_signature_image);
        signButton = view.findViewById(R.id.dq_sign_button);
        // The button starts disabled when the question is disabled or when no activity class was
        // given.
        signButton.setEnabled(isEnabled && signatureActivityClass != null);
        // The result comes back to onActivityResult through the launcher that
        // startActivityForResult registers. That method throws when the context is not a
        // ComponentActivity.
        signButton.setOnClickListener(v -> startActivityForResult(new Intent(context, signatureActivityClass)));
    }

    @Override
    protected void setViewDescription(String description) {
        descriptionView.setText(description);
    }

    @Override
    protected void bindView() {
        // Before inflate there is no image; the value is drawn when inflate calls bindView.
        if (signatureImage == null) return;
        if (value == null) signatureImage.setImageDrawable(null);
        else {
            // The value is Uri text, from onActivityResult or from setValue.
            Uri uri = Uri.parse(value);
            // The signature activity saves a local file: it is decoded directly.
            if ("file".equals(uri.getScheme())) signatureImage.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            else signatureImage.setImageURI(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one with no data, changes nothing, so an earlier signature stays.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            setValue(data.getData().toString());
            // An error set before signing is cleared because a signature now exists.
            clearErrorCondition();
            notifyValueChanged(value, true);
        }
    }

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        bindView();
    }

    @Override
    public void resetValue() {
        setValue(null);
    }

    @Override
    public void setErrorCondition(String errorDescription) {
        // The error goes on the sign button, since an ImageView has no setError.
        signButton.setError(errorDescription);
    }

    @Override
    public void clearErrorCondition() {
        signButton.setError(null);
    }
}
