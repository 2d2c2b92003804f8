/*
 * Replaces the maps creator for each test: before() puts a proxy into the static field zzcl of
 * zzbz, and that proxy builds a map-view delegate for each app map view, plus the camera-update
 * and bitmap-descriptor delegates. Every delegate is a java.lang.reflect.Proxy made by proxy(),
 * which answers the Binder and Object methods itself and hands the rest to a lambda that switches
 * on the method name. Anything a lambda does not handle falls to answer(), which returns a
 * zero-like value or a further stub proxy. Each map view owns one DrawnMap, which is recorded in
 * mMaps only when a task posted to the main looper runs, so a test must let the looper run before
 * calling last(). after() sets the static fields back so that no test inherits another test's
 * delegates.
 */
package com.lorvirio.alarmmobile.android;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.zzbz;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Play services' maps, the host's part: no Play services process answers here, so this rule hands the
 * served play-services-maps library the map creator Play services would load (its cached creator,
 * set for the test and cleared after it). The library's own MapView, MapsInitializer,
 * CameraUpdateFactory and GoogleMap then run, over delegates made here: a map keeps the circles and
 * markers the app adds and its camera, and calls the app's camera listeners as the map does after a
 * move. A user's drag or pinch on the map is {@link DrawnMap#moveBy}.
 */
public class HostMap extends ExternalResource {

    /** The maps the app's map views were handed, in order. */
    private final List<DrawnMap> mMaps = new ArrayList<>();

