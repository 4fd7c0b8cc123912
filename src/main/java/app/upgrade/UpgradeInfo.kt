/*
 * Holds one upgrade notice, filled by Gson from one-letter JSON keys and passed between Android
 * components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor. equals and
 * hashCode leave errno out, so two notices that differ only in errno count as equal.
 */
package app.upgrade

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UpgradeInfo(
    @field:SerializedName("e")
    private val errno: Int,    // errno
    @field:SerializedName("vc")
    val versionCode: Int,      // version_code
    @field:SerializedName("vn")
    private val versionName: String?, // version_name
    @field:SerializedName("t")
    val title: String?,        // title
    @field:SerializedName("c")
    val content: List<String?>?,    // content_list
    @field:SerializedName("a")
    private val action: Int,     // action
    @field:SerializedName("g")
    val gp: String?,           // gp package name
    @field:SerializedName("u")
    val apkLink: String?, // apk_link
) : Parcelable {

    /**
     * The read order must match writeToParcel: errno, versionCode, versionName, title, content,
     * action, gp, apkLink. A mismatch shifts values silently into the wrong fields.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    /**
     * Only action 1 marks a forced upgrade; every other value is treated as optional.
     */
    val isForced: Boolean
        get() {
            return action == 1
        }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(errno)
        writeInt(versionCode)
        writeString(versionName)
        writeString(title)
        // A null list is written with length -1, and createStringArrayList turns that back into
        // null, so a null content survives the round trip.
        writeStringList(content)
        writeInt(action)
        writeString(gp)
        writeString(apkLink)
    }

    // errno 不参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UpgradeInfo

        if (versionCode != other.versionCode) return false
        if (versionName != other.versionName) return false
        if (title != other.title) return false
        if (content != other.content) return false
        if (action != other.action) return false
        if (gp != other.gp) return false
        if (apkLink != other.apkLink) return false

        return true
    }

    /**
     * Mixes the same seven fields that equals compares, using multiplier 31 and leaving errno out,
     * so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = versionCode
        result = 31 * result + (versionName?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + action
        result = 31 * result + (gp?.hashCode() ?: 0)
        result = 31 * result + (apkLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UpgradeMyInfo(errno=$errno, versionCode=$versionCode, versionName=$versionName, title=$title, content=$content, action=$action, gp=$gp, apkLink=$apkLink)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpgradeInfo> =
            object : Parcelable.Creator<UpgradeInfo> {
                override fun createFromParcel(source: Parcel): UpgradeInfo = UpgradeInfo(source)
                // Returns an array of nulls for the Parcel to fill.
                override fun newArray(size: Int): Array<UpgradeInfo?> = arrayOfNulls(size)
            }
    }
}
