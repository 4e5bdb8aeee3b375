/*
 * Small working replacement for the booking service (https://service-test.example/BookingRoom/ and
 * https://service-live.example/BookingRoom/), which can't be had here. It serves Staffs/Login and
 * SelfService/{Login,GetLanguage,GetBuilding,GetCapacityType,GetRoom,CheckPersonal,CreateBooking}
 * over HTTPS on 127.0.0.1:443 from the accounts, places, buildings, rooms and slots in data.json,
 * keeps the bookings it makes in memory, and serves the logo images under logo/.
 * Start: java -cp <classes and gson> booking.BookingServer [folder of data.json, server.jks, logo/]
 */

package booking;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Requests are handled one at a time, because handle is synchronized on the server. Each request
 * has its /BookingRoom/ prefix removed; a logo/ path is served only when it stays inside the logo
 * folder. Each named endpoint answers with HTTP 200 and a return_code/return_message envelope,
 * where "0000" means success, and any other path gets an empty 404. Lookups scan the arrays of
 * data.json and compare fields as text. Each booking is stored under "slotId/booking_date", so a
 * slot listed for today reports is_active false once it has been booked for today's date.
 */
public class BookingServer {
    private static final String OK = "0000";
    private final Path folder;
    private final JsonObject data;
    private final Map<String, JsonObject> bookings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    public BookingServer(Path folder) throws IOException {
        this.folder = folder;
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(folder.resolve("data.json")), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
    }

    public static void main(String[] args) throws Exception {
        new BookingServer(Paths.get(args.length > 0 ? args[0] : "stubs/booking")).start();
    }

