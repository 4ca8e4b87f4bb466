// Stands in for the kiosk API server: login per device, user detail, subscriptions, products, purchases.
package kioskserver;

import com.google.gson.*;

import java.io.IOException;
import java.util.*;

import static kioskserver.KioskServer.*;

final class Accounts {

    private static final String[] OFFER_KEYS = {"ID", "Title", "Description", "Price", "InAppKey", "Options"};

    private final KioskServer k;

    Accounts(KioskServer k) {
        this.k = k;
    }

    /** Login.ashx?StoreKey=&DeviceID=&User=&Password=: {Output "1", Status true} and the device is logged in; else "0". */
    void login(KioskServer.Req r) throws IOException {
        JsonObject user = findUser(r.p("User"));
        boolean ok = user != null && !r.p("Password").isEmpty() && s(user, "Password").equals(r.p("Password"));
        if (ok) k.loggedIn.put(r.device(), user);
        r.json(loginAnswer(ok));
    }

    /** Logout.ashx?StoreKey=&DeviceID=: the device is logged out. */
    void logout(KioskServer.Req r) throws IOException {
        boolean wasLoggedIn = k.loggedIn.remove(r.device()) != null;
        JsonObject o = loginAnswer(false);
        o.addProperty("Status", wasLoggedIn);
        r.json(o);
    }

    /**
     * User.ashx?StoreKey=&DeviceID=: the device's user {UserID, Email, Subscription (the titles of
     * all its subscriptions joined by ";"), Output "1", Status} or null when nobody is logged in.
     */
    void user(KioskServer.Req r) throws IOException {
        JsonObject user = k.user(r.device());
        if (user == null) {
            r.json(JsonNull.INSTANCE);
            return;
        }
        JsonObject o = loginAnswer(true);
        o.addProperty("UserID", n(user, "UserID"));
        o.addProperty("Email", s(user, "Email"));
        List<String> titles = new ArrayList<>();
        JsonObject first = null;
        for (int id : k.subscriptionIds(r.device())) {
            JsonObject sub = byId(k.subscriptions, id);
            if (sub == null) continue;
            if (first == null) first = offerJson(sub, true);
            titles.add(s(sub, "Title"));
        }
        if (first != null) {
            first.addProperty("Title", String.join(";", titles));
            o.add("Subscription", first);
        }
        r.json(o);
    }

    /** Subscriptions.ashx?StoreKey=&DeviceID=: SubscriptionDto list, InUse for the device's own. */
    void subscriptions(KioskServer.Req r) throws IOException {
        JsonArray out = new JsonArray();
        Set<Integer> mine = k.subscriptionIds(r.device());
        for (JsonObject sub : k.subscriptions)
            out.add(offerJson(sub, mine.contains(n(sub, "ID"))));
        r.json(out);
    }

    /** Products.ashx?StoreKey=&DeviceID=: article credit packs, in the SubscriptionDto shape. */
    void products(KioskServer.Req r) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonObject product : k.products)
            out.add(offerJson(product, k.orders.containsValue(r.device() + ":" + n(product, "ID"))));
        r.json(out);
    }

    /**
     * Subscribe.ashx?StoreKey=&DeviceID=&SubscriptionID=&OptionID=&OrderID=&Token=: registers a
     * purchase (needs an order id and token, and an option of the offer or its own id): a
     * subscription goes to the device (and its user), a product adds its article credits once per order.
     */
    void subscribe(KioskServer.Req r) throws IOException {
        int id = r.i("SubscriptionID", -1);
        JsonObject sub = byId(k.subscriptions, id);
        JsonObject product = byId(k.products, id);
        JsonObject offer = sub != null ? sub : product;
        String order = r.p("OrderID");
        boolean ok = offer != null && !order.isEmpty() && !r.p("Token").isEmpty() && validOption(offer, r.i("OptionID", -1));
        if (ok && !k.orders.containsKey(order)) {
            k.orders.put(order, r.device() + ":" + id);
            if (sub != null) k.grantSubscription(r.device(), id);
            else k.credits.merge(k.account(r.device()), n(product, "Credits"), Integer::sum);
        }
        r.json(loginAnswer(ok));
    }

    private static boolean validOption(JsonObject offer, int optionId) {
        if (optionId == n(offer, "ID")) return true;
        for (JsonObject option : list(offer.get("Options"))) if (n(option, "ID") == optionId) return true;
        return false;
    }

    /**
     * Password.ashx?StoreKey=&DeviceID=&User=&Password=&NewPassword=: changes the password when the
     * current one is right; without NewPassword it is the forgotten-password request (Output "1"
     * when the account exists).
     */
    void password(KioskServer.Req r) throws IOException {
        JsonObject user = r.p("User").isEmpty() ? k.user(r.device()) : findUser(r.p("User"));
        boolean ok = user != null;
        if (ok && !r.p("NewPassword").isEmpty()) {
            ok = s(user, "Password").equals(r.p("Password"));
            if (ok) user.addProperty("Password", r.p("NewPassword"));
        }
        r.json(loginAnswer(ok));
    }

    /** MemberCode.ashx?StoreKey=&DeviceID=&Code=: a member code grants its subscription to the device. */
    void memberCode(KioskServer.Req r) throws IOException {
        boolean ok = false;
        for (JsonObject code : list(k.kiosk.get("MemberCodes"))) {
            if (!r.p("Code").isEmpty() && s(code, "Code").equalsIgnoreCase(r.p("Code"))) {
                k.grantSubscription(r.device(), n(code, "SubscriptionID"));
                ok = true;
            }
        }
        r.json(loginAnswer(ok));
    }

    private JsonObject findUser(String email) {
        for (JsonObject u : k.users) if (!email.isEmpty() && s(u, "Email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private static JsonObject offerJson(JsonObject offer, boolean inUse) {
        JsonObject o = copy(offer, OFFER_KEYS);
        if (!o.has("Options")) o.add("Options", new JsonArray());
        o.addProperty("InUse", inUse);
        return o;
    }
}
