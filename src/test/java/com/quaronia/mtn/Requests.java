package com.quaronia.mtn;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The requests the server received: what the app sent it, how many of an action, and requests of
 * another phone.
 */
public final class Requests {

    private Requests() {
    }

    /**
     * @param action e.g. {@code "/settone.do?"}
     * @return the last request of the action the server received, or "" when none
     */
    public static String last(ServerRule server, String action) {
        List<String> log = server.get().requestLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).contains(action)) {
                return log.get(i);
            }
        }
        return "";
    }

    /**
     * @return whether the last request of the action carried all the parameters ({@code name=value})
     */
    public static boolean sent(ServerRule server, String action, String... params) {
        String request = last(server, action);
        return List.of(request.substring(request.indexOf('?') + 1).split("&")).containsAll(List.of(params));
    }

    /**
     * @return the number of requests of the action (e.g. {@code "/favorite.do?"}) the server got
     */
    public static long count(ServerRule server, String action) {
        return server.get().requestLog().stream().filter(request -> request.contains(action)).count();
    }

    /**
     * Sends a request as another phone (or the user's other device) would, and checks it succeeded.
     *
     * @param path e.g. {@code "/rbtservice/settone.do?sid=..."}
     */
    public static void other(ServerRule server, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.get().baseUrl() + path).openConnection();
        try {
            String reply = new String(connection.getInputStream().readAllBytes());
            assertTrue(reply, reply.contains("<resultcode>0</resultcode>"));
        } finally {
            connection.disconnect();
        }
    }
}
