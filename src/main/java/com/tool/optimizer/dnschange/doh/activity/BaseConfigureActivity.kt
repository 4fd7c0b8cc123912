package com.tool.optimizer.dnschange.doh.activity

import android.os.Bundle
import app.host.HostActivity

// 基础配置活动类，管理 Fragment 配置
abstract class BaseConfigureActivity : HostActivity() {

    // 配置对象，控制 Fragment 行为
    var configuration: Configuration? = null
        /**
         * Only initConfiguration assigns this.
         */
        private set

    /**
     * Child Activity 实现此方法以决定配置内容。
     * 配置主要用于控制 Fragment 的 dismiss 行为。
     */
    protected abstract fun createConfiguration(): Configuration

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate 之前初始化配置
        initConfiguration()
        super.onCreate(savedInstanceState)
    }

    private fun initConfiguration() {
        this.configuration = createConfiguration()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Configuration 类用于定义 Fragment 生命周期配置
     *
     * 目前仅两项开关：
     *  - dismissFragmentsOnPause
     *  - dismissFragmentsOnDestroy
     */
    class Configuration private constructor() {

        // 是否在 onPause 时自动关闭 DialogFragment
        var dismissFragmentsOnPause: Boolean = false
            /**
             * The private setter means no code outside Configuration can change this.
             * createDefault leaves it false.
             */
            private set

        // 是否在 onDestroy 时自动关闭 DialogFragment
        var dismissFragmentsOnDestroy: Boolean = false

        override fun toString(): String {
            return "Configuration{" +
                    "dismissFragmentsOnPause=$dismissFragmentsOnPause, " +
                    "dismissFragmentsOnDestroy=$dismissFragmentsOnDestroy" +
                    "}"
        }

        /**
         * Factory for creating Configuration.
         */
        companion object Factory {

            /**
             * 默认配置（常用）：
             *  - dismissFragmentsOnPause = false
             *  - dismissFragmentsOnDestroy = true
             */
            fun createDefault(): Configuration {
                // The constructor is private, so instances come only from this factory.
                return Configuration().apply {
                    // 在 onDestroy 时自动关闭 DialogFragment
                    dismissFragmentsOnDestroy = true
                }
            }
        }
    }
}
