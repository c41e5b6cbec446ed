/*
 * Builds a fragment from a fully qualified class name by loading the class, calling its public
 * no-argument constructor and checking the type of the result. getLoadFragment returns
 * support-library fragments and getLoadFragment2 returns framework ones. Each failure, and a class
 * of the other type, yields null rather than an exception, so callers must check for null.
 */
package nl.daldevio.android.link.util;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class FragmentHelper {

    public static Fragment getLoadFragment(String fragment){

        Log.d("ContentActivity", "Dynamicly loading fragment: " + fragment);

        Class clazz = null;
        try {
            // Loads and initialises the class through the caller's class loader; nested classes
            // need their binary name, with $.
            clazz = Class.forName(fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Constructor<?> constructor = null;
        try {
            // Only a public constructor with no parameters is found; any other class returns null
            // here.
            constructor = clazz.getConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }

        Object fragObject = null;
        try {
            // A failed construction is printed and leaves fragObject null, which the instanceof
            // check turns into a null result.
            fragObject = constructor.newInstance();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        android.support.v4.app.Fragment frag = null;
        if (fragObject instanceof android.support.v4.app.Fragment)
            frag = (android.support.v4.app.Fragment) fragObject;

        return frag;
    }

    public static android.app.Fragment getLoadFragment2(String fragment){

        Log.d("ContentActivity", "Dynamicly loading fragment: " + fragment);

        Class clazz = null;
        try {
            clazz = Class.forName(fragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Constructor<?> constructor = null;
        try {
            constructor = clazz.getConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        }

        Object fragObject = null;
        try {
            fragObject = constructor.newInstance();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        android.app.Fragment frag = null;
        // A class that builds but is not a framework Fragment, such as a support Fragment, also
        // gives null.
        if (fragObject instanceof android.app.Fragment)
            frag = (android.app.Fragment) fragObject;

        return frag;
    }
}
