/*
 * Adds no code of its own: every behavior comes from OMWxEntryActivity, exposed under this class
 * name.
 */
package com.meltatec.omgwx.wxapi;

public class WXEntryActivity extends OMWxEntryActivity {
}
