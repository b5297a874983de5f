/*
 * Builds a tree of T objects from an XML resource, where each element's tag names a class that is
 * loaded and created through its public (Context, AttributeSet) constructor. inflate opens the
 * resource parser and closes it on every path. parseRoot finds the first element, creates it and
 * lets resolveParent choose the object that receives children. parseChildren then walks the rest
 * depth-first, adding each new item to its parent through ChildAttacher.addChild. Constructors are
 * cached in a static map, and the shared argument array is locked for the whole parse.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class WidgetInflater<T, P extends ChildAttacher<T>> {
    protected final Context context;

    /**
     * Prepended to tag names that contain no dot before class loading; null leaves the name as
     * written. With a prefix "a.b." the tag Item loads class a.b.Item.
     */
    protected String tagPrefix;
    /**
     * When set and returning non-null, its object replaces reflective creation for every tag,
     * since get() is not told which tag is being built.
     */
    private Creator<T> factory;

    /** Always false.
     */
    private final boolean strict = false;

    /**
     * Arguments for the reflective constructor call. Slot 0 holds the context and is written once
     * per parse in parseRoot; slot 1 holds the attribute set and is written before each creation,
     * so creation relies on parseRoot having run first.
     */
    private final Object[] constructorArgs = new Object[2];

    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class[] {
            Context.class, AttributeSet.class };

    /**
     * Static, so shared by every inflater, and keyed by the tag name before any prefix is added.
     */
    private static final HashMap<String, Constructor<?>> CONSTRUCTOR_CACHE =
            new HashMap<String, Constructor<?>>();

    protected WidgetInflater(Context context) {
        this.context = context;
    }


    public final Context getContext() {
        return context;
    }


    public final T inflate(int resId, P parent) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            return parseRoot(parser, parent);
        }
        finally {
            parser.close();
        }
    }


    private T parseRoot(XmlPullParser parser, P parent) {
        // Locking the per-instance argument array keeps two parses on the same inflater from
        // overwriting each other's constructor arguments.
        synchronized(constructorArgs) {
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            constructorArgs[0] = context;

            try {
                int type;

                while ((type = parser.next()) != XmlPullParser.START_TAG &&
                        type != XmlPullParser.END_DOCUMENT) {
                    // Empty loop
                }

                if (type != XmlPullParser.START_TAG) {
                    throw new InflateException(parser.getPositionDescription()
                            + ": No start tag found!");
                }

                // xmlRoot is the root item that was found in the xml
                T xmlRoot = createItem(parser.getName(), attrs);
                // The created root must implement ChildAttacher for this cast to hold. Whatever
                // resolveParent returns both receives the children and is what inflate returns.
                P root = resolveParent(parent, (P) xmlRoot);

                // Inflate all children under the root.
                parseChildren(parser, (T) root, attrs);

                return (T) root;
            }
            catch (InflateException e) {
                throw e;
            }
            catch (XmlPullParserException e) {
                InflateException ex = new InflateException(e.getMessage());
                ex.initCause(e);
                throw ex;
            }
            catch (IOException e) {
                InflateException ex = new InflateException(
                        parser.getPositionDescription() + ": " + e.getMessage());
                ex.initCause(e);
                throw ex;
            }
        }
    }


    /**
     * On a cache miss, loads prefix plus name, looks up the constructor and caches it under the
     * bare name; on a hit the prefix is not consulted. ClassNotFoundException goes on to
     * createItem, and other reflection failures become InflateException naming the full class.
     */
    private T createObject(String name, String prefix, AttributeSet attrs) throws ClassNotFoundException {
        Constructor<?> constructor = CONSTRUCTOR_CACHE.get(name);
        try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to add it
                Class<?> clazz = context.getClassLoader().loadClass(prefix != null ? (prefix + name)
                        : name);

                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);

                CONSTRUCTOR_CACHE.put(name, constructor);
            }
            Object[] args = constructorArgs;
            args[1] = attrs;

            return (T) constructor.newInstance(args);

        }
        catch (NoSuchMethodException e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class "
                    + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;

        }
        catch (ClassNotFoundException e) {
            // If loadClass fails, we should propagate the exception.
            throw e;
        }
        catch (Exception e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        }
    }


    /**
     * Tries the factory first; otherwise a tag without a dot gets tagPrefix, while a dotted tag
     * such as x.y.Item is loaded as written.
     */
    private final T createItem(String name, AttributeSet attrs) {
        T view = null;

        try {

            if (factory != null) {
                view = factory.get();
            }

            if (view == null) {
                if (-1 == name.indexOf('.')) {
                    view = createObject(name, tagPrefix, attrs);
                }
                else {
                    view = createObject(name, null, attrs);
                }
            }

        }
        catch (InflateException e) {
            throw e;

        }
        catch (ClassNotFoundException e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;

        }
        catch (Exception e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;
        }

        return view;
    }


    /**
     * Reads events until the END_TAG at the depth recorded on entry. Each created item recurses
     * and consumes its own subtree, so this loop meets only the start tags of direct children:
     * with the root at depth 1, children open at depth 2 and each nested call stops at its own
     * closing tag.
     */
    private void parseChildren(XmlPullParser parser, T parent, final AttributeSet attrs)
            throws XmlPullParserException, IOException {
        int depth = parser.getDepth();
        int type;

        while (((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            // Subclasses may consume custom tags themselves.
            if (handleCustomTag(parser, parent, attrs)) {
                // After a true return the parser stays where the handler left it. Start tags still
                // inside the custom element would then be read as children of parent, so a handler
                // that owns the element should consume it, for example with
                // XmlSkipper.skipSubtree.
                continue;
            }

            // The item is attached before its own subtree is parsed. The raw ChildAttacher cast on
            // parent is reached only when an element actually has a child, so a leaf need not
            // implement it.
            T item = createItem(parser.getName(), attrs);
            ((ChildAttacher) parent).addChild(item);
            parseChildren(parser, item, attrs);
        }
    }


    /**
     * The default ignores the parent passed to inflate and returns the XML root, so that argument
     * matters only to subclasses that override this.
     */
    protected P resolveParent(P rootParent, P xmlRoot) {
        return xmlRoot;
    }

    protected boolean handleCustomTag(XmlPullParser parser, T parent, final AttributeSet attrs) {
        return false;
    }
}
