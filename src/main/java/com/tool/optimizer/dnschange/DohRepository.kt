package com.tool.optimizer.dnschange

import app.dns4.addServer
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import cronet.DnsProtocol
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Saves a picked encrypted server for pickServer (the startDohSave job): returns once its DoH
 * address has been probed and the config set on the plan.
 */
internal object DohRepository {
    /**
     * Suspends the caller until the addServer callback has set plan.doh.
     */
    suspend fun Save(plan: PublicServerEntity, activity: MainActivity) = suspendCoroutine { done ->
        addServer(plan.dohName, plan.dohAddress, DnsProtocol.DOH) { server ->
            plan.doh = server
            // A continuation resumes only once; a second callback would throw
            // IllegalStateException.
            done.resume(Unit)
        }
    }
}
