/*
 * A plain Gson-mapped record for a bind status entry, taking its five fields from snake_case JSON
 * keys such as report_status and type_id. Public fields and accessors share the same storage, and
 * nothing here validates or converts values.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OMBindStatusBean {
    /**
     * Kept as a raw int, so a JSON object without report_status leaves it at 0, which cannot be
     * told apart from an explicit 0.
     */
    @SerializedName("report_status")
    public int reportStatus;
    @SerializedName("string_number")
    public String stringNumber;
    @SerializedName("type_full_name")
    public String typeFullName;
    @SerializedName("type_id")
    public int typeId;
    @SerializedName("type_name")
    public String typeName;

    public int getReportStatus() {
        return reportStatus;
    }

    public String getStringNumber() {
        return stringNumber;
    }

    public String getTypeFullName() {
        return typeFullName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setStringNumber(String stringNumber) {
        this.stringNumber = stringNumber;
    }

    public void setTypeFullName(String typeFullName) {
        this.typeFullName = typeFullName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
