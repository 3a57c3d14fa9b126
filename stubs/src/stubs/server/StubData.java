/*
 * Stands in for the data store of the app's backend server: the in-memory data that StubServer
 * serves, read from the seed file stubs/seed.json.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StubData {

    public static class Client {
        public String id, secret;
    }

    public static class Funds {
        public double remain, daily, his, member, new_reg, red_packet, read;
        public int last_funds_detail_id;
    }

    public static class Member {
        public int uid;
        public String nick, pic, create_time;
        public double remain_travel_funds;
    }

    public static class Settle {
        public int id, uid, settle_status;
        public String ali_pay_name, ali_pay_account, submit_time, complete_time = "", funds_detail_end_id;
        public double travel_funds, interaction_billing_funds, effect_billing_funds;
    }

    public static class User {
        public int uid;
        public String open_id, nick, password = "", phone = "", email = "", pic;
        public boolean signed, trial;
        public Funds funds = new Funds();
        public double red_packet_amount = 1.00, divide_percent = 0.05;
        public int member_max = 50;
        public List<Member> members = new ArrayList<>();
        public List<Settle> settles = new ArrayList<>();
        /** Day (yyyy-MM-dd, GMT+8) of the last red packet received. */
        public String red_packet_day;
    }

    public static class Article {
        public int id, cover_type, price, packs_count, is_run_out, view_num;
        public String title, summary, tags, source, created_in_short, cover;
    }

    public static class Message {
        public int id, uid, msgType;
        public String title, content, templateType, createTime, schema, bizId;
        public boolean read, deleted;
    }

    public static class AppVersion {
        public String version, title, file;
        public List<String> content;
    }

    public static class Carousel {
        public int time_interval;
        public List<String> base;
    }

    public static class FileSpec {
        public String base64;
        public int size;
    }

    public static class Pages {
        public List<String> need_login, server_error;
    }

    public Client client;
    public int token_expires_in;
    public List<User> users;
    public List<Article> articles;
    public List<Map<String, String>> rollings;
    public Carousel carousel;
    public List<Message> messages;
    public AppVersion app_version;
    public Map<String, FileSpec> files;
    public Pages pages;
    public Map<String, Object> geoip;

    /**
     * Reads the seed with {base} replaced, expands its "repeat" items and numbers articles, messages
     * and settlements.
     */
    public static StubData load(String path, String baseUrl) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            StubData data = new Gson().fromJson(expand(JsonParser.parseString(text)), StubData.class);
            for (int i = 0; i < data.articles.size(); i++) data.articles.get(i).id = i + 1;
            for (int i = 0; i < data.messages.size(); i++) data.messages.get(i).id = i + 1;
            int settleId = 0;
            for (User u : data.users) {
                for (Settle s : u.settles) {
                    s.id = ++settleId;
                    s.uid = u.uid;
                }
            }
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    /** An array item {"repeat": N, "cycle": [..], ...} becomes N items, the n-th with {n} = n. */
    static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) out.add(f.getKey(), expand(f.getValue()));
            return out;
        }
        if (!e.isJsonArray()) return e;
        JsonArray out = new JsonArray();
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonObject() || !item.getAsJsonObject().has("repeat")) {
                out.add(expand(item));
                continue;
            }
            JsonObject template = item.getAsJsonObject();
            JsonArray cycle = template.has("cycle") ? template.getAsJsonArray("cycle") : new JsonArray();
            for (int n = 1; n <= template.get("repeat").getAsInt(); n++) {
                JsonObject one = new JsonObject();
                for (Map.Entry<String, JsonElement> f : template.entrySet()) {
                    if (!f.getKey().equals("repeat") && !f.getKey().equals("cycle")) one.add(f.getKey(), f.getValue());
                }
                if (cycle.size() > 0) {
                    for (Map.Entry<String, JsonElement> f : cycle.get((n - 1) % cycle.size()).getAsJsonObject().entrySet()) {
                        one.add(f.getKey(), f.getValue());
                    }
                }
                out.add(expand(JsonParser.parseString(one.toString().replace("{n}", String.valueOf(n)))));
            }
        }
        return out;
    }
}
