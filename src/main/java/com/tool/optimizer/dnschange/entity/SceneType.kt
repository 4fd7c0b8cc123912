/*
 * Declares four scene kinds as plain constants that carry no data or behavior.
 */
package com.tool.optimizer.dnschange.entity

/**
 * 场景类型
 * */
enum class SceneType {
    TYPE_OP_SUCC,

    TYPE_OP_OTHER,

    TYPE_NATIVE_OTHER,

    TYPE_RE_OPEN
}
