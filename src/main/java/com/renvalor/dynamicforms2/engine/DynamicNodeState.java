package com.renvalor.dynamicforms2.engine;

/**
 * Visibility and enabled state of a node, as its rules last set them.
 */
public class DynamicNodeState {

    /**
     * Both flags start true, so a node whose rules never run stays shown and enabled.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
