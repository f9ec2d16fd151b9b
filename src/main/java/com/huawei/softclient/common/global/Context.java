package com.huawei.softclient.common.global;

import android.app.Application;

import com.huawei.softclient.common.database.sqlite.SqliteDatabaseFacade;
import com.huawei.tep.component.task.TaskManager;

/**
 * What the common components share: the application, its database and the task managers that run
 * HTTP requests and downloads. Set up once by the application at start.
 */
public final class Context {

    private static Context instance;

    private final Application mApplication;

    private final SqliteDatabaseFacade mDatabaseFacade;

    private TaskManager mHttpTaskManager;

    private TaskManager mDownloadTaskManager;

    private Context(Application application, SqliteDatabaseFacade databaseFacade) {
        mApplication = application;
        mDatabaseFacade = databaseFacade;
    }

    /**
     * Sets up the shared context; called by the application at start.
     */
    public static synchronized void init(Application application, SqliteDatabaseFacade databaseFacade) {
        instance = new Context(application, databaseFacade);
    }

    /**
     * @return the shared context, or null before {@link #init}
     */
    public static Context getInstance() {
        return instance;
    }

    /**
     * @return the application
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * @return the database of the common components
     */
    public SqliteDatabaseFacade getDatabaseFacade() {
        return mDatabaseFacade;
    }

    /**
     * Takes the task manager of HTTP requests from the application at start; each kind of request
     * runs on a task manager of its own.
     */
    public void setHttpTaskManager(TaskManager taskManager) {
        mHttpTaskManager = taskManager;
    }

    /**
     * @return the task manager of downloads
     */
    public TaskManager getDownloadTaskManager() {
        return mDownloadTaskManager;
    }

    /** Sets the task manager of downloads. */
    public void setDownloadTaskManager(TaskManager taskManager) {
        mDownloadTaskManager = taskManager;
    }
}
