package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.UUID

/**
 * What the stand-in server knows and records: the content, products, switches and configs of its
 * data file, and in memory the devices, users, favourites, uses, orders, uploads and feedback. Each
 * function answers one call of the app with the map that becomes its JSON.
 */
class Store(dataFile: File, private val base: String) {

    class Item(
        val id: String, val wallType: Int, val cateId: String, val category: String, val title: String,
        val keywords: String, val useAccess: Int, val productId: Int, val wallPrice: Double,
        val image: String, val video: String?
    ) {
        var checkNum = 0
        var useNum = 0
        var collectNum = 0
    }

    class User(val id: Int, val userType: Int, val unionId: String, val phone: String?) {
        var vipEnd = 0L
        val collects = LinkedHashSet<String>()
        val uses = LinkedHashSet<String>()
        val bought = LinkedHashSet<String>()
        /** The coupon last offered, for the next order of its product that names no orderNo. */
        var coupon: Coupon? = null
    }

    class Coupon(val productId: Int, val amount: String, val expireTime: Long)

    class Order(
        val orderId: String, val user: User, val productId: Int, val orderTypeId: Int, val name: String,
        var amount: String, val createdAt: Long
    ) {
        var paidAt = 0L
        var redeemCode: String? = null
    }

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val items = ArrayList<Item>()
    private val categories = LinkedHashMap<Int, MutableList<Map<String, Any>>>()
    private val switches = HashMap<String, Int>()
    private val random = Random()

    private val devices = HashMap<String, String>()
    private val users = ArrayList<User>()
    private val tokens = HashMap<String, User>()
    val codes = HashMap<String, String>()
    private val orders = LinkedHashMap<String, Order>()
    private val uploads = ArrayList<Item>()
    private val owners = HashMap<String, User>()
    val uploadedFiles = HashMap<String, ByteArray>()
    val feedback = ArrayList<String>()
    private var adLogs = 0

    init {
        for (type in data.getAsJsonArray("wallTypes")) {
            val t = type.asJsonObject
            val wallType = t.get("wallType").asInt
            val video = if (t.get("video").asBoolean) "clip.mp4" else null
            for (c in t.getAsJsonArray("categories")) {
                val cat = c.asJsonObject
                val cateId = cat.get("id").asString
                val name = cat.get("category").asString
                categories.getOrPut(wallType) { ArrayList() }
                    .add(mapOf("id" to cateId, "wallType" to wallType, "category" to name))
                for (i in cat.getAsJsonArray("items")) {
                    val o = i.asJsonObject
                    items.add(Item(o.get("id").asString, wallType, cateId, name, o.get("title").asString,
                        o.get("keywords").asString, o.get("useAccess").asInt, o.get("productId")?.asInt ?: 0,
                        o.get("wallPrice")?.asDouble ?: 0.0, t.get("image").asString,
                        video.takeIf { o.get("video")?.asBoolean ?: true }))
                }
            }
        }
        for ((name, status) in data.getAsJsonObject("switches").entrySet()) switches[name] = status.asInt
    }

    // ---- test-only calls, through WallpaperServer ----

    @Synchronized
    fun setSwitch(name: String, status: Int) {
        switches[name] = status
    }

    @Synchronized
    fun makeVip(userId: Int, days: Int) {
        val user = users.first { it.id == userId }
        user.vipEnd = maxOf(user.vipEnd, System.currentTimeMillis()) + days * DAY
    }

    /** Marks an order paid and gives what it bought: membership days, a redeem code or the item. */
    @Synchronized
    fun payOrder(orderId: String) {
        val order = orders.getValue(orderId)
        if (order.paidAt != 0L) return
        order.paidAt = System.currentTimeMillis()
        when (order.orderTypeId) {
            MEMBER_ORDER -> makeVip(order.user.id, product(order.productId)!!.get("days").asInt)
            GOODS_ORDER -> order.redeemCode = (100000000 + random.nextInt(900000000)).toString()
            else -> itemByProduct(order.productId)?.let { order.user.bought.add(it.id) }
        }
    }

    // ---- content ----

    @Synchronized
    fun categories(p: Map<String, String>) = ok("result" to (categories[p.int("wallType")] ?: emptyList<Any>()))

