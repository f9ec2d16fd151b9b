package com.quaronia.mtn;

import com.dordatix.rbt.login.cache.LoginCache;

import java.lang.reflect.Proxy;

/**
 * A callback of any SDK callback interface that records the first method called on it, so a test
 * can wait for the SDK's answer: {@code Reply<ISearchRbtCallback> r = Reply.of(ISearchRbtCallback.class);}
 * then {@code assertEquals("searchRbtSuccess", r.await())} and {@code r.arg(1)}.
 */
public final class Reply<T> {

    /** The callback to hand to the SDK. */
    public final T callback;

    private volatile String method;

    private volatile Object[] args;

    private Reply(Class<T> type) {
        callback = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "Reply";
            }
            if (method == null) {
                args = a;
                method = m.getName();
            }
            return null;
        }));
    }

    /** @return a new reply of that callback type */
    public static <T> Reply<T> of(Class<T> type) {
        return new Reply<T>(type);
    }

    /** Waits, idling the main looper, for the callback; returns the name of the method called. */
    public String await() {
        ServerRule.await(() -> method != null);
        return method;
    }

    /** @return an argument of the recorded call */
    @SuppressWarnings("unchecked")
    public <A> A arg(int index) {
        return (A) args[index];
    }

    /** Signs a user in as login.do would: the server's session and the client's caches. */
    public static void signIn(ServerRule server, String sid, String msisdn) {
        server.get().addSession(sid, msisdn);
        LoginCache.getInstance().setmSid(sid);
        LoginCache.getInstance().setPhoneNumber(msisdn);
    }
}
