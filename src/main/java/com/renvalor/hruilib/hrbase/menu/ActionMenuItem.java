/*
 * Holds the settings of one button of a screen's action bar as a plain mutable object. Each setter
 * stores its value and returns the same item, so a button can be built in one chained expression,
 * such as new ActionMenuItem().setId(a).setTitleId(b).setVisible(false). Only id, title, icon,
 * visibility and enabled state can be read back here.
 */
package com.renvalor.hruilib.hrbase.menu;

/**
 * A button of the actions bar of a screen (ActionsMenu), shown in its bottom navigation.
 */
public class ActionMenuItem {

    /**
     * ActionsMenu.findItemById returns the first added item with a matching id, so a duplicate id
     * hides any later item that has it.
     */
    private int id;
    /**
     * The resource ids stay 0 until their setter is called.
     */
    private int titleId;
    private int iconId;
    private int colorId;
    private int textColorId;
    private int buttonType;
    private int textAlignment;
    private boolean textUnderline;
    private boolean mainActionStyle;
    /**
     * A new item starts visible and enabled; every other field starts at 0 or false.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public int getId() {
        return id;
    }

    public ActionMenuItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getTitleId() {
        return titleId;
    }

    public ActionMenuItem setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public int getIconId() {
        return iconId;
    }

    public ActionMenuItem setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public ActionMenuItem setColorId(int colorId) {
        this.colorId = colorId;
        return this;
    }

    public ActionMenuItem setTextColorId(int textColorId) {
        this.textColorId = textColorId;
        return this;
    }

    /**
     * @param buttonType 1 is a text button (underlined), others are filled buttons
     */
    public ActionMenuItem setButtonType(int buttonType) {
        this.buttonType = buttonType;
        return this;
    }

    public ActionMenuItem setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }

    public ActionMenuItem setTextUnderline(boolean textUnderline) {
        this.textUnderline = textUnderline;
        return this;
    }

    public ActionMenuItem setMainActionStyle(boolean mainActionStyle) {
        this.mainActionStyle = mainActionStyle;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public ActionMenuItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ActionMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
