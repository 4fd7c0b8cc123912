package com.tool.optimizer.dnschange.doh.activity

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.view.Window
import com.tool.optimizer.dnschange.doh.services.DohtqDnsVpnService
import app.dns.DnsServer
import app.server.json.ServerInfoAdapter
import app.dns4.LocaleContextWrapper
import cronet.DnsProtocol
import dns.doh.HttpsServerAdapter
import ads.mediation.DnsNetworkUtils

/**
 * BackgroundVpnConfigureActivity
 *
 * 一个后台 Activity，用于在需要时请求 "VPN 权限" 并启动 VPN 服务。
 * 主要职责：
 *  - 在需要时弹出系统 VPN 授权界面
 *  - 将配置数据通过 Intent extra 透传到 VPN 服务
 *  - 根据用户授权结果决定是否启动 VPN 服务
 */
class BackgroundVpnConfigureActivity : BaseConfigureActivity() {

    /**
     * Activity 的 attachBaseContext 重写，用于语言切换包装。
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrapContext(this, newBase))
    }

    // 记录启动请求时间，用于过滤过快返回的取消回调
    private var startRequestTime: Long = -1

    /**
     * 接收 VpnService 授权结果的回调
     * - RESULT_OK：授权成功，启动服务并结束 Activity
     * - RESULT_CANCELED：用户取消授权，距请求超过 500ms 时结束 Activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 must match the one passed to startActivityForResult in onCreate.
        if (requestCode == 1) {
            when (resultCode) {
                RESULT_OK -> {
                    // 用户授权成功，启动 VPN 服务
                    startVpnService()
                    finish()
                }

                RESULT_CANCELED -> {
                    val currentTime = System.currentTimeMillis()
                    // A cancel that arrives within 500 ms of the request keeps the activity open.
                    // For example, a request at t and a cancel at t+300 does not finish.
                    if (currentTime - startRequestTime > 500) {
                        finish()
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 创建 UI 时立即隐藏界面：
     *  - requestWindowFeature(FEATURE_NO_TITLE)：去掉标题栏
     *  - hide()：确保无 ActionBar（当 Activity 不继承 AppCompat 时仍然生效）
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        actionBar?.hide()
        // 已启用时无需请求 VPN 授权，否则准备系统授权 Intent
        val intent = when {
            // When the DNS scope is already enabled, the permission check is skipped. In that case
            // intent is null and the service starts directly.
            DnsNetworkUtils.createDnsScope().isEnabled -> {
                null
            }

            else -> VpnService.prepare(this).apply {
                // 授权界面不保留在历史栈中
                this?.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }

        when {
            intent == null -> {
                // 无需用户操作，直接启动 VPN 服务
                startVpnService()
                finish()
            }

            else -> {
                startRequestTime = System.currentTimeMillis()
                // VpnService.prepare returned an Intent, so the user has not yet granted
                // permission. The result comes back through onActivityResult.
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * 启动 VPN 服务
     * - 从当前 Intent 解析配置（content + type）
     */
    private fun startVpnService() {
        // Reads the extras written by putConfigExtras. If the launcher had no DnsServer, null is
        // passed to the service.
        val dnsServer = parseConfigFromIntent(intent)
        DohtqDnsVpnService.start(this, dnsServer)
    }

    /**
     * Launcher：
     *  - 用于构造启动 VPN 的正确 Intent（包含 DnsServer 序列化数据）
     *  - 用于后台启动 VPN 服务（无 UI）
     *  - 用于解析 Intent extra 的 DnsServer 配置
     */
    companion object Launcher {

        /**
         * startConfiguredVpn：
         *  - 根据 context 和 DnsServer 配置启动 VPN
         *  - 若已启用或已授予 VPN 权限，则直接启动 VpnService
         *  - 否则启动本 Activity 让系统授权 UI 弹出
         */
        fun startConfiguredVpn(context: Context, dnsServer: DnsServer?) {
            // Same shortcut as in onCreate: no permission dialog is needed when the scope is
            // enabled.
            if (DnsNetworkUtils.createDnsScope().isEnabled) {
                DohtqDnsVpnService.start(context, dnsServer)
                return
            }

            val intent: Intent? = try {
                VpnService.prepare(context)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                }
            } catch (e: NullPointerException) {
                // prepare(context) 抛出 NPE 时改为进入本 Activity
                Intent()
            }

            when {
                intent == null -> {
                    // 用户已授予 VPN 权限，直接启动服务。
                    DohtqDnsVpnService.start(context, dnsServer)
                }

                else -> {
                    // 未授予权限，需要进入本 Activity 来弹出系统授权对话框。
                    val activityIntent = Intent(context, BackgroundVpnConfigureActivity::class.java)
                    // Extras are only added for a non-null server.
                    dnsServer?.let {
                        putConfigExtras(
                            info = it,
                            intent = activityIntent
                        )
                    }
                    // Required because context may not be an Activity.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(activityIntent)
                }
            }
        }

        /**
         * 从 Intent extras 解析配置（content + type）为 DnsServer。
         */
        fun parseConfigFromIntent(intent: Intent?): DnsServer? {
            return intent?.let {
                when {
                    // Both keys must be present, otherwise the result is null.
                    it.extras == null ||
                            !it.extras!!.containsKey("server_config") ||
                            it.extras == null ||
                            !it.extras!!.containsKey("config_type") -> {
                        null
                    }

                    else -> {
                        val configuration = it.extras!!.getString("server_config")!!
                        val type = it.extras!!.getString("config_type")!!
                        val protocol = DnsProtocol.fromTypeString(type)
                        parseConfig(configuration, protocol)
                    }
                }
            }
        }

        /**
         * 根据序列化内容解析为 DnsServer 实例。
         */
        private fun parseConfig(configuration: String, type: DnsProtocol): DnsServer = when (type) {
            // DOT and DOQ share one adapter. Because the when is exhaustive over DnsProtocol, any
            // new protocol forces a new branch here.
            DnsProtocol.DOH -> HttpsServerAdapter().fromJson(configuration)
            DnsProtocol.DOT -> ServerInfoAdapter().fromJson(configuration)
            DnsProtocol.DOQ -> ServerInfoAdapter().fromJson(configuration)
        }

        /**
         * 将配置信息写入 Intent Bundle。
         */
        fun putConfigInBundle(config: DnsServer, bundle: Bundle) {
            // These keys must match the ones read in parseConfigFromIntent.
            bundle.putString("server_config", with(DnsNetworkUtils) { config.serialize() })
            bundle.putSerializable("config_type", with(DnsNetworkUtils) { config.toProtocol() }.typeString)
        }

        /**
         * 将 DnsServer 序列化 & 写入目标 Intent。
         */
        fun putConfigExtras(info: DnsServer, intent: Intent) {
            intent.putExtra("server_config", with(DnsNetworkUtils) { info.serialize() })
            intent.putExtra("config_type", with(DnsNetworkUtils) { info.toProtocol() }.typeString)
        }
    }

    /**
     * 提供默认配置
     */
    override fun createConfiguration(): Configuration {
        return Configuration.createDefault()
    }
}
