/*
 * Backs a RecyclerView list of DNS server rows, held in one mutable list of PublicServerEntity
 * that is shared by reference with whoever built the adapter. Each row's coutomServerType picks
 * its view type (by ordinal), its holder class and its bind method; open and encryption rows share
 * one layout and one binder. The binders size a collapsible content area and restore its expanded
 * state from showItem. They also wire taps to animateContent, selectEntity, the move methods and
 * the owner's callbacks, all keyed by the position the row was bound at. The list keeps
 * recommended rows before a single TEXT divider row and unselected recommendations after it. The
 * move, select and add-button helpers edit that list in place, but only the move and select
 * helpers call notifyDataSetChanged themselves.
 */
package app.dns.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.tool.optimizer.dnschange.entity.CustomServerEntity
import com.tool.optimizer.dnschange.entity.PublicServerEntity
import com.tool.optimizer.dnschange.widget.DnsViewWrapper
import ads.mediation.AppUtils
import ads.mediation.ServerType
import app.res.ResourceIdsD as ColorRes
import app.res.ResourceIdsF as DrawableRes
import app.res.ResourceIdsG as IdRes
import app.res.ResourceIdsH as LayoutRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.servers.ServerRepository as DnsLookup
import java.util.UUID

/**
 * Every callback is nullable and receives an adapter position, so passing null simply turns that
 * action off; the constructor values are copied into the public vars below, where the owner can
 * swap them later.
 */
