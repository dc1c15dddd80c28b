/*
 * Plain mutable holder for one rejection record: part number, item code, workstation, an
 * input-or-output marker, quantity, operation, rejection reason and a TrToSuppRejStore flag. Each
 * field has a matching getter and setter and nothing is checked or converted on the way in.
 */
package com.telmelia.mepl.pressshopplanning.model;

public class RejectionQcModel {
    private String Partno;
    private String ItemCode;
    private String WorkStation;
    private String INputOrOutPut;
    /**
     * The quantity is kept as text, so no numeric check is made when it is set.
     */
    private String QTY;
    private String Operation;
    private String RejectionReason;
    /**
     * A Boolean object rather than a primitive, so it stays null until set; unboxing that null
     * into a boolean throws NullPointerException.
     */
    private Boolean TrToSuppRejStore;

    public String getPartno() {
        return Partno;
    }

    public void setPartno(String partno) {
        Partno = partno;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getWorkStation() {
        return WorkStation;
    }

    public void setWorkStation(String workStation) {
        WorkStation = workStation;
    }

    public String getINputOrOutPut() {
        return INputOrOutPut;
    }

    public void setINputOrOutPut(String INputOrOutPut) {
        this.INputOrOutPut = INputOrOutPut;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getOperation() {
        return Operation;
    }

    public void setOperation(String operation) {
        Operation = operation;
    }

    public String getRejectionReason() {
        return RejectionReason;
    }

    public void setRejectionReason(String rejectionReason) {
        RejectionReason = rejectionReason;
    }

    /**
     * Returns null if the setter was never called, so callers should test for null before using
     * the result as a condition.
     */
    public Boolean getTrToSuppRejStore() {
        return TrToSuppRejStore;
    }

    public void setTrToSuppRejStore(Boolean trToSuppRejStore) {
        TrToSuppRejStore = trToSuppRejStore;
    }
}
