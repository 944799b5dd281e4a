/*
 * Binds a yes/no question to a CompoundButton with id forms_item_check: the button shows the
 * node's title, is checked only when the value is Boolean.TRUE, and writes each toggle back with
 * setValue. The node field is also a guard, cleared before any programmatic change so the listener
 * writes nothing while binding.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.questions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicviewholders.DynamicItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

/**
 * A yes/no question answered with a switch (answer true or false).
 */
public class SwitchQuestionVIewHolder extends DynamicItemViewHolder {

    private final CompoundButton button;
    private QuestionTreeNode node;

    protected SwitchQuestionVIewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.forms_item_check);
        button.setOnCheckedChangeListener((view, checked) -> {
            if (node != null) {
                node.setValue(checked);
            }
        });
    }

    public static SwitchQuestionVIewHolder createViewHolder(Context context, ViewGroup parent) {
        return new SwitchQuestionVIewHolder(LabelItemViewHolder.inflate(context, parent, R.layout.forms_item_switch_question));
    }

    @Override
    public void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool) {
        // Cleared so the holder does not keep writing to a node from an earlier binding until
        // bindItemNodeState sets the new one.
        node = null;
        button.setText(LabelItemViewHolder.titleOf(itemNode));
    }

    @Override
    public void bindItemNodeState(DynamicObjectTreeNode itemNode) {
        // setChecked fires the listener; with node null it writes nothing, so binding changes
        // neither the previous node of a recycled row nor this one.
        node = null;
        // A null or non-Boolean value shows as unchecked.
        button.setChecked(Boolean.TRUE.equals(((QuestionTreeNode) itemNode).getValue()));
        node = (QuestionTreeNode) itemNode;
    }

    @Override
    public void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode) {
        button.setEnabled(itemNode.isNodeEnabled());
    }
}
