/*
 * Binds a question to an EditText with id forms_item_edit and writes the answer back on every edit
 * through valueOf, which subclasses override to turn text into a typed value. The node field is
 * cleared at the start of each bind and set only at the end of bindItemNodeState, so text set
 * while binding is not written back to any node.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

/**
 * A question answered with a text typed in.
 */
public class TextQuestionViewHolder extends LabelItemViewHolder implements TextWatcher {

    protected final EditText editText;
    private QuestionTreeNode node;

    protected TextQuestionViewHolder(View itemView) {
        super(itemView);
        editText = itemView.findViewById(R.id.forms_item_edit);
        editText.addTextChangedListener(this);
    }

    public static TextQuestionViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new TextQuestionViewHolder(inflate(context, parent, R.layout.forms_item_text_question));
    }

    /** @return the answer for the typed text */
    protected Object valueOf(String text) {
        // Here the answer is the text as typed, an empty string included.
        return text;
    }

    @Override
    public void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool) {
        node = null;
        super.bindItemAttributes(itemNode, viewsPool);
    }

    @Override
    public void bindItemNodeState(DynamicObjectTreeNode itemNode) {
        node = null;
        Object value = ((QuestionTreeNode) itemNode).getValue();
        String text = value == null ? "" : String.valueOf(value);
        // Text is replaced only when it differs both as written and as parsed. With
        // NumericQuestionViewHolder, a value of 12.0 against typed "12": "12.0" differs from "12",
        // but valueOf("12") gives 12.0, whose string matches, so the field keeps what was typed
        // and its cursor.
        if (!text.equals(editText.getText().toString()) && !text.equals(String.valueOf(valueOf(editText.getText().toString())))) {
            editText.setText(text);
        }
        node = (QuestionTreeNode) itemNode;
    }

    @Override
    public void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode) {
        editText.setEnabled(itemNode.isNodeEnabled());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (node != null) {
            node.setValue(valueOf(s.toString()));
        }
    }
}