class ServerListAdapter(
    val context: Context,myFaqSettings:MutableList<PublicServerEntity>,
    val lifecycleOwner: LifecycleOwner,onOpenDeleteListener:((Int)->Unit)?,onEditListener:((Int)->Unit)?,
    onSelectListener:((Int)->Unit)?,onExpandFinished:((Int)->Unit)?,onAddListener:((Int)->Unit)?,onUnselectListener:((Int)->Unit)?
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list reference itself, not a copy, so edits made here and by the owner
     * land in the same list; replacing it needs a notify before the view reflects the change.
     */
    var entities = myFaqSettings
    var onOpenDeleteListener= onOpenDeleteListener
    var onEditListener = onEditListener
    var onSelectListener = onSelectListener
    var onExpandFinished = onExpandFinished
    var onAddListener = onAddListener
    var onUnselectListener = onUnselectListener

    override fun getItemCount(): Int {
        return entities.size
    }

    /**
     * The view type is the ordinal of coutomServerType; onCreateViewHolder compares against the
     * same ordinals, so the two stay consistent even if ServerType constants are reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return entities.get(position).coutomServerType.ordinal
    }

    /**
     * Each branch casts holder to the class onCreateViewHolder built for that type, so both
     * methods must map types identically or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = entities.get(position)
        when(item.coutomServerType){
            ServerType.OPEN_SERVER->{
                bindOpenHolder(holder,position,item)
            }
            // The add-button row holds no data; it only forwards its position to onAddListener.
            ServerType.ADD_SERVER_BTN->{
                val h = holder as AddButtonHolder
                h.layout.setOnClickListener(){
                    onAddListener?.invoke(position)
                }
            }
            ServerType.RECOMMEND_SERVER->{
                bindRecommendHolder(holder,position,item)
            }
            // The divider row is static, and TextHolder has no views to fill.
            ServerType.TEXT->{

            }
            ServerType.UNSELECT_RECOMMEND->{
                bindUnselectHolder(holder,position,item)
            }
            // Encryption rows reuse the open-server binder, which switches its layout on
            // isEncryption.
            ServerType.ENCRYPITON_SERVER->{
                bindOpenHolder(holder,position,item)
            }
        }
    }


    /**
     * Any view type not matched below falls back to the open-server layout, the same one
     * OPEN_SERVER and ENCRYPITON_SERVER use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ServerType.OPEN_SERVER.ordinal) {
            return OpenServerHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.open_server_item,parent,false))
        }
        else if (viewType == ServerType.ENCRYPITON_SERVER.ordinal) {
            return OpenServerHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.open_server_item, parent, false))
        }
        else if (viewType == ServerType.RECOMMEND_SERVER.ordinal) {
            return RecommendHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.recommend_dns_item,parent,false))
        }
        else if (viewType == ServerType.TEXT.ordinal) {
            return TextHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.text_item, parent, false))
        }
        else if (viewType == ServerType.UNSELECT_RECOMMEND.ordinal) {
            return UnselectHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.recommend_dns_item_unselect,parent,false))
        }
        else if (viewType == ServerType.ADD_SERVER_BTN.ordinal) {
            return AddButtonHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.add_server_btn,parent,false))
        }
        else{
            return OpenServerHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.open_server_item,parent,false))
        }
    }

    /**
     * Binds a selected recommendation row: fixes its content height, restores the expanded or
     * collapsed look, wires header, edit, select and link taps, and fills title, addresses and
     * latency.
     */
    fun bindRecommendHolder(holder : RecyclerView.ViewHolder,position:Int,myGfxSettings:PublicServerEntity){
        val h = holder as RecommendHolder
        h.itemPosition = position
        // The content height is fixed from dpToPx(260f) and stored on the entity, so
        // animateContent later animates between 0 and this value.
        var targetHeight = AppUtils.dpToPx(280f-20f)
        entities.get(position).itemHeight = targetHeight
        val params = h.content_text.layoutParams
        params.height = targetHeight
        if(entities.get(position).itemHeight<=1){
            // No usable height yet: measure once the content is laid out
            h.content_text?.post{
                // onBindViewHolder passes entities[position] as myGfxSettings, so both writes of
                // the measured height hit the same object.
                entities.get(position).itemHeight = h.content_text.height
                myGfxSettings.itemHeight = entities.get(position).itemHeight
                // Expanded look is the layer1 header, visible content and the arrow turned 180
                // degrees; collapsed is layer22, GONE and 0 degrees.
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.content_text.visibility = View.VISIBLE
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.content_text.visibility = View.GONE
                    h.arrow.rotation = 0f
                }
            }
        }
        else{
            if(myGfxSettings.showItem){
                h.header.setBackgroundResource(DrawableRes.layer1)
                h.content_text.visibility = View.VISIBLE
                h.arrow.rotation = 180f
            }
            else{
                h.header.setBackgroundResource(DrawableRes.layer22)
                h.content_text.visibility = View.GONE
                h.arrow.rotation = 0f
            }
        }
        // While collapsing, showItem stays true until the 300 ms animation ends, because the flip
        // happens in the end callback; when expanding, it flips right after the animation starts.
        h.header.setOnClickListener(){
            if(entities.get(position).showItem){
                animateContent(h.content_text,myGfxSettings){
                    entities.get(position).showItem = !entities.get(position).showItem
                    myGfxSettings.showItem = entities.get(position).showItem
                    if(myGfxSettings.showItem){
                        h.header.setBackgroundResource(DrawableRes.layer1)
                        h.arrow.rotation = 180f
                    }
                    else{
                        h.header.setBackgroundResource(DrawableRes.layer22)
                        h.arrow.rotation = 0f
                    }
                }

            }
            else{
                // animateContent reads showItem before the flip below, so it must run first;
                // swapping the order would make it collapse instead of expand.
                animateContent(h.content_text,myGfxSettings,null)
                entities.get(position).showItem = !entities.get(position).showItem
                myGfxSettings.showItem = entities.get(position).showItem
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.arrow.rotation = 0f
                }
                // onExpandFinished fires only when the last row is expanded (for example position
                // 4 in a list of 5), and it is called as the expand starts, not when it ends.
                if(position == entities.size-1){
                    onExpandFinished?.invoke(position)
                }
            }

        }
        h.editButton.setOnClickListener(){
            onEditListener?.invoke(position)
        }
        h.detailsText.setOnClickListener(){
            // Taps on an already selected row do nothing, so selectEntity's toggle only ever turns
            // selection on here; it also clears every other row and refreshes the list before the
            // listener runs.
            if(!entities.get(position).select){
                selectEntity(position)
                onSelectListener?.invoke(position)
            }
        }
        h.selectBox.isChecked = myGfxSettings.select
        // DoH rows show name and URL and hide the second address line; plain rows show the entry
        // name with its IPv4 and IPv6 addresses, and a null anywhere in the chain leaves that text
        // empty.
        if(myGfxSettings.isEncryption){
            h.titleView.text = myGfxSettings.dohName
            h.dnsName.text = myGfxSettings.dohAddress
            h.dohAddressText.text = ""
            h.dohAddressText.visibility = View.GONE
        }
        else{
            h.dohAddressText.visibility = View.VISIBLE
            h.titleView.text = myGfxSettings.dnsEntry?.name
            h.dnsName.text = myGfxSettings.dnsEntry?.address1Ipv4?.address
            h.dohAddressText.text = myGfxSettings.dnsEntry?.address1Ipv6?.address
        }
        h.describeText.text = myGfxSettings.recommendation?.describe
        h.linkButton.setOnClickListener(){
            // The string template turns a null recommendation or linkUrl into the text "null"
            // before openUrl receives it.
            AppUtils.openUrl(context,"${myGfxSettings.recommendation?.linkUrl}")
        }
        // Color bands: below 250 is low, 250 to 399 is mid, 400 and up is high, and negative
        // values also get the low color; for example 320 gives latency_mid and the text "320ms".
        val latency = myGfxSettings.dnsLatency
        var color = if (latency < 250) {
            ColorRes.latency_low
        } else if (latency < 400) {
            ColorRes.latency_mid
        } else {
            ColorRes.latency_high
        }
        h.latencyText?.setTextColor(context.resources.getColor(color))
        // A negative latency shows "testing", 1 to 999 shows the number with "ms", and both 0 and
        // anything 1000 or more show "1000+ms".
        if(latency<0L){
            h.latencyText.text = "testing"
        }
        else{
            if(latency>0L && latency<1000L){
                h.latencyText.text = "${myGfxSettings.dnsLatency}ms"
            }
            else{
                h.latencyText.text = "1000+ms"
            }
        }
    }

    /**
     * Removes any add-button row, then inserts a fresh one at index 0 only when the list has no
     * recommended, open or encryption row, so at most one add button exists and it disappears once
     * a server row is present. The callback runs only when a row was inserted, and neither path
     * notifies the adapter, so the callback or the caller must refresh the view.
     */
    fun ensureAddButton(callback:(()->Unit)?){
        removeAddButton()
        val item = entities.firstOrNull(){
            it.coutomServerType == ServerType.RECOMMEND_SERVER ||
                    it.coutomServerType == ServerType.OPEN_SERVER ||
                    it.coutomServerType == ServerType.ENCRYPITON_SERVER
        }
        if(item == null){
            // A random UUID string is passed as the first constructor argument, giving each
            // add-button row a distinct value there.
            var entity = PublicServerEntity(
                UUID.randomUUID().toString(),
                false,
                null
            )
            entity.coutomServerType = ServerType.ADD_SERVER_BTN
            entities.add(0,entity)
            callback?.invoke()
        }

    }



    /**
     * Animates the content area's height over 300 ms: from itemHeight to 0 when showItem is true,
     * then sets it GONE, or from 0 to itemHeight when false, after first making it VISIBLE. It
     * never changes showItem; callers flip it, and the optional callback runs when the animation
     * ends.
     */
    fun animateContent(layout: LinearLayout,myGfxSettings:PublicServerEntity,callback:(()->Unit)?) {
        if (myGfxSettings.showItem) {
            // ObjectAnimator drives the "height" property by calling setHeight(Int) on the wrapper
            // by reflection, so the wrapper must keep that setter.
            val animator = ObjectAnimator.ofInt(DnsViewWrapper(layout), "height", myGfxSettings.itemHeight,0)
            animator?.setDuration(300)
            animator?.start()
            // The listener is attached after start(), and the end event still arrives because a
            // 300 ms animation runs over later frames, not inside this call.
            animator?.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // GONE after the height reaches 0 keeps the collapsed row from taking space;
                    // the height param left at 0 is reset by the next bind, which sets
                    // params.height again.
                    layout.visibility = View.GONE
                    callback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        } else {
            // VISIBLE must be set before growing, or the height change has nothing on screen to
            // show.
            layout.visibility = View.VISIBLE
            val animator = ObjectAnimator.ofInt(DnsViewWrapper(layout), "height", 0, myGfxSettings.itemHeight)
            animator?.setDuration(300)
            animator?.start()
            animator?.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    callback?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Removes only the first add-button row found and doesn't notify the adapter; the unselect tap
     * relies on moveToRecommend's notify that follows it.
     */
    fun removeAddButton() {
        val item = entities.find() {
            it.coutomServerType == ServerType.ADD_SERVER_BTN
        }
        if (item != null) {
            val idx = entities.indexOf(item)
            if(idx>=0) {
                entities.removeAt(idx)
            }
        }
    }


    /**
     * Binds open and encryption rows: sizes the content by row kind and route presence, restores
     * expand state, wires select, edit, delete and header taps, and switches between the DoH and
     * IPv4 layouts.
     */
    fun bindOpenHolder(holder : RecyclerView.ViewHolder,position:Int,myGfxSettings:PublicServerEntity){
        val h = holder as OpenServerHolder
        h.itemPosition = position
        // Height is 280 dp for plain rows and 300 dp for encryption rows, minus 100 dp when
        // neither route address is set; for example an encryption row with no routes gets
        // dpToPx(300f) minus dpToPx(100f), while a plain row with one route keeps dpToPx(280f).
        var targetHeight = AppUtils.dpToPx(280f)
        val f =AppUtils.dpToPx(100f)
        if(myGfxSettings.isEncryption){
            targetHeight= AppUtils.dpToPx(300f)
        }
        // A route counts as present only when its address is non-empty; a null entry, route or
        // address counts as missing.
        var a1 = !TextUtils.isEmpty(myGfxSettings.dnsEntry?.primaryRoute?.address)
        var a2 = !TextUtils.isEmpty(myGfxSettings.dnsEntry?.secondaryRoute?.address)
        if(a1 || a2){
            h.addressGroup.visibility = View.VISIBLE
        }
        else{
            h.addressGroup.visibility = View.GONE
            targetHeight -= f
        }
        entities.get(position).itemHeight = targetHeight
        val params = h.content_text.layoutParams
        params.height = targetHeight
        if(entities.get(position).itemHeight<=1){
            // No usable height yet: measure once the content is laid out
            h.content_text?.post{
                entities.get(position).itemHeight = h.content_text.height
                myGfxSettings.itemHeight = entities.get(position).itemHeight
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.content_text.visibility = View.VISIBLE
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.content_text.visibility = View.GONE
                    h.arrow.rotation = 0f
                }
            }
        }
        else{
            if(myGfxSettings.showItem){
                h.header.setBackgroundResource(DrawableRes.layer1)
                h.content_text.visibility = View.VISIBLE
                h.arrow.rotation = 180f
            }
            else{
                h.header.setBackgroundResource(DrawableRes.layer22)
                h.content_text.visibility = View.GONE
                h.arrow.rotation = 0f
            }
        }
        // Same expand and collapse handling as the recommend row: a collapse flips showItem when
        // the animation ends, and an expand flips it right away and may fire onExpandFinished for
        // the last row.
        h.header.setOnClickListener(){
            if(entities.get(position).showItem){
                animateContent(h.content_text,myGfxSettings){
                    entities.get(position).showItem = !entities.get(position).showItem
                    myGfxSettings.showItem = entities.get(position).showItem
                    if(myGfxSettings.showItem){
                        h.header.setBackgroundResource(DrawableRes.layer1)
                        h.arrow.rotation = 180f
                    }
                    else{
                        h.header.setBackgroundResource(DrawableRes.layer22)
                        h.arrow.rotation = 0f
                    }
                }

            }
            else{
                animateContent(h.content_text,myGfxSettings,null)
                entities.get(position).showItem = !entities.get(position).showItem
                myGfxSettings.showItem = entities.get(position).showItem
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.arrow.rotation = 0f
                }
                if(position == entities.size-1){
                    onExpandFinished?.invoke(position)
                }
            }

        }
        // Selection here is on titleView, which is the tv_title view, while edit and delete sit on
        // editButton and dnsPrimaryText.
        h.titleView.setOnClickListener(){
            if(!entities.get(position).select){
                selectEntity(position)
                onSelectListener?.invoke(position)
            }
        }
        h.selectBox.isChecked = myGfxSettings.select
        h.editButton.setOnClickListener(){
            onEditListener?.invoke(position)
        }
        // Tapping dns_display1 only asks the owner to start deletion for this position; the
        // adapter itself removes nothing.
        h.dnsPrimaryText.setOnClickListener(){
            onOpenDeleteListener?.invoke(position)
        }
        // Encryption rows show the DoH URL and name and turn on the DoH group and status icon
        // while hiding the IPv4 group and encrypted label; plain rows do the reverse and fill both
        // addresses and both route addresses.
        if(myGfxSettings.isEncryption){
            h.dnsTertiaryText.text = myGfxSettings.dohAddress
            h.detailsText.text = myGfxSettings.dohName
            h.dohGroup.visibility = View.VISIBLE
            h.ipv4Group.visibility = View.GONE
            h.dohAddressText.visibility = View.VISIBLE
            h.statusIcon.visibility = View.VISIBLE
            h.encryptedLabel.visibility = View.GONE
        }
        else{
            h.dohGroup.visibility = View.GONE
            h.ipv4Group.visibility = View.VISIBLE
            h.detailsText.text = myGfxSettings.dnsEntry?.name
            h.dnsName.text = myGfxSettings.dnsEntry?.address1Ipv4?.address
            h.secondaryDnsText.text = myGfxSettings.dnsEntry?.address1Ipv6?.address
            h.dohLabel.text = myGfxSettings.dnsEntry?.primaryRoute?.address
            h.dohSubtitle.text = myGfxSettings.dnsEntry?.secondaryRoute?.address
            h.dohAddressText.visibility = View.GONE
            h.statusIcon.visibility = View.GONE
            h.encryptedLabel.visibility = View.VISIBLE
        }
        // Latency color and text follow the same bands as bindRecommendHolder.
        val latency = myGfxSettings.dnsLatency
        var color = if (latency < 250) {
            ColorRes.latency_low
        } else if (latency < 400) {
            ColorRes.latency_mid
        } else {
            ColorRes.latency_high
        }
        h.latencyText?.setTextColor(context.resources.getColor(color))
        if(latency<0L){
            h.latencyText.text = "testing"
        }
        else{
            if(latency>0L && latency<1000L){
                h.latencyText.text = "${myGfxSettings.dnsLatency}ms"
            }
            else{
                h.latencyText.text = "1000+ms"
            }
        }
    }

    /**
     * Binds a row below the divider: a fixed 190 dp content height, the same expand and collapse
     * handling, and a detailsText tap that moves the row back up as a recommendation.
     */
    fun bindUnselectHolder(holder : RecyclerView.ViewHolder,position:Int,myGfxSettings:PublicServerEntity){
        val h = holder as UnselectHolder
        h.itemPosition = position
        var targetHeight = AppUtils.dpToPx(190f)
        entities.get(position).itemHeight = targetHeight
        val params = h.content_text.layoutParams
        params.height = targetHeight
        if(entities.get(position).itemHeight<=1){
            // No usable height yet: measure once the content is laid out
            h.content_text?.post{
                entities.get(position).itemHeight = h.content_text.height
                myGfxSettings.itemHeight = entities.get(position).itemHeight
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.content_text.visibility = View.VISIBLE
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.content_text.visibility = View.GONE
                    h.arrow.rotation = 0f
                }
            }
        }
        else{
            if(myGfxSettings.showItem){
                h.header.setBackgroundResource(DrawableRes.layer1)
                h.content_text.visibility = View.VISIBLE
                h.arrow.rotation = 180f
            }
            else{
                h.header.setBackgroundResource(DrawableRes.layer22)
                h.content_text.visibility = View.GONE
                h.arrow.rotation = 0f
            }
        }
        h.header.setOnClickListener(){
            if(entities.get(position).showItem){
                animateContent(h.content_text,myGfxSettings){
                    entities.get(position).showItem = !entities.get(position).showItem
                    myGfxSettings.showItem = entities.get(position).showItem
                    if(myGfxSettings.showItem){
                        h.header.setBackgroundResource(DrawableRes.layer1)
                        h.arrow.rotation = 180f
                    }
                    else{
                        h.header.setBackgroundResource(DrawableRes.layer22)
                        h.arrow.rotation = 0f
                    }
                }

            }
            else{
                animateContent(h.content_text,myGfxSettings,null)
                entities.get(position).showItem = !entities.get(position).showItem
                myGfxSettings.showItem = entities.get(position).showItem
                if(myGfxSettings.showItem){
                    h.header.setBackgroundResource(DrawableRes.layer1)
                    h.arrow.rotation = 180f
                }
                else{
                    h.header.setBackgroundResource(DrawableRes.layer22)
                    h.arrow.rotation = 0f
                }
                if(position == entities.size-1){
                    onExpandFinished?.invoke(position)
                }
            }

        }
        // The add button is removed first; that shifts the rows after it, so the row is moved back
        // to the recommended section by its new index.
        h.detailsText.setOnClickListener(){
             removeAddButton()
             moveToRecommend(entities.indexOf(myGfxSettings))
             // onUnselectListener receives the position this row had when it was bound, not its
             // index after the move.
             onUnselectListener?.invoke(position)
        }
        // This row has no select box, edit button or latency; it shows only name, addresses,
        // description and link.
        h.titleView.text = myGfxSettings.dnsEntry?.name
        h.dnsName.text = myGfxSettings.dnsEntry?.address1Ipv4?.address
        h.secondaryDnsText.text = myGfxSettings.dnsEntry?.address1Ipv6?.address
        h.descriptionText.text = myGfxSettings.recommendation?.describe
        h.linkButton.setOnClickListener(){
            AppUtils.openUrl(context,"${myGfxSettings.recommendation?.linkUrl}")
        }
    }

    /**
     * Moves the row at position below the divider: removes it, creates a TEXT row at the end if
     * none exists, then inserts the row right after the first TEXT row as a collapsed
     * UNSELECT_RECOMMEND. For example [R0, R1, TEXT] with position 0 gives [R1, TEXT, R0]. A
     * position outside the list makes get throw IndexOutOfBoundsException.
     */
    fun moveToUnselected(position:Int){
        var item = entities.get(position)
        entities.removeAt(position)
        var textEntity = entities.firstOrNull(){
            it.coutomServerType == ServerType.TEXT
        }
        // A new divider goes to the end, so with no earlier divider the moved row becomes the last
        // entry.
        if(textEntity == null){
            textEntity = PublicServerEntity(
                UUID.randomUUID().toString(),
                false,
                null
            )
            textEntity?.coutomServerType = ServerType.TEXT
            entities.add(textEntity)
        }
        var idx = entities.indexOf(textEntity)
        if(idx>=0){
            // showItem false makes the row bind collapsed in its new section.
            item.coutomServerType = ServerType.UNSELECT_RECOMMEND
            item.showItem = false
            entities.add(idx+1,item)
        }
        // A full refresh rebinds every row, which replaces click listeners that captured positions
        // from before the move.
        notifyDataSetChanged()
    }

    /**
     * The save runs in GlobalScope on the IO dispatcher, so it can finish after this adapter
     * is gone. String templates turn null recommendation fields into the text "null". The IPv6
     * fields are always stored empty.
     */
    fun saveRecommendedServer(entity:PublicServerEntity){
        GlobalScope.launch(Dispatchers.IO){
            var customServer : CustomServerEntity = CustomServerEntity()
            customServer.dns1 = "${entity.recommendation?.address1Ipv4}"
            customServer.dns2 = "${entity.recommendation?.address2Ipv4}"
            customServer.dns1V6 = ""
            customServer.dns2V6 = ""
            customServer.name = "${entity.recommendation?.serverName}"
            customServer.shortName = "${entity.recommendation?.serverName}"
            // A DoH recommendation keeps its address and stays encrypted.
            customServer.httpAddress = entity.dohAddress
            customServer.isEncryption = entity.isEncryption
            customServer.isRecommend = true
            DnsLookup.saveServer(customServer)
        }
    }



    /**
     * Toggles the row at position and clears select on all others, so at most one row stays
     * selected afterwards; calling it on the selected row leaves none selected.
     */
    fun selectEntity(position: Int){
        for(i in entities.indices){
            if(i == position){
                entities.get(position).select = !entities.get(position).select
            }
            else{
                entities.get(i).select = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Moves the row at position above the divider: removes it and, when a TEXT row exists, inserts
     * it just before that row as a collapsed RECOMMEND_SERVER and saves it. For example [R0, TEXT,
     * U0] with position 2 becomes [R0, U0, TEXT], and the trailing TEXT is then dropped, leaving
     * [R0, U0].
     */
    fun moveToRecommend(position:Int){
        var item = entities.get(position)
        entities.removeAt(position)
        var textEntity = entities.firstOrNull(){
            it.coutomServerType == ServerType.TEXT
        }
        if(textEntity != null){
            var idx = entities.indexOf(textEntity)
            if(idx>=0){
                item.coutomServerType = ServerType.RECOMMEND_SERVER
                item.showItem = false
                entities.add(idx,item)
                // The save runs in the background without waiting, so the list change and notify
                // below go ahead at once.
                saveRecommendedServer(item)
            }
        }
        // The divider is removed when it ends up last, which means no unselected rows remain below
        // it; moveToUnselected creates a new one when needed.
        var idx2 = entities.firstOrNull(){
            it.coutomServerType == ServerType.TEXT
        }
        if(idx2!=null){
            var idx = entities.indexOf(idx2)
            if(idx>=0){
                if(idx == (entities.size-1)){
                    entities.removeAt(idx)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Looks up each view once per holder; itemPosition is -1 until a bind sets it to the bound
     * position. Here detailsText is the titleText view and titleView is tv_title, the reverse of
     * RecommendHolder and UnselectHolder.
     */
    inner class OpenServerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content_text = itemView.findViewById<LinearLayout>(IdRes.layout_contentText)
        val detailsText = itemView.findViewById<AppCompatTextView>(IdRes.titleText)
        val header = itemView.findViewById<ConstraintLayout>(IdRes.layout_header)
        val arrow = itemView.findViewById<AppCompatImageView>(IdRes.arrowIcon)
        val titleView = itemView.findViewById<TextView>(IdRes.tv_title)
        val divider = itemView.findViewById<View>(IdRes.divider)
        val footer = itemView.findViewById<ConstraintLayout>(IdRes.true_DNS_footer)
        val selectBox = itemView.findViewById<CheckBox>(IdRes.cb_select)
        val dnsName = itemView.findViewById<TextView>(IdRes.tv_dns_name)
        val secondaryDnsText = itemView.findViewById<TextView>(IdRes.tv_secondary_dns)
        val dohLabel = itemView.findViewById<TextView>(IdRes.tv_doh_label1)
        val dohSubtitle = itemView.findViewById<TextView>(IdRes.tv_doh_subtitle2)
        val dohGroup = itemView.findViewById<LinearLayout>(IdRes.doh_group)
        val editButton = itemView.findViewById<TextView>(IdRes.edit_dns)
        val dnsPrimaryText = itemView.findViewById<TextView>(IdRes.dns_display1)
        val dnsTertiaryText = itemView.findViewById<TextView>(IdRes.dns_display3)
        val encryptedLabel = itemView.findViewById<TextView>(IdRes.oenter_encrypte)
        val addressGroup = itemView.findViewById<LinearLayout>(IdRes.tv_ipv4_ipv6)
        val ipv4Group = itemView.findViewById<LinearLayout>(IdRes.v4_detail)
        val statusIcon = itemView.findViewById<ImageView>(IdRes.iv_status)
        val latencyText = itemView.findViewById<TextView>(IdRes.tv_latency)
        val dohAddressText = itemView.findViewById<TextView>(IdRes.tv_doh_adress)
        var itemPosition = -1
    }




    /**
     * dohAddressText here is the tv_secondary_dns view, which plain rows use for the IPv6 address.
     */
    inner class RecommendHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val content_text = itemView.findViewById<LinearLayout>(IdRes.layout_contentText)
        val header = itemView.findViewById<ConstraintLayout>(IdRes.layout_header)
        val footer = itemView.findViewById<ConstraintLayout>(IdRes.true_DNS_footer)
        val titleView = itemView.findViewById<AppCompatTextView>(IdRes.titleText)
        val arrow = itemView.findViewById<AppCompatImageView>(IdRes.arrowIcon)
        val detailsText = itemView.findViewById<TextView>(IdRes.tv_title)
        val selectBox = itemView.findViewById<CheckBox>(IdRes.cb_select)
        val latencyText = itemView.findViewById<TextView>(IdRes.tv_latency)
        val dnsName = itemView.findViewById<TextView>(IdRes.tv_dns_name)
        val dohAddressText = itemView.findViewById<TextView>(IdRes.tv_secondary_dns)
        val latencyLabel = itemView.findViewById<TextView>(IdRes.dns_display1)
        val dohLabel = itemView.findViewById<TextView>(IdRes.dns_display3)
        val describeText = itemView.findViewById<TextView>(IdRes.tv_describe_text)
        val editButton = itemView.findViewById<TextView>(IdRes.edit_dns)
        val linkButton = itemView.findViewById<TextView>(IdRes.recommend_link)
        var itemPosition = -1
    }

    /**
     * The divider holder keeps no view references, since nothing is bound to it.
     */
    inner class TextHolder(itemView:View): RecyclerView.ViewHolder(itemView){

    }

    /**
     * Only the clickable container is kept; onBindViewHolder attaches the add listener to it.
     */
    inner class AddButtonHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val layout = itemView.findViewById<ConstraintLayout>(IdRes.add_btn_layout)
    }

    /**
     * Uses the same view ids as RecommendHolder but looks up no select box, latency or edit view,
     * matching what bindUnselectHolder fills.
     */
    inner class UnselectHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        val content_text = itemView.findViewById<LinearLayout>(IdRes.layout_contentText)
        val header = itemView.findViewById<ConstraintLayout>(IdRes.layout_header)
        val footer = itemView.findViewById<ConstraintLayout>(IdRes.true_DNS_footer)
        val titleView = itemView.findViewById<AppCompatTextView>(IdRes.titleText)
        val arrow = itemView.findViewById<AppCompatImageView>(IdRes.arrowIcon)
        val detailsText = itemView.findViewById<TextView>(IdRes.tv_title)
        val dnsName = itemView.findViewById<TextView>(IdRes.tv_dns_name)
        val secondaryDnsText = itemView.findViewById<TextView>(IdRes.tv_secondary_dns)
        val ipv4Text = itemView.findViewById<TextView>(IdRes.dns_display1)
        val ipv6Text = itemView.findViewById<TextView>(IdRes.dns_display3)
        val descriptionText = itemView.findViewById<TextView>(IdRes.tv_describe_text)
        val linkButton = itemView.findViewById<TextView>(IdRes.recommend_link)
        var itemPosition = -1
    }

}
