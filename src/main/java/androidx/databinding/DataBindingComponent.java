package androidx.databinding;

/**
 * The app's data-binding component (the build tool writes it from the app's instance binding
 * adapters; the app has none, so it has no getters).
 */
public interface DataBindingComponent {
}