    @Synchronized
    fun sourceList(p: Map<String, String>, user: User?): Map<String, Any> {
        var list = items.filter { it.wallType == p.int("wallType") && (p.str("cateId").isEmpty() || it.cateId == p.str("cateId")) }
        when (p.int("sortType")) {
            SORT_MOST_USED -> list = list.sortedByDescending { it.useNum }
            SORT_NEWEST -> list = list.reversed()
        }
        return page(list, p, user)
    }

    @Synchronized
    fun search(p: Map<String, String>, user: User?): Map<String, Any> {
        val words = p.str("searchWords").trim().lowercase()
        val hits = if (words.isEmpty()) emptyList() else items.filter {
            "${it.title},${it.keywords},${it.category}".lowercase().contains(words)
        }
        return page(hits, p, user)
    }

    @Synchronized
    fun byIds(p: Map<String, String>, user: User?): Map<String, Any> {
        val ids = p.str("ids").split(",").map { it.trim() }
        return page(ids.mapNotNull { id -> items.firstOrNull { it.id == id } }, p, user)
    }

    @Synchronized
    fun byProductId(p: Map<String, String>, user: User?): Map<String, Any> {
        val item = itemByProduct(p.int("productId")) ?: return mapOf("errorCode" to 1, "errorMsg" to "no such product")
        return ok("result" to itemJson(item, user))
    }

    @Synchronized
    fun viewed(p: Map<String, String>): Map<String, Any> {
        val item = item(p.str("allWallpaperId").ifEmpty { p.str("dataId") })
        item?.let { it.checkNum++ }
        return mapOf("errorCode" to 0, "success" to (item != null))
    }

    @Synchronized
    fun used(p: Map<String, String>, user: User): Map<String, Any> {
        val item = item(p.str("wallId")) ?: return fail("no such wallpaper")
        item.useNum++
        user.uses.remove(item.id)
        user.uses.add(item.id)
        return ok()
    }

    @Synchronized
    fun collect(p: Map<String, String>, user: User): Map<String, Any> {
        val item = item(p.str("wallId")) ?: return fail("no such wallpaper")
        if (p.str("isCollect").toBoolean()) {
            if (user.collects.add(item.id)) item.collectNum++
        } else if (user.collects.remove(item.id)) {
            item.collectNum--
        }
        return ok()
    }

    @Synchronized
    fun collects(p: Map<String, String>, user: User) =
        page(user.collects.reversed().mapNotNull { item(it) }.filter { it.wallType == p.int("wallType") }, p, user)

    @Synchronized
    fun uses(p: Map<String, String>, user: User) =
        page(user.uses.reversed().mapNotNull { item(it) }.filter { it.wallType == p.int("wallType") }, p, user)

    /** Every bought item: the app asks with wallType 1 for all of them. */
    @Synchronized
    fun bought(p: Map<String, String>, user: User) = page(user.bought.reversed().mapNotNull { item(it) }, p, user)

    @Synchronized
    fun upload(p: Map<String, String>, file: ByteArray?, user: User): Map<String, Any> {
        if (file == null || file.isEmpty()) return fail("no file")
        val wallType = p.int("wallType")
        val id = "u${uploads.size + 1}"
        val cateId = p.str("categoryId")
        val category = categories[wallType]?.firstOrNull { it["id"] == cateId }?.get("category") as String? ?: ""
        uploadedFiles[id] = file
        uploads.add(Item(id, wallType, cateId, category, p.str("description"), "", 0, 0, 0.0, "upload/$id", null)
            .also { owners[id] = user })
        return ok()
    }

    @Synchronized
    fun works(p: Map<String, String>, user: User) = page(uploads.filter { owners[it.id] === user }.reversed(), p, user)

    // ---- device and user ----

    /** The union id of the device any of whose ids was seen before, or a new one. */
    @Synchronized
    fun unionId(p: Map<String, String>): Map<String, Any> {
        val ids = listOf("imei", "androidId", "oaid").map { p.str(it) }.filter { it.isNotBlank() }
        if (ids.isEmpty()) return mapOf("code" to 1, "message" to "no device id")
        val unionId = ids.firstNotNullOfOrNull { devices[it] } ?: "U${devices.values.toSet().size + 1}"
        ids.forEach { devices[it] = unionId }
        return mapOf("code" to 0, "message" to "", "data" to mapOf("unionId" to unionId))
    }

