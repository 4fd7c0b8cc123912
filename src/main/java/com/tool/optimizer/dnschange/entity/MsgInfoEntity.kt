/*
 * Mutable title and message pair, with a oneButton flag that starts false.
 */
package com.tool.optimizer.dnschange.entity

class MsgInfoEntity(title: String, msg:String) {

    /**
     * 标题
     */
    var title: String = title

    /**
     * 内容
     */
    var msg: String = msg

    var oneButton: Boolean = false
}
