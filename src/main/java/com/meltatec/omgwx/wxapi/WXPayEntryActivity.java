/*
 * The same empty OMWxEntryActivity subclass, here exposed under the name WXPayEntryActivity.
 */
package com.meltatec.omgwx.wxapi;

public class WXPayEntryActivity extends OMWxEntryActivity {
}
