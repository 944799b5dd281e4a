package com.renvalor.hrinterfaces;

/**
 * Provider of the chips of a timeline filter: each chip has a key and a title and can be
 * enabled or disabled.
 */
public interface IChipFilterItemProvider {

    /**
     * A chip of a filter.
     */
    class ChipFilterItem {
        /**
         * The key getItemByKey looks the chip up by.
         */
        private final int key;
        private final String title;
        /**
         * Not final and not set by the constructor, so a new chip starts disabled.
         */
        private boolean enabled;

        public ChipFilterItem(int key, String title) {
            this.key = key;
            this.title = title;
        }

        public int getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean getEnabled() {
            return enabled;
        }

        /**
         * Only the enabled state can change after construction.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * @return the chip with the key, or null
     */
    ChipFilterItem getItemByKey(int key);

    /**
     * @return true when the filter restricts the items shown
     */
    boolean isSelected();
}
