// One skin in the skin grid: its package ("" for the built-in skin), preview image, price label and whether it is in use.
package com.dralavia.periodcalendar.model;

public class SkinItem {
    private String packageName = "";
    private boolean selected;
    private int previewResId;
    private String priceText = "";

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInUse() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPreviewResId() {
        return previewResId;
    }

    public void setPreviewRes(int previewResId) {
        this.previewResId = previewResId;
    }

    public String getPrice() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
