package com.renvalor.hruilib.hrbase.menu;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main action of a screen when it has several meanings: a state per meaning (icon, title,
 * visible, enabled), one of them active.
 */
public class MainActionMenuItem {

    /**
     * Keeps insertion order and holds each id once, so configState returns the same State for the
     * same id.
     */
    private final Map<String, State> states = new LinkedHashMap<>();
    /**
     * Before any activate, getActiveState makes and returns a state under this initial id, with no
     * icon or title.
     */
    private String activeStateId = "";

    public class State {
        private final String id;
        private Drawable icon;
        private String title;
        private boolean visible = true;
        private boolean enabled = true;

        State(String id) {
            this.id = id;
        }

        public State setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public State setTitle(String title) {
            this.title = title;
            return this;
        }

        public State setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public State setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** Makes this the active state of the main action. */
        public State activate() {
            // Only one state is active. Activating one replaces the previous one, which keeps its
            // settings.
            activeStateId = id;
            return this;
        }

        public Drawable getIcon() {
            return icon;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The state of the id, made when it is new. */
    public State configState(String id) {
        State state = states.get(id);
        if (state == null) {
            state = new State(id);
            states.put(id, state);
        }
        return state;
    }

    public State setActiveState(String id) {
        return configState(id).activate();
    }

    public String getActiveStateId() {
        return activeStateId;
    }

    public State getActiveState() {
        // Never null: an unknown active id gets a new state that is visible and enabled.
        return configState(activeStateId);
    }
}
