package com.meltatec.omgbase.toutiao;

import android.content.Context;

public interface IToutiaoService {
    void init(Context context, boolean mode);

    void onResume(Context context);

    void onPause(Context context);

    void setUserUniqueID(String userId);

    void onEventRegister(String method, boolean isSuccess);

    void onEventLogin(String method, boolean isSuccess);

    void onEventPurchase(String mProductionId,String mOrderId,String mCurrencyType,String mPaymentChannel,boolean sPaySuccess,String mProductSinglePrice);
}
