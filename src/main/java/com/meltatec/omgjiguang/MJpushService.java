package com.meltatec.omgjiguang;

import cn.jpush.android.service.JCommonService;

/**
 * @description: 极光推送service
 */

public class MJpushService extends JCommonService {

}
