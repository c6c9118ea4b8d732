/*
 * Wraps executors in dynamic proxies so that tasks handed to them are first replaced by watched
 * wrappers tied to a TargetWatchersMonitor. wrapExecutor and wrapScheduledExecutor each build a
 * proxy over one interface. The proxy's handler inspects each call by method name, swaps the task
 * in args[0], and forwards the call to the real executor by reflection. Calls outside
 * submit/execute or the schedule* family pass through with their arguments unchanged.
 */
package com.qihoo.sdk.report.watcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorProxies {


    /**
     * The returned proxy implements only ExecutorService, so it cannot be cast to the delegate's
     * concrete class, and every call goes through ExecutorHandler.invoke.
     */
    public static ExecutorService wrapExecutor(ExecutorService delegate,
                                               TargetWatchersMonitor watchers) {
        return (ExecutorService) Proxy.newProxyInstance(ExecutorProxies.class.getClassLoader(),
                new Class<?>[]{ExecutorService.class}, new ExecutorHandler(delegate, watchers));
    }


    /**
     * Works like wrapExecutor but for the scheduled interface, whose calls are handled by
     * ScheduledExecutorHandler.
     */
    public static ScheduledExecutorService wrapScheduledExecutor(
            ScheduledExecutorService delegate, TargetWatchersMonitor watchers) {
        return (ScheduledExecutorService) Proxy.newProxyInstance(ExecutorProxies.class.getClassLoader(),
                new Class<?>[]{ScheduledExecutorService.class},
                new ScheduledExecutorHandler(delegate, watchers));
    }

    // Wraps tasks passed to submit/execute so the monitor can track them
    private static final class ExecutorHandler implements InvocationHandler {

        private final ExecutorService executor;
        private final TargetWatchersMonitor monitor;

        private ExecutorHandler(ExecutorService executor, TargetWatchersMonitor watchers) {
            this.executor = executor;
            this.monitor = watchers;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The name test runs first, so args.length is read only for submit/execute, which
            // always take arguments. No-argument methods such as shutdown get a null args array
            // and never reach it. invokeAll and invokeAny do not match, so their tasks run
            // unwrapped.
            if ((method.getName().equals("submit") || method.getName().equals("execute"))
                    && args.length > 0) {
                // Runnable is tested before Callable, so an object implementing both is wrapped as
                // a runnable. A null task matches neither branch and ends in
                // UnsupportedOperationException.
                if (args[0] instanceof Runnable) {
                    args[0] = new WatchedRunnable((Runnable) args[0], monitor);
                } else if (args[0] instanceof Callable) {
                    args[0] = new WatchedCallable((Callable<?>) args[0], monitor);
                } else {
                    throw new UnsupportedOperationException();
                }
            }

            // Unwrapping the reflection exception means callers receive the delegate's own
            // exception, such as RejectedExecutionException, as if they had called the delegate
            // directly.
            try {
                return method.invoke(executor, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    // Wraps tasks passed to the schedule* methods; fixed-rate tasks are registered up front
    private static final class ScheduledExecutorHandler implements InvocationHandler {

        private final ScheduledExecutorService executor;
        private final TargetWatchersMonitor monitor;

        private ScheduledExecutorHandler(ScheduledExecutorService executor,
                                         TargetWatchersMonitor watchers) {
            this.executor = executor;
            this.monitor = watchers;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Matches schedule, scheduleAtFixedRate and scheduleWithFixedDelay. The inherited
            // submit and execute do not match, so they are forwarded unwrapped.
            if (method.getName().startsWith("schedule")) {
                if (args[0] instanceof Runnable) {
                    // Only scheduleAtFixedRate contains "Rate", so scheduleWithFixedDelay takes
                    // the WatchedRunnable branch. Fixed-rate tasks are registered here, on the
                    // scheduling thread, so the stack recorded by register is the caller's. The
                    // monitor entry is keyed by the original runnable, not by its wrapper.
                    if (method.getName().contains("Rate")) {
                        Runnable runnable = (Runnable) args[0];
                        monitor.register(runnable);
                        args[0] = new PeriodicWatchedRunnable(runnable, monitor);
                    } else {
                        args[0] = new WatchedRunnable((Runnable) args[0], monitor);
                    }
                } else if (args[0] instanceof Callable) {
                    args[0] = new WatchedCallable((Callable<?>) args[0], monitor);
                } else {
                    throw new UnsupportedOperationException();
                }
            }

            try {
                return method.invoke(executor, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

}
