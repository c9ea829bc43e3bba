/*
 * Uncaught-exception handler that stores the stack trace as a log event and then kills its own
 * process.
 */
package tcy.log.sdk.service;

import tcy.log.sdk.libs.ComHelper;
import tcy.log.sdk.model.events.LogEvent;

/**
 * 异常捕获服务
 * 
 */
class CrashService implements Thread.UncaughtExceptionHandler {

    /**
     * 保存异常堆栈为日志事件，然后结束进程
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        EventService.saveLog(new LogEvent(ComHelper.getErrorInfo(ex)));
        // The log is saved before the kill because nothing in this process runs after it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
