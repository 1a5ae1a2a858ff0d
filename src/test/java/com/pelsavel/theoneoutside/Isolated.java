package com.pelsavel.theoneoutside;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * A class loader holding its own copy of the host, the mod and a test class, as a fresh start would
 * (config and registries are static). A test class boots once in a kept copy and forwards its tests there.
 */
public final class Isolated extends ClassLoader {
    private static final Map<Class<?>, Class<?>> KEPT = new ConcurrentHashMap<>();

    private Isolated() {
        super(Isolated.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.equals(Isolated.class.getName())
                || !name.matches("(net\\.minecraft|net\\.minecraftforge|com\\.mojang|com\\.pelsavel|host)\\..*")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    /** Runs the static method of a fresh copy of test; with keep, that copy receives the later forward calls. */
    public static Object call(Class<?> test, boolean keep, String method, Object... args) throws Throwable {
        Class<?> copy = new Isolated().loadClass(test.getName());
        if (keep) KEPT.put(test, copy);
        return invoke(copy, null, method, args);
    }

    /** First line of a test: in the original it runs the calling test on the kept copy and answers true; in the copy, false. */
    public static boolean forward(Object test) throws Throwable {
        if (test.getClass().getClassLoader() instanceof Isolated) return false;
        String method = StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst()).orElseThrow().getMethodName();
        Constructor<?> constructor = KEPT.get(test.getClass()).getDeclaredConstructor();
        constructor.setAccessible(true);
        invoke(constructor.getDeclaringClass(), constructor.newInstance(), method);
        return true;
    }

    private static Object invoke(Class<?> type, Object on, String name, Object... args) throws Throwable {
        Method method = Stream.of(type.getDeclaredMethods())
                .filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length).findFirst().orElseThrow();
        method.setAccessible(true);
        try {
            return method.invoke(on, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
