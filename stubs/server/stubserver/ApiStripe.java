// Stand-in of Stripe's API for tests and local runs (not Stripe): makes card tokens, charges nothing.
package stubserver;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * POST /v1/tokens (the Stripe SDK's token request, card[number], card[exp_month], ... posted) answers a card token
 * built from the posted card, or Stripe's card error (402) for a malformed card. In this JVM the SDK's https
 * requests to *.stripe.com come here (its telemetry is answered "Not found"); other https hosts keep the JDK's handler.
 */
final class ApiStripe {
    private static int tokens;
    private static volatile int port;

    static void register(final StubServer s) throws IOException {
        port = s.port;
        s.http.createContext("/v1/tokens", ex -> {
            try {
                Req r = new Req(s, ex);
                String number = r.get("card[number]", "").replaceAll("[ -]", ""), cvc = r.get("card[cvc]", "");
                int month = r.getInt("card[exp_month]", 0), year = r.getInt("card[exp_year]", 0);
                if (year >= 0 && year < 100) year += 2000;  // two digits, as a card's track holds them: 20YY
                Calendar now = Calendar.getInstance();
                String param = !number.matches("\\d{12,19}") || !luhn(number) ? "number" : month < 1 || month > 12 ? "exp_month"
                        : year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 ? "exp_year" : !cvc.matches("\\d{3,4}|") ? "cvc" : null;
                Object out;
                synchronized (s.store) {
                    out = param != null ? Store.obj("error", Store.obj("type", "card_error", "param", param,
                            "code", param.equals("number") ? "incorrect_number" : "invalid_" + param.replace("exp_", "expiry_"),
                            "message", "Your card's " + (param.equals("cvc") ? "security code" : param.replace("exp_", "expiration ")) + " is invalid."))
                            : Store.obj("id", "tok_" + ++tokens, "object", "token", "type", "card", "created", System.currentTimeMillis() / 1000,
                            "livemode", false, "used", false, "card", Store.obj("id", "card_" + tokens, "object", "card", "brand", brand(number),
                            "last4", number.substring(number.length() - 4), "exp_month", month, "exp_year", year, "funding", "unknown",
                            "name", r.get("card[name]")));
                }
                StubServer.send(ex, param == null ? 200 : 402, out.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } finally {
                ex.close();
            }
        });
        try {
            final URL jdk = new URL("https://api.stripe.com/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                protected URLConnection openConnection(URL u) throws IOException {
                    return u.getHost().endsWith("stripe.com") ? new URL("http", "127.0.0.1", port, u.getFile()).openConnection()
                            : new URL(jdk, u.toExternalForm()).openConnection();  // the JDK's own https handler
                }
            });
        } catch (Error set) {
            // this JVM has it already (a server started again)
        }
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    private static String brand(String n) {
        return n.startsWith("4") ? "Visa" : n.matches("5[1-5].*|2[2-7].*") ? "MasterCard" : n.matches("3[47].*") ? "American Express"
                : n.matches("6011.*|65.*") ? "Discover" : n.matches("35.*") ? "JCB" : n.matches("30.*|36.*|38.*") ? "Diners Club" : "Unknown";
    }
}
