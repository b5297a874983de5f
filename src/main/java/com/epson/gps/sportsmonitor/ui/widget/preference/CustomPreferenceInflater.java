/*
 * Inflates preference XML into CustomPreference trees by extending a generic widget inflater. The
 * constructor supplies the owning manager and a package prefix string held by the base inflater.
 * resolveParent picks the group that receives the inflated children, and handleCustomTag consumes
 * "intent" and "extra" child tags by writing into the parent preference instead of creating
 * widgets. Checked XML and IO errors raised while reading those tags are rethrown undeclared, so
 * they leave the overriding method with their original type.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;

import com.epson.gps.sportsmonitor.ui.widget.preference.xml.ChildAttacher;
import com.epson.gps.sportsmonitor.ui.widget.preference.xml.WidgetInflater;
import com.epson.gps.sportsmonitor.ui.widget.preference.xml.XmlSkipper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class CustomPreferenceInflater extends WidgetInflater {

    public CustomPreferenceInflater(Context context, CustomPreferenceManager preferenceManager) {
        super(context);
        manager = preferenceManager;
        tagPrefix = "com.epson.gps.sportsmonitor.ui.widget.preference.";
    }

    @Override
    protected final ChildAttacher resolveParent(final ChildAttacher givenRoot,
                                            final ChildAttacher xmlRoot) {
        // With no given root, the XML's own root group becomes the parent and is attached to the
        // manager first. A given root is returned unchanged and is not attached here. Either cast
        // throws ClassCastException if the object is not a CustomPreferenceGroup.
        CustomPreferenceGroup root = (CustomPreferenceGroup)givenRoot;
        CustomPreferenceGroup xmlRoot2 = (CustomPreferenceGroup)xmlRoot;
        if (root == null) {
            xmlRoot2.onAttachedToManager(manager);
            return xmlRoot2;
        } else {
            return root;
        }
    }

    @Override
    public final boolean handleCustomTag(final XmlPullParser parser,
                                   final Object parent,
                                   final AttributeSet attrs) {
        // The parent must be a CustomPreference. A false result means the tag was not consumed
        // here.
        return parseChildTag(parser, (CustomPreference)parent, attrs);
    }

    /**
     * Set once by the constructor and passed to the XML root when resolveParent attaches it.
     */
    private CustomPreferenceManager manager;

    private boolean parseChildTag(XmlPullParser parser, CustomPreference parent,
                                  AttributeSet attrs) {
        String name = parser.getName();

        // An intent tag replaces any intent already on the parent, but a null parse result leaves
        // the old one in place.
        if (name.equals("intent")) {
            Intent intent;
            try {
                intent = Intent.parseIntent(getContext().getResources(), parser, attrs);
            } catch (IOException ioe) {
                // The IOException is wrapped as the cause of an XmlPullParserException, so both
                // failure kinds reach the caller as the same type.
                XmlPullParserException ex = new XmlPullParserException(
                        "Error parsing preference");
                ex.initCause(ioe);
                throw rethrowUnchecked(ex);
            } catch (XmlPullParserException ex) {
                throw rethrowUnchecked(ex);
            }
            if (intent != null) {
                parent.intent = intent;
            }

            return true;

        } else if (name.equals("extra")) {
            Resources res = getContext().getResources();
            // Extras accumulate: the bundle is created on the first extra tag, and each later
            // extra tag adds to that same bundle.
            if (parent.extras == null) {
                parent.extras = new Bundle();
            }
            try {
                res.parseBundleExtra("extra", attrs, parent.extras);
            } catch (XmlPullParserException ex) {
                throw rethrowUnchecked(ex);
            }
            try {
                // parseBundleExtra reads only the attributes, so the rest of the element is
                // skipped to let parsing resume after its end tag.
                XmlSkipper.skipSubtree(parser);
            } catch (IOException ioe) {
                XmlPullParserException ex = new XmlPullParserException(
                        "Error parsing preference");
                ex.initCause(ioe);
                throw rethrowUnchecked(ex);
            } catch (XmlPullParserException ex) {
                throw rethrowUnchecked(ex);
            }

            return true;
        }

        // Any other tag name is left unhandled by this method.
        return false;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so no throws clause is needed. Because
        // the cast is erased at run time, the original checked exception is thrown as is. The
        // RuntimeException return type lets callers write "throw rethrowUnchecked(...)", which
        // tells the compiler that the branch ends there.
        throw (T) thrown;
    }
}
