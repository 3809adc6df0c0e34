package server

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.net.BindException
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Security
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * Stand-in for the app maker's server, which can't be had here: the calls of PictureApi (content,
 * favourites, uses, purchases, uploads, users, products and orders, switches and configs), the ad
 * log, the coupon WebSocket of app/push/WsManager, the statics pages, the video search of PicApi
 * and the files its data names. It answers on 127.0.0.1 at the port the app's URLs name (80, and
 * 443 over TLS for PictureApi); the hosts resolve there through stubs/hosts. Orders stay unpaid
 * unless a test calls payOrder; a membership order left unpaid gets a coupon over the socket.
 */
class WallpaperServer(private val dataDir: File = File("stubs/server")) {

    private val gson = Gson()
    private var web: MockWebServer? = null
    private var secure: MockWebServer? = null
    val store = Store(File(dataDir, "data.json"), BASE)

    /** Requests that came over TLS (PictureApi's). */
    val secureRequestCount get() = secure?.requestCount ?: 0

    /**
     * Binds 127.0.0.1:port, and 127.0.0.1:tlsPort over TLS with the certificate of tls.p12, which
     * surefire's argLine makes the JVM trust.
     */
    fun start(port: Int = 80, tlsPort: Int = 443) {
        web = bind(port, null)
        val keys = KeyStore.getInstance("PKCS12")
        File(dataDir, "tls.p12").inputStream().use { keys.load(it, TLS_PASSWORD) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, TLS_PASSWORD) }.keyManagers
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, null, null) }
        // The JDK's TLS reads its curves once, from the first provider that has EC parameters;
        // Robolectric's Conscrypt, put first, refuses some of them, so it steps aside meanwhile.
        val conscrypt = Security.getProvider("Conscrypt")
        val position = Security.getProviders().indexOf(conscrypt) + 1
        if (conscrypt != null) Security.removeProvider(conscrypt.name)
        tls.createSSLEngine()
        if (conscrypt != null) Security.insertProviderAt(conscrypt, position)
        secure = bind(tlsPort, tls.socketFactory)
    }

    /** Waits while another run still holds the port. */
    private fun bind(port: Int, tls: SSLSocketFactory?): MockWebServer {
        for (attempt in 1..60) {
            val server = MockWebServer()
            if (tls != null) server.useHttps(tls, false)
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = try {
                    handle(request)
                } catch (e: Exception) {
                    MockResponse().setResponseCode(500).setBody(e.toString())
                }
            }
            try {
                server.start(InetAddress.getByName("127.0.0.1"), port)
                return server
            } catch (e: BindException) {
                Thread.sleep(1000)
            }
        }
        throw BindException("port $port stays in use")
    }

    fun shutdown() {
        web?.shutdown()
        secure?.shutdown()
    }

    // ---- test-only calls: the app can't reach these ----

    fun payOrder(orderId: String) = store.payOrder(orderId)

    fun makeVip(userId: Int, days: Int = 365) = store.makeVip(userId, days)

    fun setSwitch(name: String, status: Int) = store.setSwitch(name, status)

    /** The login code last sent to that phone, as the phone would show it. */
    fun sentCode(mobile: String) = store.sentCode(mobile)

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl.encodedPath()
        if (path.startsWith("/wspush/")) {
            val (device, userId) = path.split('/').takeLast(2)
            return MockResponse().withWebSocketUpgrade(CouponSocket(device, userId))
        }
        if (path.startsWith("/files/")) return file(path.removePrefix("/files/"))
        if (path.startsWith("/statics/")) {
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>${path.substringAfterLast('/')}</h1><p>Placeholder page of the stand-in server.</p></body></html>")
        }
        val file = arrayOfNulls<ByteArray>(1)
        val p = params(request, file)
        val user = store.user(p["token"] ?: "")
        val answer: Any = when (path) {
            "/newWallper/getNewCatesBysource" -> store.categories(p)
            "/newWallper/getNewWallPapersByPage", "/newWallper/v2/getNewWallPapersByPage" -> store.sourceList(p, user)
            "/newWallper/searchNewWallPapersByPage" -> store.search(p, user)
            "/newWallper/getWallpapersByIds" -> store.byIds(p, user)
            "/newWallper/getWallpaperInfoByProductId" -> store.byProductId(p, user)
            "/newWallper/wallExportNew", "/newWallper/wallExport" -> store.viewed(p)
            "/user/login" -> store.login(p)
            "/user/getVerCode" -> store.verCode(p)
            "/device/getUid" -> store.unionId(p)
            "/device/reportDeviceInfo" -> store.deviceInfo(p)
            "/pay/getProducts" -> store.products(p, user)
            "/pay/obtainVideoMember" -> store.videoMember(p)
            "/common/getCommonConfigs" -> store.commonConfigs(p)
            "/common/getDrainageConfigs" -> store.drainage(p)
            "/common/getActivitiesConfigs" -> store.activities()
            "/switch/getCommonSwitch" -> store.commonSwitch(p)
            "/switch/getAdsSwitch" -> store.adsSwitch(p)
            "/switch/feedback" -> store.feedback(p)
            "/switch/getBaseConfigValue" -> store.baseConfig(p)
            "/version/checkVersion" -> store.checkVersion(p)
            "/Stat/AdverLog" -> store.adLog()
            "/videos/search" -> store.videoSearch(p["query"] ?: "")
            in userCalls -> user?.let { userCalls.getValue(path)(p, it, file[0]) }
                ?: mapOf("errorCode" to 2, "code" to 2, "errorMsg" to "please log in", "message" to "please log in")
            else -> return MockResponse().setResponseCode(404)
        }
        return json(answer)
    }

    /** The calls of a logged-in user, whose token came in the query. */
    private val userCalls = mapOf<String, (Map<String, String>, Store.User, ByteArray?) -> Any>(
        "/newWallper/wallUseExport" to { p, user, _ -> store.used(p, user) },
        "/newWallper/wallCollectExport" to { p, user, _ -> store.collect(p, user) },
        "/user/getCollectsByPage" to { p, user, _ -> store.collects(p, user) },
        "/user/getUseByPage" to { p, user, _ -> store.uses(p, user) },
        "/user/getUserBuyByPage" to { p, user, _ -> store.bought(p, user) },
        "/userUpload/getMyWorks" to { p, user, _ -> store.works(p, user) },
        "/userUpload/uplaodPaper" to { p, user, file -> store.upload(p, file, user) },
        "/user/getUserInfo" to { _, user, _ -> store.userInfo(user) },
        "/user/logout" to { _, user, _ -> store.logout(user) },
        "/pay/createOrder" to { p, user, _ ->
            store.createOrder(p, user).also {
                if (p["orderTypeId"] == Store.MEMBER_ORDER.toString() && offered.add(user.id)) offerCoupon(user)
            }
        },
        "/pay/orderPayAgain" to { p, user, _ -> store.payAgain(p, user) },
        "/pay/getOrderStatus" to { p, user, _ -> store.orderStatus(p, user) },
        "/pay/getUnpaidOrder" to { p, user, _ -> store.unpaidOrder(p, user) },
        "/pay/getOrders" to { p, user, _ -> store.orders(p, user) })

    private fun json(answer: Any) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(answer))

    private fun file(name: String): MockResponse {
        val bytes = if (name.startsWith("upload/")) store.uploadedFiles[name.removePrefix("upload/")]
        else File(dataDir, "files/$name").takeIf { it.isFile && !name.contains("..") }?.readBytes()
        bytes ?: return MockResponse().setResponseCode(404)
        val type = when {
            name.endsWith(".mp4") -> "video/mp4"
            name.endsWith(".png") -> "image/png"
            else -> "application/octet-stream"
        }
        return MockResponse().setHeader("Content-Type", type).setBody(Buffer().write(bytes))
    }

    /** The query (token and unionId of AddParamsInterceptor) with the JSON, form or multipart body. */
    private fun params(request: RecordedRequest, file: Array<ByteArray?>): Map<String, String> {
        val p = HashMap<String, String>()
        val url = request.requestUrl
        url.queryParameterNames().forEach { p[it] = url.queryParameter(it) ?: "" }
        val type = request.getHeader("Content-Type") ?: ""
        val body = request.body.readByteArray()
        when {
            type.startsWith("application/json") -> JsonParser.parseString(String(body)).asJsonObject.entrySet().forEach {
                p[it.key] = if (it.value.isJsonPrimitive) it.value.asString else it.value.toString()
            }
            type.startsWith("application/x-www-form-urlencoded") -> String(body).split("&").filter { it.isNotEmpty() }
                .forEach { p[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            type.startsWith("multipart/form-data") -> multipart(body, type.substringAfter("boundary="), p, file)
        }
        return p
    }

    private fun multipart(body: ByteArray, boundary: String, p: MutableMap<String, String>, file: Array<ByteArray?>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headers = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (headers.contains("filename=")) file[0] = content
            else p[name] = URLDecoder.decode(String(content, Charsets.UTF_8), "UTF-8")
        }
    }

    /** The open coupon sockets, with the device (union id) each one's path names. */
    private val sockets = ConcurrentHashMap<WebSocket, String>()

    /** The users whose first membership order got its coupon at once. */
    private val offered = ConcurrentHashMap.newKeySet<Int>()

    /**
     * Offers the user who connects a coupon for their unpaid membership order, if they have one, and
     * keeps the socket for the coupons of the orders its device makes later.
     */
    private inner class CouponSocket(private val device: String, private val userId: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            sockets[webSocket] = device
            store.coupon(userId)?.let { webSocket.send(gson.toJson(it)) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            sockets.remove(webSocket)
        }
    }

    /** A user's first membership order left to pay gets its coupon at once, on the sockets of their device. */
    private fun offerCoupon(user: Store.User) {
        val coupon = gson.toJson(store.coupon(user.id.toString()) ?: return)
        sockets.filterValues { it == user.unionId }.keys.forEach { it.send(coupon) }
    }

    companion object {
        const val BASE = "http://api.wallpaper.example/"
        private val TLS_PASSWORD = "standin".toCharArray()
    }
}

/**
 * Runs the server alone: [port, default 80] [data folder, default stubs/server].
 */
fun main(args: Array<String>) {
    val server = WallpaperServer(File(args.getOrElse(1) { "stubs/server" }))
    val port = args.getOrNull(0)?.toInt() ?: 80
    server.start(port)
    println("stand-in server on 127.0.0.1:$port, and on :443 over TLS")
    Thread.currentThread().join()
}
