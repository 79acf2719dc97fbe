// Stand-in for the customer-service (CRM) ticket back end and the download host of APK updates.
// Part of the stand-in back end: StandInServer registers these through register(HttpServer).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tickets belong to the session that opened them:
 * - POST api/tickets/create {type, message}: opens a ticket, answers {ticket_id};
 * - POST api/tickets/reply {ticket_id, message}: a support reply, one more unread message;
 * - POST api/tickets/close {ticket_id}: completes the ticket;
 * - POST /api/tickets/uncomplete: the unread replies of the session's open tickets, summed by type.
 * Files published with {@link #publish} are served at GET /download/NAME; GET /crm is the customer page.
 */
public final class ServiceRoutes {

    static final class Ticket {
        final int id;
        final String session;
        final String type;
        int unread;
        boolean complete;

        Ticket(int id, String session, String type) {
            this.id = id;
            this.session = session;
            this.type = type;
        }
    }

    private static final List<Ticket> tickets = new ArrayList<>();
    private static final Map<String, byte[]> downloads = new HashMap<>();

    private ServiceRoutes() {
    }

    /** Serves bytes at GET /download/NAME and returns that URL. */
    public static synchronized String publish(String name, byte[] bytes) {
        downloads.put(name, bytes);
        return StandInServer.baseUrl() + "/download/" + name;
    }

    private static synchronized Ticket ticket(StandInServer.Request r) throws Exception {
        int id = r.json().optInt("ticket_id", -1);
        for (Ticket t : tickets) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    static void register(HttpServer server) {
        StandInServer.route("api/tickets/create", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) throws Exception {
                String session = r.header("session-token");
                if (session == null) {
                    return StandInServer.Response.state(5005, "login account missing", null);
                }
                synchronized (ServiceRoutes.class) {
                    Ticket t = new Ticket(tickets.size() + 1, session, r.json().optString("type", "default"));
                    tickets.add(t);
                    return StandInServer.Response.ok(new JSONObject().put("ticket_id", t.id));
                }
            }
        });
        StandInServer.route("api/tickets/reply", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) throws Exception {
                synchronized (ServiceRoutes.class) {
                    Ticket t = ticket(r);
                    if (t == null || t.complete) {
                        return StandInServer.Response.state(4001, "no open ticket", null);
                    }
                    t.unread++;
                    return StandInServer.Response.ok(new JSONObject().put("unread", t.unread));
                }
            }
        });
        StandInServer.route("api/tickets/close", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) throws Exception {
                synchronized (ServiceRoutes.class) {
                    Ticket t = ticket(r);
                    if (t == null) {
                        return StandInServer.Response.state(4001, "no such ticket", null);
                    }
                    t.complete = true;
                    return StandInServer.Response.ok(null);
                }
            }
        });
        StandInServer.route("api/tickets/uncomplete", new StandInServer.Handler() {
            @Override
            public StandInServer.Response handle(StandInServer.Request r) throws Exception {
                String session = r.header("session-token");
                if (session == null) {
                    return StandInServer.Response.state(5005, "login account missing", null);
                }
                JSONObject counts = new JSONObject();
                synchronized (ServiceRoutes.class) {
                    for (Ticket t : tickets) {
                        if (!t.complete && session.equals(t.session)) {
                            counts.put(t.type, counts.optInt(t.type) + t.unread);
                        }
                    }
                }
                return StandInServer.Response.ok(counts);
            }
        });
        // the CRM root (sdkinfo.res crm_host): the plain customer page CSerWebActivity opens
        server.createContext("/crm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] page = ("<!DOCTYPE html><html><head><title>Customer service</title></head><body>"
                        + "<h1>Customer service</h1><p>Tell us what happened; we answer in your tickets.</p>"
                        + "</body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                OutputStream out = exchange.getResponseBody();
                out.write(page);
                out.close();
            }
        });
        server.createContext("/download/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] bytes;
                synchronized (ServiceRoutes.class) {
                    bytes = downloads.get(path.substring("/download/".length()));
                }
                if (bytes == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }
}
