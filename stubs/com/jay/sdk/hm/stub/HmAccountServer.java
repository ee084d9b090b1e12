// Stand-in for the HM account service (the SDK maker's server, not rebuilt): plain HTTP on
// loopback, an ephemeral port, answering every APIService path under /<apiVersion>/ from accounts
// kept in memory. Each request must carry the Date header and "Authorization: HMS <key id>:<sig>",
// sig being Base64(HmacSHA1(secret, METHOD + "\n" + Date + "\n" + path)); a bad one gets 50002.
// Errors use codes that HMSubscriber.analysisError knows. Runs and tests point Config.baseUrl at
// url().
package com.jay.sdk.hm.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HmAccountServer extends Dispatcher {

    /** One account: a formal one, a quick-play guest, or a third-party identity's own. */
    public static class Account {
        public final String uuid = UUID.randomUUID().toString();
        public String username;
        public String password;
        public String email = "";
        public boolean quickReg;
        /** 0 for an HM account, else the ptype of the third-party identity it was made for */
        public int authType;
        public String realName = "";
        public String idCard = "";
        /** false once a guest has been bound to a formal account */
        public boolean gameAccountExists = true;
        /** third-party identities ("ptype:id") linked to this account */
        public final Map<String, String> linked = new HashMap<>();
    }

    private static class Session {
        Account account;
        int authType;
        String accessToken;
        String refreshToken;
    }

    private final MockWebServer server = new MockWebServer();
    private final String apiVersion;
    private final String keyId;
    private final String secret;
    public final Map<String, Account> accounts = new HashMap<>();
    /** third-party identity "ptype:id" to the account it logs in to */
    public final Map<String, Account> identities = new HashMap<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /** Feature flags answered by config; a run may switch one off with 0. */
    public final Map<String, Integer> flags = new HashMap<>();
    /** While true every request gets 503, as if the server could not be reached. */
    public volatile boolean down;
    /** The username of the last reset mail sent. */
    public volatile String lastResetMail;
    private int guests;

    public HmAccountServer(String apiVersion, String keyId, String secret) {
        this.apiVersion = apiVersion;
        this.keyId = keyId;
        this.secret = secret;
        for (String flag : new String[]{"bindaccount", "dentityVerification", "login", "pBindAccount",
                "pBindHmAccount", "pLogin", "quickreg", "tBindHmAccount", "user_create", "user_update",
                "userInfo", "authenticationVerify", "userRole", "userExist", "retrievePassword"}) {
            flags.put(flag, 1);
        }
    }

    public void start() throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL for Config.baseUrl, ending in "/". */
    public String url() {
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (down) {
            return new MockResponse().setResponseCode(503);
        }
        String path = request.getRequestUrl().encodedPath();
        JSONObject answer;
        if (!signed(request, path)) {
            answer = error(50002);
        } else {
            JSONObject body = JSON.parseObject(request.getBody().readUtf8());
            answer = answer(path.substring(("/" + apiVersion + "/").length()), body == null ? new JSONObject() : body);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toJSONString());
    }

    private boolean signed(RecordedRequest request, String path) {
        String date = request.getHeader("Date");
        String authorization = request.getHeader("Authorization");
        if (date == null || authorization == null || !path.startsWith("/" + apiVersion + "/")) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            byte[] sig = mac.doFinal((request.getMethod() + "\n" + date + "\n" + path).getBytes("UTF-8"));
            return authorization.equals("HMS " + keyId + ":" + java.util.Base64.getEncoder().encodeToString(sig));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject answer(String call, JSONObject in) {
        switch (call) {
            case "config": {
                JSONObject out = ok();
                out.putAll(flags);
                return out;
            }
            case "register":
                return register(in);
            case "quickreg": {
                Account guest = new Account();
                guest.username = "guest" + (100000 + ++guests);
                guest.password = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
                guest.quickReg = true;
                accounts.put(guest.username, guest);
                JSONObject out = tokens(guest, 0);
                out.put("username", guest.username);
                out.put("password", guest.password);
                return out;
            }
            case "login": {
                Account account = accounts.get(in.getString("username"));
                if (account == null || !account.gameAccountExists) {
                    return error(21001);
                }
                if (!account.password.equals(in.getString("password"))) {
                    return error(21002);
                }
                return tokens(account, 0);
            }
            case "refreshToken": {
                Session session = refreshTokens.remove(String.valueOf(in.getString("refresh_token")));
                if (session == null) {
                    return error(31010);
                }
                JSONObject out = userInfo(session);
                out.putAll(tokens(session.account, session.authType));
                return out;
            }
            case "userInfo": {
                Session session = session(in);
                return session == null ? error(24001) : userInfo(session);
            }
            case "updateUser":
                return updateUser(in);
            case "resetPassword": {
                Account account = accounts.get(in.getString("username"));
                if (account == null) {
                    return error(21001);
                }
                if (account.email.isEmpty()) {
                    return error(23002);
                }
                lastResetMail = account.username;
                return ok();
            }
            case "bindAccount":
                return bindGuestToNewAccount(in);
            case "loginOther": {
                String identity = identity(in);
                if (identity == null) {
                    return error(in.getIntValue("ptype") >= 11 && in.getIntValue("ptype") <= 14 ? 31001 : 31003);
                }
                Account account = identities.get(identity);
                if (account == null) {
                    account = new Account();
                    account.username = identity;
                    account.authType = in.getIntValue("ptype");
                    identities.put(identity, account);
                }
                return tokens(account, in.getIntValue("ptype"));
            }
            case "bindOther": {
                Session session = session(in);
                String identity = identity(in);
                if (session == null) {
                    return error(24001);
                }
                if (identity == null) {
                    return error(31001);
                }
                return link(identity, session.account, 0);
            }
            case "bindOtherToAccount":
            case "updateBindOther":
                return bindOtherToAccount(call, in);
            case "updateBindAccount": {
                Account guest = accounts.get(in.getString("old_username"));
                if (guest == null || !guest.quickReg || !guest.gameAccountExists) {
                    return error(21012);
                }
                if (!guest.password.equals(in.getString("old_password"))) {
                    return error(21002);
                }
                Account account = accounts.get(in.getString("username"));
                if (account == null || account.quickReg) {
                    return error(21001);
                }
                if (!account.password.equals(in.getString("password"))) {
                    return error(21002);
                }
                guest.gameAccountExists = false;
                return tokens(account, 0);
            }
            case "identityVerify":
            case "authenticationVerify": {
                Session session = session(in);
                if (session == null) {
                    return error(24001);
                }
                if (!session.account.idCard.isEmpty()) {
                    return error(21207);
                }
                JSONObject refused = checkIdentity(in);
                if (refused != null) {
                    return refused;
                }
                session.account.realName = in.getString("realname");
                session.account.idCard = in.getString("ID_card");
                return ok();
            }
            default:
                return error(50001);
        }
    }

    private JSONObject register(JSONObject in) {
        String username = in.getString("username");
        String password = in.getString("password");
        if (username == null || !username.matches("[A-Za-z0-9]{6,20}")) {
            return error(21006);
        }
        if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) {
            return error(21007);
        }
        if (accounts.containsKey(username)) {
            return error(21005);
        }
        if ("1".equals(in.getString("ID_verify"))) {
            JSONObject refused = checkIdentity(in);
            if (refused != null) {
                return refused;
            }
        }
        Account account = new Account();
        account.username = username;
        account.password = password;
        if ("1".equals(in.getString("ID_verify"))) {
            account.realName = in.getString("realname");
            account.idCard = in.getString("ID_card");
        }
        accounts.put(username, account);
        JSONObject out = tokens(account, 0);
        out.put("uuid", account.uuid);
        return out;
    }

    /** A real name and an 18-character ID number (17 digits, then a digit or X). */
    private JSONObject checkIdentity(JSONObject in) {
        String name = in.getString("realname");
        String card = in.getString("ID_card");
        if (name == null || name.trim().isEmpty()) {
            return error(21003);
        }
        if (card == null || !card.matches("\\d{17}[\\dXx]")) {
            return error(21202);
        }
        return null;
    }

    private JSONObject updateUser(JSONObject in) {
        Session session = session(in);
        if (session == null) {
            return error(24001);
        }
        Account account = session.account;
        if (in.containsKey("email")) {
            String email = in.getString("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return error(21016);
            }
            for (Account other : accounts.values()) {
                if (other != account && email.equals(other.email)) {
                    return error(21017);
                }
            }
            account.email = email;
            return ok();
        }
        if (!account.password.equals(in.getString("old_password"))) {
            return error(21009);
        }
        String password = in.getString("password");
        if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) {
            return error(21007);
        }
        account.password = password;
        return tokens(account, 0);
    }

    /** A quick-play guest becomes a formal account under a new name and password. */
    private JSONObject bindGuestToNewAccount(JSONObject in) {
        Account guest = accounts.get(in.getString("old_username"));
        if (guest == null || !guest.quickReg) {
            return error(21012);
        }
        if (!guest.password.equals(in.getString("old_password"))) {
            return error(21002);
        }
        JSONObject refused = register(in.fluentPut("username", in.getString("new_username"))
                .fluentPut("password", in.getString("new_password")));
        if (refused.getIntValue("error") > 0) {
            return refused;
        }
        guest.gameAccountExists = false;
        return refused;
    }

    /**
     * bindOtherToAccount: the third-party login of access_token gets a new formal account;
     * updateBindOther: it is linked to the existing account named.
     */
    private JSONObject bindOtherToAccount(String call, JSONObject in) {
        Session session = session(in);
        if (session == null || session.authType == 0) {
            return error(21206);
        }
        String identity = null;
        for (Map.Entry<String, Account> entry : identities.entrySet()) {
            if (entry.getValue() == session.account) {
                identity = entry.getKey();
            }
        }
        Account account;
        if ("bindOtherToAccount".equals(call)) {
            JSONObject registered = register(in);
            if (registered.getIntValue("error") > 0) {
                return registered;
            }
            account = accounts.get(in.getString("username"));
        } else {
            account = accounts.get(in.getString("username"));
            if (account == null || account.quickReg) {
                return error(21001);
            }
            if (!account.password.equals(in.getString("password"))) {
                return error(21002);
            }
        }
        return link(identity, account, 0);
    }

    private JSONObject link(String identity, Account account, int authType) {
        Account owner = identities.get(identity);
        if (owner != null && owner != account && owner.authType == 0) {
            return error(31006);
        }
        identities.put(identity, account);
        account.linked.put(identity.substring(0, identity.indexOf(':')), identity);
        return tokens(account, authType);
    }

    /** The session of the request's access_token, or null. */
    private Session session(JSONObject in) {
        return accessTokens.get(String.valueOf(in.getString("access_token")));
    }

    /** "ptype:id" of a third-party request (WeChat's openid, else the token), or null. */
    private static String identity(JSONObject in) {
        int ptype = in.getIntValue("ptype");
        String id = in.getString("openid");
        if (id == null || id.isEmpty()) {
            id = in.getString("ptoken");
        }
        if (ptype < 11 || ptype > 14 || id == null || id.isEmpty()) {
            return null;
        }
        return ptype + ":" + id;
    }

    private JSONObject userInfo(Session session) {
        Account account = session.account;
        JSONObject out = ok();
        out.put("uuid", account.uuid);
        out.put("username", account.username);
        out.put("is_bind_email", account.email.isEmpty() ? "0" : "1");
        out.put("email", account.email);
        out.put("quick_reg", account.quickReg ? "1" : "0");
        out.put("ptype", String.valueOf(session.authType));
        out.put("auth_type", session.authType);
        out.put("is_ID_verified", account.idCard.isEmpty() ? 0 : 1);
        out.put("gameAccountExists", account.gameAccountExists ? 1 : 0);
        // 0: the third-party login is bound to a game account (or the account has a third-party
        // identity linked)
        boolean bound = session.authType == 0 ? !account.linked.isEmpty() : account.authType == 0;
        out.put("bind_status", bound ? 0 : 1);
        out.put("access_token", session.accessToken);
        out.put("refresh_token", session.refreshToken);
        return out;
    }

    private JSONObject tokens(Account account, int authType) {
        Session session = new Session();
        session.account = account;
        session.authType = authType;
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        session.accessToken = access;
        session.refreshToken = refresh;
        accessTokens.put(access, session);
        refreshTokens.put(refresh, session);
        JSONObject out = ok();
        out.put("access_token", access);
        out.put("refresh_token", refresh);
        out.put("uuid", account.uuid);
        return out;
    }

    private static JSONObject ok() {
        JSONObject out = new JSONObject();
        out.put("error", 0);
        return out;
    }

    private static JSONObject error(int code) {
        JSONObject out = new JSONObject();
        out.put("error", code);
        return out;
    }
}