    @Synchronized
    fun deviceInfo(p: Map<String, String>) =
        if (p.str("unionId") in devices.values) mapOf("code" to 0, "message" to "")
        else mapOf("code" to 1, "message" to "unknown device")

    /** Sends a phone a login code: here the code is only logged. */
    @Synchronized
    fun verCode(p: Map<String, String>): Map<String, Any> {
        val mobile = p.str("mobile")
        if (!mobile.matches(Regex("1\\d{10}"))) return fail("wrong phone number")
        val code = (100000 + random.nextInt(900000)).toString()
        codes[mobile] = code
        println("[stand-in server] verification code for $mobile: $code")
        return ok()
    }

    @Synchronized
    fun sentCode(mobile: String) = codes[mobile]

    @Synchronized
    fun login(p: Map<String, String>): Map<String, Any> {
        val user = when (p.int("loginType")) {
            LOGIN_GUEST -> {
                val unionId = p.str("unionId")
                if (unionId.isEmpty()) return fail("unknown device")
                users.firstOrNull { it.userType == LOGIN_GUEST && it.unionId == unionId }
                    ?: User(users.size + 1, LOGIN_GUEST, unionId, null).also { users.add(it) }
            }
            LOGIN_PHONE -> {
                val mobile = p.str("mobile")
                if (p.str("verCode").isEmpty() || codes[mobile] != p.str("verCode")) return fail("wrong verification code")
                codes.remove(mobile)
                users.firstOrNull { it.phone == mobile }
                    ?: User(users.size + 1, LOGIN_PHONE, p.str("unionId"), mobile).also { users.add(it) }
            }
            else -> return fail("WeChat sign-in is not available")
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return ok("result" to token)
    }

    @Synchronized
    fun user(token: String): User? = tokens[token]

    @Synchronized
    fun userInfo(user: User): Map<String, Any> {
        val now = System.currentTimeMillis()
        val members = listOf(mapOf("privilegeSubType" to MEMBER_TYPE, "isEffective" to (user.vipEnd > now),
            "endTime" to user.vipEnd.takeIf { it != 0L }?.toString()).filterValues { it != null })
        val info = mapOf("id" to user.id, "userType" to user.userType, "nickname" to (user.phone ?: "guest ${user.id}"),
            "phone" to user.phone, "isMember" to (user.vipEnd > now), "userPrivileges" to mapOf("members" to members))
        return ok("result" to info.filterValues { it != null })
    }

    /** Deletes the account. */
    @Synchronized
    fun logout(user: User): Map<String, Any> {
        users.remove(user)
        tokens.values.removeAll { it === user }
        return ok()
    }

    // ---- products and orders ----

    @Synchronized
    fun products(p: Map<String, String>, user: User?): Map<String, Any> {
        val list = data.getAsJsonArray("products").map { it.asJsonObject }
            .filter { it.get("productType").asString == p.str("productType") }
            .map { product ->
                withFileUrls(product, "banner").apply {
                    addProperty("enable", true)
                    addProperty("haveBuy", orders.values.any {
                        it.user === user && it.paidAt != 0L && it.productId == product.get("productId").asInt
                    })
                }
            }
        return payOk("data" to list)
    }

    /** The user's unpaid order that orderNo names, or a new one (at their offered coupon's amount, if for its product). */
    @Synchronized
    fun createOrder(p: Map<String, String>, user: User): Map<String, Any> {
        orders[p.str("orderNo")]?.takeIf { it.user === user && it.paidAt == 0L }?.let {
            return payOk("data" to payBody(it, p.str("payChannel")))
        }
        val productId = p.int("productId")
        val orderTypeId = p.int("orderTypeId")
        val (name, amount) = when (orderTypeId) {
            MEMBER_ORDER, GOODS_ORDER -> product(productId)?.let { it.get("productName").asString to it.get("price").asString }
            else -> itemByProduct(productId)?.let { it.title to "%.2f".format(it.wallPrice) }
        } ?: return payFail("no such product")
        val coupon = user.coupon?.takeIf {
            p.str("orderNo").isEmpty() && it.productId == productId && it.expireTime > System.currentTimeMillis()
        }
        if (coupon != null) user.coupon = null
        val order = Order("ORD${10000 + orders.size + 1}", user, productId, orderTypeId, name, coupon?.amount ?: amount,
            System.currentTimeMillis())
        orders[order.orderId] = order
        return payOk("data" to payBody(order, p.str("payChannel")))
    }

    @Synchronized
    fun payAgain(p: Map<String, String>, user: User): Map<String, Any> {
        val order = unpaid(user).firstOrNull { it.orderId == p.str("orderId") } ?: return payFail("no unpaid order")
        return payOk("data" to payBody(order, p.str("payChannel")))
    }

    @Synchronized
    fun orderStatus(p: Map<String, String>, user: User): Map<String, Any> {
        val order = orders[p.str("orderId")]?.takeIf { it.user === user } ?: return payFail("no such order")
        return payOk("data" to mapOf("status" to (order.paidAt != 0L)))
    }

    @Synchronized
    fun unpaidOrder(p: Map<String, String>, user: User): Map<String, Any> {
        val order = unpaid(user).lastOrNull { it.productId == p.int("productId") && it.orderTypeId == p.int("orderTypeId") }
            ?: return payFail("no unpaid order")
        val left = (order.createdAt + ORDER_VALID_MS - System.currentTimeMillis()) / 1000
        return payOk("data" to mapOf("orderId" to order.orderId, "expiresInSeconds" to left))
    }

    /** The user's orders of one type; orderStatus 4 the paid ones, 1 the unpaid ones. */
    @Synchronized
    fun orders(p: Map<String, String>, user: User): Map<String, Any> {
        val paid = p.int("orderStatus") == STATUS_PAID
        val list = orders.values.filter { it.user === user && it.orderTypeId == p.int("orderTypeId") && (it.paidAt != 0L) == paid }
            .map { order ->
                mapOf("orderId" to order.orderId, "orderName" to order.name, "realPayAmount" to order.amount,
                    "payTime" to if (order.paidAt == 0L) null else format(order.paidAt), "redeemCode" to order.redeemCode,
                    "redeemEndTime" to if (order.paidAt == 0L) null else format(order.paidAt + REDEEM_DAYS * DAY),
                    "redeemTutorial" to product(order.productId)?.get("redeemTutorial")?.asString).filterValues { it != null }
            }
        return payOk("data" to list)
    }

    /** Membership is given for payments only, never for watched ads. */
    @Synchronized
    fun videoMember(p: Map<String, String>) =
        payOk("data" to mapOf("status" to false, "orderId" to p.str("orderNo"), "message" to "membership is only sold"))

    /**
     * The coupon for the user's latest unpaid membership order, which a pay with its orderNo gets, or else
     * the user's next order of its product.
     */
    @Synchronized
    fun coupon(userId: String): Map<String, Any>? {
        val user = users.firstOrNull { it.id.toString() == userId } ?: return null
        val order = unpaid(user).lastOrNull { it.orderTypeId == MEMBER_ORDER } ?: return null
        val c = data.getAsJsonObject("coupon")
        val product = product(order.productId)!!
        val origin = product.get("price").asString
        val discount = c.get("discount").asFloat
        order.amount = "%.2f".format(origin.toDouble() * discount)
        val expireTime = System.currentTimeMillis() + c.get("minutes").asInt * 60_000L
        user.coupon = Coupon(order.productId, order.amount, expireTime)
        return mapOf("coid" to "C${order.orderId}", "ncoid" to "", "couponAmount" to order.amount,
            "discount" to discount, "expireTime" to expireTime,
            "orderNo" to order.orderId, "originAmount" to origin, "productId" to order.productId,
            "orderTypeId" to order.orderTypeId, "productType" to product.get("productType").asInt, "userId" to userId,
            "couponType" to c.get("couponType").asInt)
    }

    // ---- switches and configs ----

    @Synchronized
    fun commonSwitch(p: Map<String, String>) = mapOf("status" to 200, "statusText" to "ok",
        "apkList" to p.str("code").split("|").map { mapOf("name" to it, "status" to (switches[it] ?: 0)) })

    /**
     * Every ad code gets the data file's ad network and app, with the code as its slot id; a code whose
     * switch is set to 0 gets no network, as a slot that is off.
     */
    @Synchronized
    fun adsSwitch(p: Map<String, String>): Map<String, Any> {
        val ad = data.getAsJsonObject("adConfig")
        val resource = ad.get("resource").asInt
        return mapOf("status" to 200, "statusText" to "ok", "detail" to mapOf(
            "id" to p.str("code").hashCode(), "resource" to resource, "adsId" to p.str("code"), "adsCode" to p.str("code"),
            "adCount" to ad.get("adCount").asInt,
            "commonSwitch" to if (switches[p.str("code")] == 0) emptyList<Map<String, Any>>()
                else listOf(mapOf("appId" to ad.get("appId").asString, "resource" to resource, "status" to 1))))
    }

    @Synchronized
    fun feedback(p: Map<String, String>): Map<String, Any> {
        if (p.str("content").isBlank()) return mapOf("status" to 400, "statusText" to "empty feedback")
        feedback.add("${p.str("content")} (${p.str("contact")})")
        return mapOf("status" to 200, "statusText" to "ok")
    }

    fun baseConfig(p: Map<String, String>) = mapOf("status" to 200, "statusText" to "ok",
        "apkList" to data.getAsJsonArray("baseConfigs").map { it.asJsonObject }
            .filter { it.get("name").asString == p.str("name") && it.get("configName").asString == p.str("configName") })

    /** The configs of one type and field; with no field asked, the recommended apps (those naming a package). */
    fun commonConfigs(p: Map<String, String>) = ok("result" to
        (data.getAsJsonObject("commonConfigs").getAsJsonArray(p.str("configType")) ?: emptyList())
            .filter { it.asJsonObject.get("configFields").asString == p.str("configFields") ||
                p.str("configFields").isEmpty() && it.asJsonObject.has("remark") })

    fun drainage(p: Map<String, String>) = ok("result" to
        (data.getAsJsonObject("drainageConfigs").getAsJsonArray(p.str("drainageId")) ?: emptyList())
            .map { withFileUrls(it.asJsonObject, "popupImage", "guideImage") })

    fun activities() = ok("result" to data.getAsJsonArray("activities").map { withFileUrls(it.asJsonObject, "bannerUrl") })

    fun checkVersion(p: Map<String, String>): Map<String, Any> {
        val latest = data.getAsJsonObject("latestVersion")
        val newer = latest.get("verCode").asInt > p.int("versionCode")
        return mapOf("status" to 200, "statusText" to "ok", "apkList" to if (newer) listOf(latest) else emptyList())
    }

    @Synchronized
    fun adLog() = mapOf("status" to 200, "statusText" to "logged ${++adLogs}")

    /** The videos (live wallpapers, charging animations) matching a query, as a page of the video library's search. */
    @Synchronized
    fun videoSearch(query: String) = mapOf("videos" to items.filter {
        it.video != null && "${it.title},${it.keywords}".contains(query.lowercase())
    }.map { mapOf("video_files" to listOf(mapOf("width" to 72, "height" to 128, "quality" to "sd",
        "file_type" to "video/mp4", "link" to base + "files/" + it.video))) })

    // ---- helpers ----

    private fun itemJson(item: Item, user: User?): Map<String, Any> {
        // Each item's files under its own URL (the same file), as the app keys downloads and unlocks by URL.
        val image = base + "files/" + item.image + "?id=" + item.id
        val video = item.video?.let { base + "files/" + it + "?id=" + item.id }
        return mapOf("id" to item.id, "cateId" to item.cateId, "category" to item.category, "wallType" to item.wallType,
            "title" to item.title, "keywords" to item.keywords, "thumbUrl" to image, "detailUrl" to image,
            "oriImage" to image.takeIf { item.wallType != CHARGE_TYPE || video == null }, "picBigUrl" to image,
            "coverUrl" to image, "videoUrl" to video, "thumbVideoUrl" to video,
            "mainCutPicUrl" to image.takeIf { item.wallType in TEMPLATE_TYPES },
            "checkNum" to item.checkNum, "useNum" to item.useNum, "collectNum" to item.collectNum,
            "isCollect" to (user?.collects?.contains(item.id) == true), "useAccess" to item.useAccess,
            "productId" to item.productId, "orderTypeId" to ITEM_ORDER, "wallPrice" to item.wallPrice,
            "haveBuyWall" to (user?.bought?.contains(item.id) == true)).filterValues { it != null }.mapValues { it.value!! }
    }

    private fun page(list: List<Item>, p: Map<String, String>, user: User?): Map<String, Any> {
        val size = p.int("pageSize").takeIf { it > 0 } ?: 16
        val current = p.int("currentPage").coerceAtLeast(1)
        val result = list.drop((current - 1) * size).take(size).map { itemJson(it, user) }
        return ok("totalSize" to list.size, "totalPages" to (list.size + size - 1) / size, "result" to result)
    }

    private fun payBody(order: Order, channel: String): Map<String, Any> {
        val body = if (channel == "ALIPAY") {
            "app_id=stand-in&out_trade_no=${order.orderId}&total_amount=${order.amount}&subject=${order.name}"
        } else {
            val fields = linkedMapOf("appid" to "stand-in", "partnerid" to "stand-in", "prepayid" to order.orderId,
                "noncestr" to UUID.randomUUID().toString().replace("-", ""),
                "timestamp" to (System.currentTimeMillis() / 1000).toString(), "package" to "Sign=WXPay")
            fields["sign"] = md5(fields.entries.joinToString("&"))
            com.google.gson.Gson().toJson(fields)
        }
        return mapOf("orderId" to order.orderId, "body" to body)
    }

    private fun withFileUrls(o: JsonObject, vararg names: String) = o.deepCopy().apply {
        names.forEach { name -> get(name)?.let { addProperty(name, base + "files/" + it.asString) } }
    }

    private fun unpaid(user: User) = orders.values.filter {
        it.user === user && it.paidAt == 0L && it.createdAt + ORDER_VALID_MS > System.currentTimeMillis()
    }

    private fun item(id: String) = items.firstOrNull { it.id == id } ?: uploads.firstOrNull { it.id == id }

    private fun itemByProduct(productId: Int) = items.firstOrNull { it.useAccess == 3 && it.productId == productId }

    private fun product(productId: Int) =
        data.getAsJsonArray("products").map { it.asJsonObject }.firstOrNull { it.get("productId").asInt == productId }

    private fun format(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(time))

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun ok(vararg fields: Pair<String, Any>) = mapOf("errorCode" to 0, "errorMsg" to "", *fields)

    private fun fail(message: String) = mapOf("errorCode" to 1, "errorMsg" to message, "message" to message)

    private fun payOk(vararg fields: Pair<String, Any>) = mapOf("code" to 0, "message" to "", *fields)

    private fun payFail(message: String) = mapOf("code" to 1, "message" to message)

    private fun Map<String, String>.str(name: String) = this[name] ?: ""

    private fun Map<String, String>.int(name: String) = this[name]?.toIntOrNull() ?: 0

    companion object {
        const val LOGIN_GUEST = 0
        const val LOGIN_PHONE = 1
        const val MEMBER_ORDER = 1
        const val GOODS_ORDER = 2
        const val ITEM_ORDER = 3
        /** Templates, puzzles and DIY avatars: their foreground picture is the one cut out. */
        val TEMPLATE_TYPES = setOf(9, 11, 12)
        /** Charging animations: a video one has no picture, as the app opens one screen for either. */
        const val CHARGE_TYPE = 3
        const val MEMBER_TYPE = 6
        const val STATUS_PAID = 4
        const val SORT_MOST_USED = 2
        const val SORT_NEWEST = 3
        const val DAY = 24 * 3600 * 1000L
        const val REDEEM_DAYS = 30
        const val ORDER_VALID_MS = 15 * 60 * 1000L
    }
}
