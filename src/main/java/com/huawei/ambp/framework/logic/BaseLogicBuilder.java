package com.huawei.ambp.framework.logic;

import android.content.Context;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of the application's logics, each kept under its interface class. A subclass
 * registers them in {@link #init}, which the constructor runs.
 */
public abstract class BaseLogicBuilder {

    /** The application's builder. */
    protected static BaseLogicBuilder instance;

    private final Map<Class<?>, Object> mLogics = new LinkedHashMap<Class<?>, Object>();

    protected BaseLogicBuilder(Context context) {
        init(context);
    }

    /**
     * Registers the logics.
     */
    protected void init(Context context) {
    }

    /** Registers a logic under its interface class. */
    protected <T> void registerLogic(Class<T> interfaceClass, T logic) {
        mLogics.put(interfaceClass, logic);
    }

    /**
     * @return the logic registered under the interface class, or null
     */
    public Object getLogicByInterfaceClass(Class<?> interfaceClass) {
        return mLogics.get(interfaceClass);
    }

    /**
     * Adds a handler to every registered logic: it gets all their messages.
     */
    public void addHandler(Handler handler) {
        for (Object logic : mLogics.values()) {
            if (logic instanceof BaseLogic) {
                ((BaseLogic) logic).addHandler(handler);
            }
        }
    }

    /**
     * Removes a handler from every registered logic.
     */
    public void removeHandler(Handler handler) {
        for (Object logic : mLogics.values()) {
            if (logic instanceof BaseLogic) {
                ((BaseLogic) logic).removeHandler(handler);
            }
        }
    }
}