    public BookingServer start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(folder.resolve("server.jks").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/BookingRoom/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/BookingRoom/".length());
        if (path.startsWith("logo/")) {
            Path file = folder.resolve(path).normalize();
            boolean found = file.startsWith(folder.resolve("logo")) && Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0], "image/png");
            return;
        }
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new Gson().fromJson(reader, JsonObject.class);
        }
        if (request == null) request = new JsonObject();
        JsonObject answer;
        switch (path) {
            case "Staffs/Login": answer = staffLogin(request); break;
            case "SelfService/Login": answer = studentLogin(request); break;
            case "SelfService/GetLanguage": answer = language(request); break;
            case "SelfService/GetBuilding": answer = building(request); break;
            case "SelfService/GetCapacityType": answer = capacityType(request); break;
            case "SelfService/GetRoom": answer = room(request); break;
            case "SelfService/CheckPersonal": answer = checkPersonal(request); break;
            case "SelfService/CreateBooking": answer = createBooking(request); break;
            default: send(exchange, 404, new byte[0], "text/plain"); return;
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject result(String code, String message, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("return_code", code);
        answer.addProperty("return_message", message);
        if (body != null) answer.add("data", body);
        return answer;
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(name, value);
        return body;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? -1 : value.getAsInt();
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), key).equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject place(int placeId) {
        JsonObject place = find("places", "place_id", String.valueOf(placeId)).deepCopy();
        place.remove("languages");
        place.addProperty("buildings", true);
        return place;
    }

    private JsonObject building(int buildingId, boolean withTypes) {
        JsonObject building = find("buildings", "building_id", String.valueOf(buildingId));
        if (building == null) return null;
        building = building.deepCopy();
        building.add("place", place(number(building, "place_id")));
        if (!withTypes) building.remove("capacity_types");
        return building;
    }

    /** A slot with today's date in the app's "yyyy-MM-ddTHH:mm:ss" form, inactive once booked today. */
    private JsonObject slot(JsonObject room, JsonObject slot) {
        String today = LocalDate.now().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("bk_slot_time_id", number(slot, "bk_slot_time_id"));
        answer.addProperty("building_id", number(room, "building_id"));
        answer.addProperty("room_id", number(room, "room_id"));
        answer.addProperty("time_from", today + "T" + text(slot, "time_from") + ":00");
        answer.addProperty("time_to", today + "T" + text(slot, "time_to") + ":00");
        answer.addProperty("active_flag", 1);
        answer.addProperty("active_weekday", 1);
        answer.addProperty("active_weekend", 1);
        answer.addProperty("active_holiday", 0);
        answer.addProperty("is_active", !bookings.containsKey(number(slot, "bk_slot_time_id") + "/" + today));
        return answer;
    }

    private JsonObject roomWithSlots(JsonObject room) {
        JsonObject answer = room.deepCopy();
        JsonObject building = find("buildings", "building_id", text(room, "building_id"));
        answer.addProperty("place_id", number(building, "place_id"));
        JsonArray slots = new JsonArray();
        for (JsonElement slot : room.getAsJsonArray("slot_times")) slots.add(slot(room, slot.getAsJsonObject()));
        answer.add("slot_times", slots);
        return answer;
    }

    private JsonObject staffLogin(JsonObject request) {
        JsonObject staff = find("staffs", "login_name", text(request, "login_name"));
        if (staff == null) return result("9404", "User not found", null);
        if (!text(staff, "password").equals(text(request, "password"))) return result("9002", "Wrong password", null);
        JsonObject building = building(number(staff, "building_id"), false);
        JsonObject answer = new JsonObject();
        answer.addProperty("staff_id", number(staff, "staff_id"));
        answer.addProperty("staff_type_id", number(staff, "staff_type_id"));
        answer.addProperty("place_id", number(building, "place_id"));
        answer.addProperty("building_id", number(building, "building_id"));
        answer.add("building", building);
        return result(OK, "Success", wrap("staff", answer));
    }

    private JsonObject studentLogin(JsonObject request) {
        if (text(request, "user_name").isEmpty() || text(request, "password").isEmpty()) return result("9001", "Missing data", null);
        JsonObject student = find("students", "register_code", text(request, "user_name"));
        if (student == null) return result("9404", "Student not found", null);
        if (!text(student, "password").equals(text(request, "password"))) return result("9002", "Wrong password", null);
        JsonElement code = data.getAsJsonObject("status_codes").get(text(student, "status"));
        if (code != null) return result(code.getAsString(), "Account " + text(student, "status"), null);
        JsonObject personal = new JsonObject();
        personal.addProperty("personal_id", number(student, "personal_id"));
        personal.addProperty("register_code", text(student, "register_code"));
        return result(OK, "Success", wrap("personal", personal));
    }

    private JsonObject language(JsonObject request) {
        JsonObject place = find("places", "place_id", text(request, "place_id"));
        if (place == null) return result("9404", "Place not found", null);
        return result(OK, "Success", wrap("place_languages", place.get("languages")));
    }

    private JsonObject building(JsonObject request) {
        JsonObject building = building(number(request, "building_id"), true);
        if (building == null) return result("9404", "Building not found", null);
        return result(OK, "Success", wrap("building", building));
    }

    private JsonObject capacityType(JsonObject request) {
        JsonObject building = find("buildings", "building_id", text(request, "building_id"));
        JsonObject type = null;
        if (building != null) {
            for (JsonElement element : building.getAsJsonArray("capacity_types")) {
                if (text(element.getAsJsonObject(), "capacity_type_id").equals(text(request, "capacity_type_id"))) type = element.getAsJsonObject().deepCopy();
            }
        }
        if (type == null) return result("9404", "Capacity type not found", null);
        type.addProperty("building_id", number(building, "building_id"));
        JsonArray rooms = new JsonArray();
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            JsonObject value = room.getAsJsonObject();
            if (text(value, "building_id").equals(text(building, "building_id")) && text(value, "capacity_type_id").equals(text(type, "capacity_type_id"))) {
                rooms.add(roomWithSlots(value));
            }
        }
        type.add("rooms", rooms);
        return result(OK, "Success", wrap("capacity_type", type));
    }

    private JsonObject room(JsonObject request) {
        JsonObject room = find("rooms", "room_id", text(request, "room_id"));
        if (room == null) return result("9404", "Room not found", null);
        JsonObject answer = roomWithSlots(room);
        answer.addProperty("place_id", text(answer, "place_id"));
        return result(OK, "Success", wrap("room", answer));
    }

    private JsonObject checkPersonal(JsonObject request) {
        JsonObject student = find("students", "register_code", text(request, "register_code"));
        if (student == null) return result("9404", "Student ID not found", null);
        JsonObject available = new JsonObject();
        available.addProperty("is_available", true);
        available.addProperty("personal_id", number(student, "personal_id"));
        return result(OK, "Success", available);
    }

    private JsonObject createBooking(JsonObject request) {
        int slotId = number(request, "slot_time_id");
        JsonObject room = null;
        JsonObject slot = null;
        for (JsonElement element : data.getAsJsonArray("rooms")) {
            for (JsonElement candidate : element.getAsJsonObject().getAsJsonArray("slot_times")) {
                if (number(candidate.getAsJsonObject(), "bk_slot_time_id") == slotId) {
                    room = element.getAsJsonObject();
                    slot = candidate.getAsJsonObject();
                }
            }
        }
        JsonArray details = request.getAsJsonArray("booking_details");
        if (slot == null || details == null || details.size() == 0) return result("9001", "Missing data", null);
        String key = slotId + "/" + text(request, "booking_date");
        if (bookings.containsKey(key)) return result("1006", "This time slot is already booked", null);

        JsonObject strBuilding = building(number(room, "building_id"), false);
        JsonObject slotRoom = new JsonObject();
        slotRoom.addProperty("room_id", number(room, "room_id"));
        slotRoom.addProperty("room_name", text(room, "room_name"));
        slotRoom.addProperty("building_id", number(room, "building_id"));
        slotRoom.add("building", strBuilding);
        JsonObject slotTime = slot(room, slot);
        slotTime.add("room", slotRoom);
        JsonObject booking = new JsonObject();
        booking.addProperty("booking_id", bookings.size() + 1);
        booking.addProperty("slot_time_id", slotId);
        booking.addProperty("booking_status", 1);
        booking.addProperty("booking_date", text(request, "booking_date"));
        booking.addProperty("booking_password", String.format("%06d", random.nextInt(1000000)));
        booking.add("slot_time", slotTime);
        bookings.put(key, booking);

        JsonObject owner = details.get(0).getAsJsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("booking_detail_id", bookings.size());
        detail.addProperty("booking_id", bookings.size());
        detail.addProperty("personal_id", number(owner, "personal_id"));
        detail.addProperty("booking_detail_status", 1);
        detail.addProperty("is_booking_flag", number(owner, "is_booking_flag"));
        detail.add("booking", booking);
        return result(OK, "Success", wrap("booking_detail", detail));
    }
}
