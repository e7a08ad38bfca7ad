package androidx.databinding;

/**
 * The component that the data-binding compiler writes for an app. It is empty: no binding adapter
 * in the app or its libraries is an instance method, so none needs an instance from here.
 */
public interface DataBindingComponent {
}
