/*
 * Plain stand-in for the game server, which is not rebuilt here: an HTTP server on loopback whose
 * state (user, amount, counts, withdraw items) is read from stubs/server/game-server.json at start
 * and changed in memory only. It answers the SDK's actions with {"respCode": "0", ...} or an error
 * code and msg.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class GameServer {

    /** The port of the app's XSBUSI_SERVER setting. */
    public static final int PORT = 18080;
    private static final Path DIR = Path.of("stubs/server");

    private final HttpServer http;
    private final JsonObject state;

    private GameServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(DIR.resolve("game-server.json"))) {
            state = new Gson().fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        if (action.equals("avatar.png")) {
            send(exchange, Files.readAllBytes(DIR.resolve(action)));
            return;
        }
        JsonObject params = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonObject answer;
        synchronized (state) {
            answer = answer(action, params == null ? new JsonObject() : params);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String action, JsonObject params) {
        JsonObject answer = new JsonObject();
        switch (action) {
            case "gameData":
                answer.add("amount", state.get("amount"));
                answer.add("realAttr", state.get("realAttr"));
                break;
            case "redPacket/v3":
                answer.add("count2048", state.get("count2048"));
                answer.add("succCount", state.get("succCount"));
                answer.add("withdraw3Limit", state.get("withdraw3Limit"));
                break;
            case "luckDraw/v3":
            case "luckDraw/v4":
                answer.add("rewardList", state.get("luckDrawRewards"));
                break;
            case "xigua/rewardExplain/v3":
                JsonObject data = new JsonObject();
                JsonObject explain = new JsonObject();
                explain.add("withdrawConfigs", state.get("withdrawConfigs").deepCopy());
                data.add("xiGuaExplainV3", explain);
                if (params.has("explainType") && params.get("explainType").getAsInt() == 2) {
                    data.add("extendBaseList", state.get("extendBaseList").deepCopy());
                }
                answer.add("data", data);
                break;
            case "withdraw":
                return withdraw(params);
            case "wx/bind":
                if (!params.has("code") || params.get("code").getAsString().isEmpty()) {
                    return error("100010", "微信授权无效");
                }
                JsonObject user = state.getAsJsonObject("user");
                answer.add("nickname", user.get("nickname"));
                answer.addProperty("avatar", "http://127.0.0.1:" + http.getAddress().getPort() + "/"
                        + user.get("avatar").getAsString());
                break;
            default:
                return null;
        }
        answer.addProperty("respCode", "0");
        return answer;
    }

    /**
     * Withdraws item n of withdrawConfigs (types 32) or extendBaseList (types 33): an item with a
     * limit (type 1) needs a draw left; the balance and the item's 2048s are taken off the user; an
     * item under review answers 100025 once they are taken.
     */
    private JsonObject withdraw(JsonObject params) {
        String list = params.get("types").getAsInt() == 33 ? "extendBaseList" : "withdrawConfigs";
        JsonObject item = null;
        for (JsonElement element : state.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == params.get("n").getAsInt()) {
                item = element.getAsJsonObject();
            }
        }
        if (item == null) {
            return error("100004", "提现额度未开启");
        }
        boolean limited = item.get("type").getAsInt() == 1;
        if (limited && item.get("residue").getAsInt() <= 0) {
            return error("100008", "您已领取该福利");
        }
        BigDecimal amount = state.get("amount").getAsBigDecimal();
        BigDecimal balance = item.get("balance").getAsBigDecimal();
        if (amount.compareTo(balance) < 0) {
            return error("100005", "余额不足");
        }
        if (limited) {
            item.addProperty("residue", item.get("residue").getAsInt() - 1);
        }
        state.addProperty("amount", amount.subtract(balance).toPlainString());
        state.addProperty("count2048", state.get("count2048").getAsInt() - item.get("spTotalGates").getAsInt());
        if (item.has("review") && item.get("review").getAsBoolean()) {
            return error("100025", "提现审核中，请耐心等待");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("respCode", "0");
        answer.addProperty("msg", "提现成功");
        return answer;
    }

    private static JsonObject error(String respCode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("respCode", respCode);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
