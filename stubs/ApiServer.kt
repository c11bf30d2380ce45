// Stand-in for the app's API server, which can't be had here: a small in-memory server on the JDK's
// com.sun.net.httpserver that serves every call of ValrovexApi on loopback, for the start and the tests.
package rs.valrovex.saas.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.UUID
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import rs.valrovex.saas.network.AllergenDto
import rs.valrovex.saas.network.AppVersionDto
import rs.valrovex.saas.network.AuthResponse
import rs.valrovex.saas.network.CompanyDto
import rs.valrovex.saas.network.EmployeeDto
import rs.valrovex.saas.network.MealDto
import rs.valrovex.saas.network.MenuItemDto
import rs.valrovex.saas.network.OrderDto
import rs.valrovex.saas.network.OrderItemDto
import rs.valrovex.saas.network.PaginatedOrdersDto
import rs.valrovex.saas.network.RestaurantDto
import rs.valrovex.saas.network.UserDto

/** Seed: restaurant 1, its company with PIN 12345678, user marko@example.com / lozinka123, three meals. */
object ApiServer {
    private class User(val id: Long, val name: String, val email: String, val phone: String, var password: String, val uid: String)
    private class Failure(val code: Int, message: String) : Exception(message)

    private val restaurant = RestaurantDto(1, "Restoran Centar")
    private val company = CompanyDto(1, "Primer d.o.o.")
    private const val COMPANY_PIN = "12345678"
    private val allergens = listOf(AllergenDto(1, "Gluten"), AllergenDto(2, "Mleko"), AllergenDto(3, "Jaja"))
    private val meals = listOf(
        MealDto(1, "Piletina sa povrćem", "Pileći file sa grilovanim povrćem", calories = 520, price = "450.00"),
        MealDto(2, "Musaka", "Krompir, mleveno meso i jaja", calories = 680, price = "420.00", allergens = allergens.drop(1)),
        MealDto(3, "Pasta sa sirom", "Testenina u sosu od sira", calories = 610, price = "390.00", allergens = allergens.take(2)),
    )
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val orders = mutableListOf<Pair<User, OrderDto>>()
    private var url: String? = null

    /** Starts the server once and points the app's ApiClient at it; returns its base URL. */
    @Synchronized
    fun start(): String = url ?: run {
        val marko = addUser("Marko Marković", "marko@example.com", "0601234567", "lozinka123")
        val today = LocalDate.now()
        for (days in 0L..2L) addOrder(marko, today.minusDays(days).toString(), listOf(OrderItemDto(1, 1, meals[days.toInt()])))
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/", ::handle)
        server.start()
        "http://127.0.0.1:${server.address.port}/api/".also { url = it; System.setProperty("valrovex.api.url", it) }
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val (code, body) = try {
            200 to route("${exchange.requestMethod} ${exchange.requestURI.path.removePrefix("/api/")}", exchange)
        } catch (failure: Failure) {
            failure.code to Json.encodeToString(mapOf("message" to failure.message))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(call: String, exchange: HttpExchange): String {
        val body by lazy { Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject }
        fun field(key: String, json: JsonObject = body) = json[key]?.jsonPrimitive?.contentOrNull.orEmpty()
        when (call) {
            "POST login" -> {
                val user = users.find { (it.email == field("login") || it.phone == field("login")) && it.password == field("password") }
                return auth(user ?: throw Failure(401, "Pogrešan email ili lozinka."))
            }
            "POST register" -> {
                if (field("restaurant_id") != "${restaurant.id}" || field("company_pin") != COMPANY_PIN) throw Failure(422, "Firma sa tim PIN-om nije pronađena.")
                if (users.any { it.email == field("email") }) throw Failure(422, "Email je već registrovan.")
                return auth(addUser(field("name"), field("email"), field("phone"), field("password")))
            }
            "POST forgot-password" -> {
                users.find { it.email == field("email") }?.let {
                    it.password = UUID.randomUUID().toString().take(8)
                    println("[stub mail] to ${it.email}: nova lozinka ${it.password}")
                }
                return Json.encodeToString(mapOf("message" to "Ako nalog postoji, poslata je nova lozinka."))
            }
            "GET app-version" -> return Json.encodeToString(
                AppVersionDto(System.getProperty("valrovex.stub.minimumVersionCode", "1").toInt(), "1.1.0", "https://app.example/download"),
            )
        }
        val user = tokens[exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")] ?: throw Failure(401, "Niste prijavljeni.")
        return when {
            call == "GET profile" -> Json.encodeToString(dto(user))
            call == "GET mobile/tomorrow-menu" -> Json.encodeToString(meals.map { MenuItemDto(it.id, it.id, "${LocalDate.now().plusDays(1)}", it) })
            call.startsWith("GET mobile/meals/") -> Json.encodeToString(meal(call.substringAfterLast('/')))
            call == "GET mobile/order-history" ->
                Json.encodeToString(PaginatedOrdersDto(orders.filter { it.first == user }.map { it.second }.sortedByDescending { it.orderDate }))
            call == "POST mobile/orders" -> {
                val items = body["items"]!!.jsonArray.mapIndexed { index, item ->
                    OrderItemDto(index + 1L, field("quantity", item.jsonObject).toIntOrNull() ?: 1, meal(field("meal_id", item.jsonObject)))
                }
                orders.removeAll { it.first == user && it.second.orderDate == field("order_date") }
                Json.encodeToString(addOrder(user, field("order_date"), items))
            }
            else -> throw Failure(404, "Nije pronađeno.")
        }
    }

    private fun meal(id: String) = meals.find { "${it.id}" == id } ?: throw Failure(404, "Jelo nije pronađeno.")

    private fun addUser(name: String, email: String, phone: String, password: String) =
        User(users.size + 1L, name, email, phone, password, "EMP-%04d".format(users.size + 1)).also { users += it }

    private fun addOrder(user: User, date: String, items: List<OrderItemDto>): OrderDto {
        val id = orders.maxOfOrNull { it.second.id }?.plus(1) ?: 1
        return OrderDto(id, date, "${date.replace("-", "")}-$id", "kreirana", items).also { orders += user to it }
    }

    private fun auth(user: User) = Json.encodeToString(AuthResponse(UUID.randomUUID().toString().also { tokens[it] = user }, dto(user)))

    private fun dto(user: User) = UserDto(
        user.id, user.name, user.email, user.phone,
        EmployeeDto(user.id, user.uid, user.name, user.email, user.phone, company.id, "zaposlen", company = company), restaurant,
    )
}
