// Stand-in for the Android support library's Fragment type (outside code, not on Maven Central): the
// Facebook SDK 4.42 method signatures name it, so javac needs the type to pick an overload. The app's
// fragments are androidx ones; nothing makes one of these.
package android.support.v4.app;

public class Fragment {
}
