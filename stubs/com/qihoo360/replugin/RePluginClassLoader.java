/*
 * Stand-in for RePlugin's host class loader (see RePlugin.java): asks its parent first, then the
 * app's original loader.
 */
package com.qihoo360.replugin;

public class RePluginClassLoader extends ClassLoader {
    private final ClassLoader mOrig;

    public RePluginClassLoader(ClassLoader parent, ClassLoader original) {
        super(parent);
        mOrig = original;
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        try {
            return super.loadClass(className, resolve);
        } catch (ClassNotFoundException e) {
            return mOrig.loadClass(className);
        }
    }
}
