/*
 * Holds an item code, part number and part name, each filled in through its own setter and null
 * until set.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

public class NewGetPartNO {
    private String itemCode;
    private String partNo;
    private String partName;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }
}
