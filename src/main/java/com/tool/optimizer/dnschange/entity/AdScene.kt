package com.tool.optimizer.dnschange.entity

/**
 * @desc :广告场景
 */
object AdScene {
    const val NONE_AD = -1 //无广告

    const val RESULT_REPORT = 1 //结果页面报告

    const val HISTORY_LIST = 2 //历史列表界面

    const val APPLOVIN_AD = 3 //applovin广告


    /**
     * These network values reuse numbers from the scene values above, so a bare number does not
     * tell which group it came from.
     */
    const val PANGLE_AD = 2 //pangle广告

    const val CANCEL_TEST = 3

    const val DELETE_RECORD = 4 //删除这条记录

    const val CHANGE_SERVER = 5 //切换服务器

    const val APP_OPEN = 100 //开屏广告
}
