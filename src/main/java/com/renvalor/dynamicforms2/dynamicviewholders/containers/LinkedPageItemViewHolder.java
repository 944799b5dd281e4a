/*
 * Shows a linked page as a clickable link and, on click, opens HRDynamicLinkedPageActivity for it.
 * bindItemAttributes keeps the bound LinkedPageTreeNode and writes its link title. onClick puts
 * that node into a new MemoryBundle, registers the bundle with the MemoryBundleMap singleton and
 * passes only the returned integer key in the Intent, so the node itself never travels in the
 * Intent extras. The node's enabled state decides whether the link can be clicked.
 */
package com.renvalor.dynamicforms2.dynamicviewholders.containers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.commonobjects.memoryinstancestate.MemoryBundle;
import com.renvalor.commonobjects.memoryinstancestate.MemoryBundleMap;
import com.renvalor.dynamicforms2.R;
import com.renvalor.dynamicforms2.dynamicobjects.DynamicLinkedPage;
import com.renvalor.dynamicforms2.dynamicviewholders.DynamicItemViewHolder;
import com.renvalor.dynamicforms2.dynamicviewholders.LabelItemViewHolder;
import com.renvalor.dynamicforms2.engine.DynamicObjectTreeNode;
import com.renvalor.dynamicforms2.engine.treenodes.LinkedPageTreeNode;
import com.renvalor.hruilib.dynamics2.HRDynamicLinkedPageActivity;

/**
 * The link to a linked page, as a button: it opens the page in HRDynamicLinkedPageActivity,
 * handing it the node through the MemoryBundleMap (the node's answers are those of the form).
 */
public class LinkedPageItemViewHolder extends DynamicItemViewHolder implements View.OnClickListener {

    private final TextView link;
    /**
     * Set only in bindItemAttributes; onClick hands on whatever node was bound last, so a click
     * needs a prior bind.
     */
    private LinkedPageTreeNode node;

    protected LinkedPageItemViewHolder(View itemView) {
        super(itemView);
        link = itemView.findViewById(R.id.forms_item_link);
        link.setOnClickListener(this);
    }

    public static LinkedPageItemViewHolder createViewHolder(Context context, ViewGroup parent) {
        return new LinkedPageItemViewHolder(LabelItemViewHolder.inflate(context, parent, R.layout.forms_item_linked_page));
    }

    @Override
    public void bindItemAttributes(DynamicObjectTreeNode itemNode, RecyclerView.RecycledViewPool viewsPool) {
        node = (LinkedPageTreeNode) itemNode;
        link.setText(node.getLinkTitle());
    }

    @Override
    public void bindItemNodeState(DynamicObjectTreeNode itemNode) {
    }

    @Override
    public void bindItemNodeEnabledStatus(DynamicObjectTreeNode itemNode) {
        link.setEnabled(itemNode.isNodeEnabled());
    }

    @Override
    public void onClick(View view) {
        MemoryBundle bundle = new MemoryBundle();
        bundle.put(DynamicLinkedPage.LINKED_PAGE_TAG, node);
        // The integer key takes the node's place in the Intent, while the node itself stays held
        // in memory by the map.
        int key = MemoryBundleMap.getInstance().addBundle(bundle);
        Context context = view.getContext();
        context.startActivity(new Intent(context, HRDynamicLinkedPageActivity.class)
                .putExtra(DynamicLinkedPage.LINKED_PAGE_KEY_TAG, key));
    }
}
