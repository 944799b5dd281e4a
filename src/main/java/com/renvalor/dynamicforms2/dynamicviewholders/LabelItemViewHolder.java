/*
 * Row holder that shows a node's title and, for a question, its answer as text, and applies the
 * node's enabled flag to the whole row. Static helpers inflate row layouts, and inflateLabel gives
 * subclasses the shared label layout.
 */
package com.renvalor.dynamicforms2.dynamicviewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicPage;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.PageTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.QuestionTreeNode;

/**
 * Shows the title of a node and, for a question, its answer as text.
 */
public class LabelItemViewHolder extends DynamicItemViewHolder {

    private final TextView titleView;
    private final TextView valueView;

    protected LabelItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the layout lacks the id, so each bind method checks its
        // view first.
        titleView = itemView.findViewById(R.id.forms_item_title);
        valueView = itemView.findViewById(R.id.forms_item_value);
    }

    public static View inflate(Context context, ViewGroup parent, int layout) {
        // The parent is passed so that layout params resolve, and attachToRoot is false because
        // RecyclerView attaches rows itself.
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    protected static View inflateLabel(Context context, ViewGroup parent) {
        return inflate(context, parent, R.layout.forms_item_label);
    }

    /** @return the title of a question, a page or a linked page */
    public static String titleOf(DynamicObjectTreeNode node) {
        // Questions, pages and linked pages each keep their title in a different place; any other
        // node type gets "".
        if (node instanceof QuestionTreeNode) {
            return ((QuestionTreeNode) node).getQuestion().getTitle();
        } else if (node instanceof PageTreeNode) {
            // The cast assumes a page node wraps a DynamicPage.
            return ((DynamicPage) node.getDynamicObject()).getTitle();
        } else if (node instanceof LinkedPageTreeNode) {
            return ((LinkedPageTreeNode) node).getLinkTitle();
        }
        return "";
    }

    @Override
    public void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool) {
        if (titleView != null) {
            titleView.setText(titleOf(itemNode));
        }
    }

    @Override
    public void bindItemNodeState(DynamicObjectTreeNode itemNode) {
        if (valueView != null) {
            // Non-question nodes and null answers show "" rather than the text "null"; other
            // answers show String.valueOf, so true shows "true".
            Object value = itemNode instanceof QuestionTreeNode ? ((QuestionTreeNode) itemNode).getValue() : null;
            valueView.setText(value == null ? "" : String.valueOf(value));
        }
    }

    @Override
    public void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode) {
        // The flag is set on the row view itself; child views keep their own state.
        itemView.setEnabled(itemNode.isNodeEnabled());
    }
}
