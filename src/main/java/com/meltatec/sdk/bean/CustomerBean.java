/*
 * Carries one customer entry that Gson fills from the JSON keys customer_name, customer_params and
 * customer_type. OMSdkConfigBean holds a list of these under app_customer_v2. The fields are
 * public, so direct field access and the getters and setters read and write the same state.
 */
package com.meltatec.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class CustomerBean {

    @SerializedName("customer_name") public String customerName;
    @SerializedName("customer_params") public String customerParams;
    @SerializedName("customer_type") public String customerType;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerParams() {
        return customerParams;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerParams(String customerParams) {
        this.customerParams = customerParams;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }
}
