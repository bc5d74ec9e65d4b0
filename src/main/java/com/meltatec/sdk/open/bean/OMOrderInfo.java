/*
 * Plain order bean that the game fills through its setters or its public fields; OMOrderBean
 * extends it to add Parcel support.
 */
package com.meltatec.sdk.open.bean;

/**
 * The order a game hands to MeltatecSdKApi.startPay / startTouTiaoPay. Only these seven fields
 * reach the SDK's order (ErrorToaster.toOrderBean).
 */
public class OMOrderInfo {

    /**
     * Free text with no format checked here; OMOrderBean writes it first in its Parcel.
     */
    public String extend;
    /**
     * A string, so no number format or range is checked here, and it stays the same text through
     * OMOrderBean's Parcel round trip.
     */
    public String payAmount;
    public String payCurrency;
    public String playerId;
    public String purchaseId;
    public String purchaseName;
    /**
     * None of the seven fields has a default, so any field left unset reads as null, and a null
     * survives the Parcel round trip.
     */
    public String serverId;

    public String getExtend() {
        return extend;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