    @Override
    protected void before() {
        // The creator proxy answers by method name. A zza call with a context wrapper and
        // GoogleMapOptions makes a new map view delegate, and any other zza call gets null.
        ReflectionHelpers.setStaticField(zzbz.class, "zzcl", proxy(com.google.android.gms.maps.internal.zze.class, (method, args) -> {
            switch (method.getName()) {
                case "zza":
                    // Only the two-argument form whose second argument is GoogleMapOptions counts
                    // as a map view request; its first argument is unwrapped to the Context the
                    // view is built with.
                    if (args.length == 2 && args[1] instanceof com.google.android.gms.maps.GoogleMapOptions) {
                        return mapView((Context) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                    }
                    return null;
                case "zze":
                    return cameraUpdates();
                case "zzf":
                    return bitmaps();
                default:
                    // Every other creator method gets its value from answer(), so an unhandled
                    // call returns zero, an empty text or a stub proxy instead of throwing.
                    return answer(method);
            }
        }));
    }

    @Override
    protected void after() {
        // The library keeps what it was initialised with; the next test starts without Play services.
        ReflectionHelpers.setStaticField(zzbz.class, "zzcl", null);
        // Besides zzcl, the fields zzbm, zzf and zzcm are set back to false and null, so the next
        // test's before() starts from that state.
        ReflectionHelpers.setStaticField(MapsInitializer.class, "zzbm", false);
        ReflectionHelpers.setStaticField(CameraUpdateFactory.class, "zzf", null);
        ReflectionHelpers.setStaticField(BitmapDescriptorFactory.class, "zzcm", null);
        // After this, last() and handedOut() see only the maps handed out after the next before().
        mMaps.clear();
    }

    /** The map last handed to the app. */
    public DrawnMap last() {
        // last() fails the test instead of returning null when no getMapAsync task has run yet. A
        // map is added only once the main looper runs that posted task.
        if (mMaps.isEmpty()) {
            throw new AssertionError("no map was handed to the app");
        }
        // Maps are appended in the order they are handed out, so the last element is the newest. A
        // view that asks twice keeps its first place because of the contains check in mapView.
        return mMaps.get(mMaps.size() - 1);
    }

    /**
     * Becomes true once any map view's getMapAsync task has run on the main looper. It lets a test
     * check for a map without the AssertionError that last() throws.
     */
    public boolean handedOut() {
        return !mMaps.isEmpty();
    }

    /** A map as drawn: its circles and markers still on it, and where its camera is. */
    public static final class DrawnMap {
        /**
         * Circles and markers share one list and are told apart by Shape.mCircle. Insertion order
         * is kept, so circles() and markers() return shapes in the order the app added them.
         */
        private final List<Shape> mShapes = new ArrayList<>();
        /**
         * Holds listener objects keyed by the setter name the library called, for example
         * setOnCameraIdleListener. Setting again under the same name replaces the earlier
         * listener. Only the camera-change and camera-idle entries are read, in move().
         */
        private final Map<String, Object> mListeners = new LinkedHashMap<>();
        /**
         * The starting camera is target 0,0 at zoom 2 with no tilt or bearing; zoom 2 is also what
         * getMinZoomLevel reports.
         */
        private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        /**
         * Incremented by every move(), so a call to moveBy counts as well.
         */
        private int mCameraMoves;

        public List<Shape> circles() {
            return shapes(true);
        }

        public List<Shape> markers() {
            return shapes(false);
        }

        public CameraPosition camera() {
            return mCamera;
        }

        /** How often the app moved the camera. */
        public int cameraMoves() {
            return mCameraMoves;
        }

        /** The user drags or pinches the map: the camera goes there and the app hears of it. */
        public void moveBy(LatLng target, float zoom) {
            // Replaces the camera outright, resetting tilt and bearing to 0. It passes no
            // callback, so only the app's camera listeners are called.
            move(camera -> new CameraPosition(target, zoom, 0, 0), null);
        }

        private List<Shape> shapes(boolean circles) {
            // Builds a new list on each call, so a caller may keep or change the result without
            // touching the map. The Shape objects inside are shared, so they reflect later
            // setCenter or setRadius calls.
            List<Shape> found = new ArrayList<>();
            for (Shape shape : mShapes) {
                if (shape.mCircle == circles) {
                    found.add(shape);
                }
            }
            return found;
        }

        /** Moves the camera and then, as the map does once it has moved, calls the app's listeners. */
        private void move(UnaryOperator<CameraPosition> update, Object callback) {
            // The update function receives the current camera, so relative updates build on it;
            // for example, zoomIn turns zoom 2 into 3.
            mCamera = update.apply(mCamera);
            mCameraMoves++;
            // The new position is captured now, so if another move happens before the posted task
            // runs, each task still reports the position of its own move.
            CameraPosition moved = mCamera;
            // Listeners run only when the main looper runs, not inside moveCamera, so a test must
            // idle the looper before it sees the app react.
            new Handler(Looper.getMainLooper()).post(() -> {
                // The change listener receives the moved position; the idle listener and then the
                // animation callback receive no arguments. call() returns without doing anything
                // when the app set no listener.
                call(mListeners.get("setOnCameraChangeListener"), moved);
                call(mListeners.get("setOnCameraIdleListener"));
                // A callback is non-null only for the animateCamera forms that take one. call()
                // skips any method named onCancel, so the zero-argument method it invokes is one
                // with a different name.
                if (callback != null) {
                    call(callback);
                }
            });
        }
    }

    /** A circle or a marker on a map. */
    public static final class Shape {
        /**
         * Fixed at construction: a Shape stays a circle or a marker for its whole life, which is
         * how shapes() splits them.
         */
        private final boolean mCircle;
        private LatLng mCenter;
        /**
         * Markers are made with radius 0. setRadius through a circle's delegate changes this
         * value.
         */
        private double mRadius;

        Shape(boolean circle, LatLng center, double radius) {
            mCircle = circle;
            mCenter = center;
            mRadius = radius;
        }

        /** The circle's centre or the marker's position. */
        public LatLng center() {
            return mCenter;
        }

        public double radius() {
            return mRadius;
        }
    }

    // =============================== the delegates ===============================

    private Object mapView(Context context) {
        // Creates one DrawnMap, one FrameLayout and one GoogleMap delegate per map view. Every
        // getMap and getMapAsync on this view returns the same delegate, so shapes and camera
        // persist across calls.
        DrawnMap map = new DrawnMap();
        // The empty FrameLayout is the view the library is given. Its width is what update() uses
        // when fitting LatLngBounds.
        FrameLayout view = new FrameLayout(context);
        Object mapDelegate = googleMap(map, view);
        return proxy(com.google.android.gms.maps.internal.IMapViewDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "getView":
                    return ObjectWrapper.wrap(view);
                case "getMap":
                    return mapDelegate;
                case "getMapAsync":
                    // The map is handed over on the main thread once it is ready.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The contains check keeps a view that asks more than once from being
                        // listed twice in mMaps.
                        if (!mMaps.contains(map)) {
                            mMaps.add(map);
                        }
                        // args[0] is the callback the library passed in; call() finds its
                        // one-argument method that accepts the delegate.
                        call(args[0], mapDelegate);
                    });
                    return null;
                default:
                    return answer(method);
            }
        });
    }

    /**
     * Answers GoogleMap calls against the given DrawnMap. The view is used only by bounds updates,
     * which need its width.
     */
    private static Object googleMap(DrawnMap map, FrameLayout view) {
        return proxy(com.google.android.gms.maps.internal.IGoogleMapDelegate.class, (method, args) -> {
            String name = method.getName();
            switch (name) {
                case "addCircle": {
                    // Only the centre and radius are read from CircleOptions; other options are
                    // not recorded.
                    CircleOptions options = (CircleOptions) args[0];
                    // shape() adds the circle to the map at once and returns a proxy of zzh bound
                    // to it.
                    return shape(map, new Shape(true, options.getCenter(), options.getRadius()), com.google.android.gms.internal.maps.zzh.class);
                }
                case "addMarker": {
                    MarkerOptions options = (MarkerOptions) args[0];
                    // For a marker, only the position is read from MarkerOptions, and the radius
                    // is fixed at 0.
                    return shape(map, new Shape(false, options.getPosition(), 0), com.google.android.gms.internal.maps.zzt.class);
                }
                case "clear":
                    // Empties the list, so circles() and markers() become empty. Shape delegates
                    // handed out earlier still hold their Shape objects, and a later remove on
                    // them changes nothing.
                    map.mShapes.clear();
                    return null;
                case "getCameraPosition":
                    return map.mCamera;
                // Fixed limits are reported: 21 at most and 2 at least.
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                // moveCamera and animateCamera both move the camera at once; no animation time
                // passes, and the listeners run on the next pass of the main looper.
                case "moveCamera":
                case "animateCamera":
                    map.move(update(args[0], view), null);
                    return null;
                case "animateCameraWithCallback":
                    // The callback is the second argument in this form and the third in the
                    // duration form, after the duration. It runs after the listeners in move()'s
                    // posted task.
                    map.move(update(args[0], view), args[1]);
                    return null;
                case "animateCameraWithDurationAndCallback":
                    map.move(update(args[0], view), args[2]);
                    return null;
                default:
                    // Any one-argument call starting with setOn is stored by name, even one with
                    // no handling here. Setting null stores null, which call() then skips.
                    if (name.startsWith("setOn") && args != null && args.length == 1) {
                        map.mListeners.put(name, args[0]);
                        return null;
                    }
                    return answer(method);
            }
        });
    }

    private static Object shape(DrawnMap map, Shape shape, Class<?> kind) {
        // Adds the shape to the map at once and returns a proxy of kind that reads and writes this
        // Shape. remove takes it off the list by identity, because Shape has no equals of its own.
        map.mShapes.add(shape);
        // The one-element array lets the handler compare against the proxy it belongs to, which
        // exists only after newProxyInstance returns.
        Object[] self = new Object[1];
        self[0] = proxy(kind, (method, args) -> {
            switch (method.getName()) {
                case "remove":
                    map.mShapes.remove(shape);
                    return null;
                case "getId":
                    // The id is "c" or "m" followed by the Shape's identity hash, for example
                    // c12345, and stays the same across calls.
                    return (shape.mCircle ? "c" : "m") + System.identityHashCode(shape);
                case "getCenter":
                case "getPosition":
                    return shape.mCenter;
                case "setCenter":
                case "setPosition":
                    shape.mCenter = (LatLng) args[0];
                    return null;
                case "getRadius":
                    return shape.mRadius;
                case "setRadius":
                    // The Double cast works because the reflective call boxes a double argument.
                    shape.mRadius = (Double) args[0];
                    return null;
                default:
                    // The library's equals and hashCode of a circle or marker ask its delegate.
                    if (method.getReturnType() == boolean.class && args != null && args.length == 1 && kind.isInstance(args[0])) {
                        // A boolean method with one argument of the same kind is treated as the
                        // equality check. It is true only when the other object is this very
                        // proxy.
                        return args[0] == self[0];
                    }
                    if (method.getReturnType() == int.class && (args == null || args.length == 0)) {
                        // An int method with no arguments is treated as the hash. It returns the
                        // same identity hash of the Shape that getId uses.
                        return System.identityHashCode(shape);
                    }
                    return answer(method);
            }
        });
        return self[0];
    }

    /** CameraUpdateFactory's delegate: each update is what it does to the camera. */
    private static Object cameraUpdates() {
        // Each factory method returns a wrapped function from the old camera to the new one.
        // update() unwraps that function and move() applies it.
        return proxy(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class, (method, args) -> {
            UnaryOperator<CameraPosition> update;
            switch (method.getName()) {
                case "newLatLng":
                    // Keeps zoom, tilt and bearing and changes only the target.
                    update = camera -> new CameraPosition((LatLng) args[0], camera.zoom, camera.tilt, camera.bearing);
                    break;
                case "newLatLngZoom":
                    update = camera -> new CameraPosition((LatLng) args[0], (Float) args[1], camera.tilt, camera.bearing);
                    break;
                case "newCameraPosition":
                    // Replaces the whole position and ignores the current camera.
                    update = camera -> (CameraPosition) args[0];
                    break;
                case "zoomTo":
                    update = camera -> new CameraPosition(camera.target, (Float) args[0], camera.tilt, camera.bearing);
                    break;
                case "zoomBy":
                    // Adds to the current zoom; for example, zoom 10 with zoomBy 2.5 becomes 12.5.
                    // Only args[0] is read.
                    update = camera -> new CameraPosition(camera.target, camera.zoom + (Float) args[0], camera.tilt, camera.bearing);
                    break;
                case "zoomIn":
                    update = camera -> new CameraPosition(camera.target, camera.zoom + 1, camera.tilt, camera.bearing);
                    break;
                case "zoomOut":
                    update = camera -> new CameraPosition(camera.target, camera.zoom - 1, camera.tilt, camera.bearing);
                    break;
                case "newLatLngBounds":
                case "newLatLngBoundsWithSize":
                    // Bounds cannot become a zoom yet, because the view's width is read only when
                    // the update is applied. A Bounds record is wrapped instead, with the last
                    // argument taken as the padding in both forms.
                    return ObjectWrapper.wrap(new Bounds((LatLngBounds) args[0], (Integer) args[args.length - 1]));
                default:
                    // Any other factory call gives an update that leaves the camera unchanged. It
                    // still goes through move(), so it counts in cameraMoves and calls the
                    // listeners.
                    update = camera -> camera;
            }
            return ObjectWrapper.wrap(update);
        });
    }

    /** A camera update that fits bounds into the map view, less the padding. */
    private static final class Bounds {
        final LatLngBounds mBounds;
        final int mPadding;

        Bounds(LatLngBounds bounds, int padding) {
            mBounds = bounds;
            mPadding = padding;
        }
    }

    @SuppressWarnings("unchecked")
    private static UnaryOperator<CameraPosition> update(Object wrapper, FrameLayout view) {
        // Unwraps what cameraUpdates wrapped: either a Bounds, which is turned into a function
        // now, or the function itself.
        Object update = ObjectWrapper.unwrap((IObjectWrapper) wrapper);
        if (update instanceof Bounds) {
            Bounds bounds = (Bounds) update;
            // The zoom at which the bounds' longitude span fills the view's width (256 px tiles at zoom 0).
            double span = Math.max(bounds.mBounds.northeast.longitude - bounds.mBounds.southwest.longitude, 1e-9);
            // The width is at least one pixel, so a view with width 0, or padding wider than the
            // view, still gives a finite zoom.
            double width = Math.max(view.getWidth() - 2 * bounds.mPadding, 1);
            // Worked example: bounds 10 degrees wide in a 1000 px view with no padding give
            // log2(360 × 1000 / (256 × 10)) = log2(140.625), about 7.14.
            float zoom = (float) (Math.log(360 * width / (256 * span)) / Math.log(2));
            // The target becomes the bounds' centre; tilt and bearing are kept from the camera the
            // update is applied to.
            return camera -> new CameraPosition(bounds.mBounds.getCenter(), zoom, camera.tilt, camera.bearing);
        }
        return (UnaryOperator<CameraPosition>) update;
    }

    /** BitmapDescriptorFactory's delegate: a descriptor names what it was made from. */
    private static Object bitmaps() {
        // Every descriptor call returns a wrapper around its first argument, or around the text
        // "default" when it has no arguments; for example, a call with a resource id wraps that
        // id.
        return proxy(com.google.android.gms.internal.maps.zze.class,
                (method, args) -> ObjectWrapper.wrap(args == null || args.length == 0 ? "default" : args[0]));
    }

    // =============================== proxies ===============================

    private interface Answer {
        Object answer(Method method, Object[] args) throws Throwable;
    }

    private static Object proxy(Class<?> kind, Answer answer) {
        // Object methods and asBinder are answered here for every delegate before the per-delegate
        // handler sees the call. Equality is identity, the hash is the identity hash, and each
        // asBinder call returns a new Binder.
        return Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[]{kind}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return new Binder();
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "host " + kind.getSimpleName();
                default:
                    return answer.answer(method, args);
            }
        });
    }

    /** What a call not looked at answers: nothing, a zero, an empty text or a further delegate. */
    private static Object answer(Method method) {
        // The answer depends only on the return type; for example, an int method gets 0 and a
        // String method gets the empty text.
        Class<?> type = method.getReturnType();
        if (type == void.class) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == long.class) {
            return 0L;
        } else if (type == String.class) {
            return "";
        } else if (type == IObjectWrapper.class) {
            // IObjectWrapper methods get a wrapper around null, not null itself.
            return ObjectWrapper.wrap(null);
        } else if (type.isInterface()) {
            // An interface method gets a new proxy that answers every call the same way, so a
            // chain of calls on it keeps getting stubs.
            return proxy(type, (m, a) -> answer(m));
        }
        return null;
    }

    /** Calls the single method of a listener the app handed the library (its own wrapper around the app's listener). */
    private static void call(Object listener, Object... args) {
        // A null listener means the app never set one, so the call is skipped instead of failing.
        if (listener == null) {
            return;
        }
        // Searches the listener's interfaces, including those of its superclasses, for the first
        // method whose parameter count matches and whose first parameter accepts args[0]. It
        // invokes that method and stops.
        for (Class<?> kind : allInterfaces(listener.getClass())) {
            for (Method method : kind.getMethods()) {
                // IInterface's methods are excluded so that a zero-argument call picks the
                // listener's own method rather than asBinder. onCancel is excluded so that an
                // animation callback gets its other zero-argument method.
                if (method.getDeclaringClass() != android.os.IInterface.class && method.getParameterCount() == args.length
                        && (args.length == 0 || method.getParameterTypes()[0].isInstance(args[0]))
                        && !method.getName().equals("onCancel")) {
                    try {
                        method.invoke(listener, args);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown inside the app's listener becomes the cause of an
                        // AssertionError, so the test fails with the app's own error.
                        throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                    }
                    return;
                }
            }
        }
        // Reached when no interface method matched, for example when a CameraPosition is passed to
        // a listener whose only method takes something else.
        throw new AssertionError("no method of " + listener.getClass() + " takes " + args.length + " arguments");
    }

    private static List<Class<?>> allInterfaces(Class<?> kind) {
        // Interfaces that these interfaces extend are not added themselves, but getMethods() on
        // each interface still lists inherited methods, which is why call() filters out
        // IInterface's.
        List<Class<?>> all = new ArrayList<>();
        for (Class<?> c = kind; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                all.add(i);
            }
        }
        return all;
    }
}
