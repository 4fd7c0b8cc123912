/*
 * Keeps a list of custom DNS server records in a protobuf-backed DataStore file and offers suspend
 * functions to read them, add or replace one, delete one, and check whether a name is taken. Every
 * operation reaches the store through getPreference, which needs context to be assigned first.
 * Writes run inside updateData, so each transform works on the latest stored list and its result
 * becomes the new file content. A read takes one snapshot and yields an empty list on failure.
 */
package app.cache.servers

import android.content.Context
import com.tool.optimizer.dnschange.datasource.proto.CustomServer
import com.tool.optimizer.dnschange.datasource.proto.CustomServerList
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import serializer.CustomServerListSerializer
import java.io.IOException
import java.util.UUID

/**
 * 自定义服务器偏好设置存储类。
 * 使用 DataStore 保存自定义服务器列表，提供对自定义服务器列表的增删查改。
 */
object ServerRepository {

    /**
     * Must be assigned before any read or write, because getPreference throws while it is
     * uninitialized.
     */
    lateinit var context: Context

    /**
     * 获取 DataStore 实例，用于存储自定义服务器信息。
     */
    val Context.dataStorePubg by dataStore(
        fileName = "customServer.pb",
        serializer = CustomServerListSerializer
    )

    /**
     * 读取所有自定义服务器（非阻塞）。
     * 读取失败时返回空列表。
     */
    suspend fun readServers(): List<CustomServer> {
        return try {
            // first() takes only the current snapshot and returns, rather than following later
            // changes. Any upstream error is turned into an empty default list.
            val serverList = getPreference().data
                .catch { ex ->
                    // 读取异常时回退为空的默认列表
                    if (ex is IOException) {
                        emit(CustomServerList.getDefaultInstance())
                    } else {
                        emit(CustomServerList.getDefaultInstance())
                    }
                }
                .map { list -> list.serversList }
                .first()
            serverList
        } catch (e: Exception) {
            // This also catches the IllegalStateException that getPreference throws when context
            // is unset, so callers get an empty list instead of a crash.
            emptyList()
        }
    }

    /**
     * Acts as an upsert keyed by serverId. A stored entry with a matching id is replaced in place
     * and keeps its position. An entity with no id, or with an id that matches nothing, is
     * appended under a fresh random UUID, so an unknown caller-supplied id is not kept.
     */
    suspend fun saveServer(entity: CustomServerEntity) {
        getPreference().updateData { serverList ->
            // 1. 寻找现有服务器的索引
            // 只有当 entity 有 ID 且列表中有对应 ID 时，才视为"更新"
            val existingIndex = if (!entity.serverId.isNullOrEmpty()) {
                // indexOfFirst returns -1 when no entry matches. If ids repeat, only the first
                // match is replaced.
                serverList.serversList.indexOfFirst { it.serverId == entity.serverId }
            } else {
                -1
            }

            // 2. 确定最终使用的 ID
            // 如果索引有效(找到了更新目标)，保留原 ID；否则(新增)，生成新 UUID。
            val finalId = if (!entity.serverId.isNullOrEmpty() && existingIndex >= 0) {
                entity.serverId
            } else {
                UUID.randomUUID().toString()
            }

            // 1. 构建新的 Server 对象
            val newServer = CustomServer.newBuilder()
                .setIsEncryption(entity.isEncryption)
                .setHttpAddress(entity.httpAddress ?: "")
                .setCustomEntry(entity.customEntry)
                .setDescription(entity.description ?: "")
                .setDns1(entity.dns1 ?: "")
                .setDns2(entity.dns2 ?: "")
                .setDns1V6(entity.dns1V6 ?: "")
                .setDns2V6(entity.dns2V6 ?: "")
                .setName(entity.name ?: "")
                .setShortName(entity.shortName ?: "")
                .setServerId(finalId) // 使用确定的 ID
                .setIsRecommend(entity.isRecommend)
                .build()

            // 2. 生成新的列表
            if (existingIndex >= 0) {
                // 找到了对应 ID，执行替换
                serverList.toBuilder()
                    .setServer(existingIndex, newServer)
                    .build()
            } else {
                // 列表中没有这个 ID，执行追加
                serverList.toBuilder()
                    .addServer(newServer)
                    .build()
            }
        }
    }

    /**
     * 根据 serverId 删除自定义服务器。
     */
    suspend fun removeServerById(serverId: String) {
        // Only the first entry with this id is removed. When nothing matches, a copy equal to the
        // current list is returned.
        getPreference().updateData { data ->

            // 1. 找到对应 index
            val index = data.serversList.indexOfFirst {
                serverId == it.serverId
            }

            if (index >= 0) {
                // 2. 删除 index 位置的元素
                data.toBuilder()
                    .removeServer(index)
                    .build()
            } else {
                // 如果没找到，则保持原样
                data.toBuilder().build()
            }
        }
    }


    /**
     * 根据自定义服务器名称删除。
     */
    suspend fun removeServerByName(name: String) {
        getPreference().updateData { data ->

            // 1. 找到对应 index
            val index = data.serversList.indexOfFirst {
                // Names are matched exactly. saveServer does not enforce unique names, so only the
                // first of several same-named entries is removed.
                name == it.name
            }

            if (index >= 0) {
                // 2. 删除 index 位置的元素
                data.toBuilder()
                    .removeServer(index)
                    .build()
            } else {
                // 如果没找到，则保持原样
                data.toBuilder().build()
            }
        }
    }

    /**
     * 检查服务器名称是否存在（非阻塞）。
     */
    suspend fun checkServerNameExists(name: String?): Boolean {
        // A null or empty name counts as absent without reading storage.
        if (name.isNullOrEmpty()) return false
        return try {
            val serverList = readServers()
            // Any match makes the result true, so scanning from the end changes nothing here.
            serverList.lastOrNull { name == it.name } != null
        } catch (e: Exception) {
            false
        }
    }

    fun getPreference(): DataStore<CustomServerList> {
        if (!ServerRepository::context.isInitialized) {
            error("CustomServerPreference context 未初始化，请在 Application 中调用 CustomServerPreference.context = this")
        }
        // The dataStore delegate keeps a single instance for the file, so repeated calls share one
        // store.
        val datastore = context.dataStorePubg
        return datastore
    }
}
