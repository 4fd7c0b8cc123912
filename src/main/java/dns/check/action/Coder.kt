package dns.check.action

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager

/**
 * Signature check run at start (DNSApplication.initCoderAsync): the signing certificates of the
 * installed package must be the ones the caller read for it, hash for hash and in order; an
 * unsigned package or any difference throws a SecurityException, which the caller handles.
 */
object Coder {
    private var context: Context? = null

    fun initContext(context: Context) {
        // Only the application context is kept, so this singleton holds no activity.
        this.context = context.applicationContext
    }

    fun checkSignatureOrThrow(context: Context, assets: AssetManager, processName: String?, signatureHashes: List<Int>) {
        val installed = installedSignatureHashes(context)
        // An unsigned package fails even when the expected list is empty too. Lists compare
        // element by element, so the order must match.
        if (installed.isEmpty() || installed != signatureHashes) {
            throw SecurityException("signature check failed for ${context.packageName} ($processName)")
        }
    }

    /**
     * Each certificate is reduced to its hashCode. A null signatures array counts as unsigned.
     */
    @Suppress("DEPRECATION")
    private fun installedSignatureHashes(context: Context): List<Int> =
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures?.map { it.hashCode() } ?: emptyList()
}
