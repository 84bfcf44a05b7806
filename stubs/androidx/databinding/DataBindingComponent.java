// Stand-in for the data binding runtime's DataBindingComponent: the app's layouts use no binding adapters that need one.
package androidx.databinding;

public interface DataBindingComponent {
}
