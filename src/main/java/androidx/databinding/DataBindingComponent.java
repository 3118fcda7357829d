package androidx.databinding;

/**
 * The data-binding compiler generates this with getters for instance binding adapters; the app has
 * none.
 */
public interface DataBindingComponent {
}
