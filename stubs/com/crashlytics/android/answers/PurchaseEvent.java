// Stand-in for Fabric / Crashlytics / Answers, which no Maven repository serves (and the Fabric
// service itself is retired). Each event is written to Logcat instead.
// PurchaseEvent: a purchase built by chained calls.
package com.crashlytics.android.answers;

public class PurchaseEvent {
    private String itemName;
    private String itemType;
    private String itemId;
    private boolean success;

    public PurchaseEvent putItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseEvent putItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PurchaseEvent putItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "itemName=" + itemName + ", itemType=" + itemType + ", itemId=" + itemId + ", success=" + success;
    }
}
