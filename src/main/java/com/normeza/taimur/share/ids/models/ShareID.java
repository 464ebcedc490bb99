package com.normeza.taimur.share.ids.models;

import java.io.Serializable;
import java.util.Objects;

/**
 * One item the user can share: its name, the text filled in for it and whether it is checked.
 * The icon, hint and default flag only serve the screen and are not stored.
 */
public class ShareID implements Serializable {

    private String name;
    private int iconId;
    private String itemText;
    private String itemHint;
    private boolean isChecked;
    private boolean isDefault;

    public ShareID(String name, int iconId, String itemText, String itemHint,
                   boolean isChecked, boolean isDefault) {
        this.name = name;
        this.iconId = iconId;
        this.itemText = itemText;
        this.itemHint = itemHint;
        this.isChecked = isChecked;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemHint() {
        return itemHint;
    }

    public void setItemHint(String itemHint) {
        this.itemHint = itemHint;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Compares what the database keeps (name, item text, checked), so a list read back from it
     * equals the unchanged list on the screen.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShareID)) return false;
        ShareID other = (ShareID) o;
        return isChecked == other.isChecked && Objects.equals(name, other.name)
                && Objects.equals(itemText, other.itemText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, itemText, isChecked);
    }
}
