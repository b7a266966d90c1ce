package androidx.databinding;

/**
 * Stand-in for the data-binding library's observable contract (not served here): an object whose
 * properties tell callbacks when they change.
 */
public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
