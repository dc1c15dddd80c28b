/*
 * Mutable holder for one output item's part number, item code and part name; each string stays
 * null until its setter is called.
 */
package com.telmelia.mepl.pressshopplanning.model;

public class OutputItem {
    private String partNo;
    /**
     * The drop-down adapter never reads this field; it shows and matches only part number and part
     * name.
     */
    private String itemCode;
    private String partName;

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }
}
