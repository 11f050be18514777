package androidx.databinding;

/**
 * The app's binding component, as the data-binding compiler would generate it (written by hand:
 * this Maven build has no data-binding compiler). The app's only binding adapter, "thumbnail", is
 * a static function, so the component has no members.
 */
public interface DataBindingComponent {
}
